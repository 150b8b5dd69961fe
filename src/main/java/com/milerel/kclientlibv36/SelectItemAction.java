/*
 * Applies the ScanButton background color stored in repeatArgs at the holder's index, reading that
 * index only when refresh runs.
 */
package com.milerel.kclientlibv36;

class SelectItemAction implements Refreshable {

	private final IntHolder index;

	final ScanButton form;

	SelectItemAction(ScanButton form, IntHolder index) {
		this.form = form;
		this.index = index;
	}

	public void refresh() {
		form.applyBackgroundColor(form.repeatArgs[index.value]);
	}
}
