/*
 * Empties the table's list view by zeroing the row counter and removing its adapter.
 */
package com.milerel.kclientlibv36;

final class ClearAdapterCallback implements Refreshable {
	final TableWidget table;
	
	ClearAdapterCallback(TableWidget table) {
		this.table = table;
	}
	
	@Override
	public void refresh() {
		table.rowsShown.set(0);
		table.listView.setAdapter(null);
	}
}
