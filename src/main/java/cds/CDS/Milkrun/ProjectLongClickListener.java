package cds.CDS.Milkrun;

import android.view.View;
import android.widget.AdapterView;

import com.milerel.kclientlibv36.ProjectListAdapter;

/**
 * Long press on a project of the grid: puts a shortcut to it on the home screen.
 */
class ProjectLongClickListener implements AdapterView.OnItemLongClickListener {
	final KClientDlg owner;

	ProjectLongClickListener(KClientDlg owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.installShortcut(((ProjectListAdapter)parent.getAdapter()).getProjectName(position));

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
