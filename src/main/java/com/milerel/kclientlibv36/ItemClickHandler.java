/*
 * Passes a tapped row position to the list's selectIndex with no trigger action, then requests
 * focus for the list.
 */
package com.milerel.kclientlibv36;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener
{
	final FormWidget list;
	
	ItemClickHandler(FormWidget lst)
	{
		list = lst;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onItemClick(AdapterView adpt, View vw, int pos, long id)
	{
		// An empty trigger means only X6 can be dispatched, and only when the position changed.
		list.selectIndex(pos, "");
		list.requestFocus();
	}
}
