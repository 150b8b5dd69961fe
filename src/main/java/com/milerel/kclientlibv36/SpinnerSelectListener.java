/*
 * Passes selection changes of a form widget's adapter view to its selectIndex with an empty action
 * code, using -1 when nothing is selected.
 */
package com.milerel.kclientlibv36;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	final FormWidget owner;
	
	SpinnerSelectListener(FormWidget fw)	{	owner = fw;	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		owner.selectIndex(index, "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		owner.selectIndex(-1, "");
	}

}
