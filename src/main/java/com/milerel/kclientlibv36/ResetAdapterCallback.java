/*
 * Installs a new RowAdapter on the table's list view, so the list rebuilds its rows from the
 * table's current data.
 */
package com.milerel.kclientlibv36;

final class ResetAdapterCallback implements Refreshable {
	final TableWidget table;
	
	ResetAdapterCallback(TableWidget table) {
		this.table = table;
	}
	
	@Override
	public void refresh() {
		RowAdapter adapter;
		adapter = new RowAdapter(table);
		table.listView.setAdapter(adapter);
	}
}
