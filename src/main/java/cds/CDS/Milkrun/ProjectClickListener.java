package cds.CDS.Milkrun;

import android.view.View;
import android.widget.AdapterView;

import com.milerel.kclientlibv36.CDadosCarregados;
import com.milerel.kclientlibv36.ProjectListAdapter;

/**
 * Tap on a project of the grid: pushes its name on the project stack and opens it.
 */
class ProjectClickListener implements AdapterView.OnItemClickListener {
	final KClientDlg owner;

	ProjectClickListener(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's adapter must be a ProjectListAdapter, or this cast throws ClassCastException.
		String projectName = ((ProjectListAdapter)parent.getAdapter()).getProjectName(position);

		// Earlier entries stay on the stack; pushing "B" onto "A" gives "A", the separator, then
		// "B".
		CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + projectName;

		owner.openProject();
	}
}
