/*
 * Re-lays out a table's header buttons in display order, then has the row adapter redraw. Unlike
 * the plain column layout task, it leaves totalWidth, the list width and visibility unchanged.
 */
package com.milerel.kclientlibv36;

import android.widget.AbsoluteLayout;

class LayoutColumnsInsetTask implements Refreshable {

	final TableWidget owner;
	
	LayoutColumnsInsetTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() {
        /**
         * Lay out the header buttons one pixel narrower than their columns.
         */
        int left = 0;
        if (owner.hasHeader) {
            // columnIndexMap turns display order into a column index, and left advances by full
            // column widths. For example, widths 80 and 120 give buttons 79 wide at 0 and 119 wide
            // at 80, and a zero-width column stays 0 rather than -1.
            for (int i = 0; i < owner.columnCount; i++) {
                owner.headerButtons[owner.columnIndexMap[i]].setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Math.max(owner.columnWidths[owner.columnIndexMap[i]] - 1, 0),   
                        owner.headerHeight, left, 0));
                left += owner.columnWidths[owner.columnIndexMap[i]];
            }
        }
        
        /**
         * Instruct the adapter to fill in all visible cells.
         */
        if (owner.rowsLoaded.get() > 0 && owner.listView != null) {
            RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
            if (ia != null)
                ia.notifyDataSetChanged();
        }
	}

}
