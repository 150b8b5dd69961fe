package com.milerel.kclientlibv36;

import android.widget.AbsoluteLayout;

class LayoutColumnsTask implements Refreshable {

	final TableWidget owner;
	
	LayoutColumnsTask(TableWidget g4)	{	owner = g4;	}
	
	@Override
	public void refresh() {
		// The total width is rebuilt from zero, summing the width of each mapped column over
		// columnCount entries.
		owner.totalWidth = 0;
        int left = 0;
        
        for (int i = 0; i < owner.columnCount; i++) {
            owner.totalWidth += owner.columnWidths[owner.columnIndexMap[i]];
            if (owner.hasHeader) {
                // Header buttons are placed side by side from x 0, each as wide as its column,
                // e.g. widths 50 and 30 give lefts 0 and 50.
                owner.headerButtons[owner.columnIndexMap[i]].setLayoutParams(new AbsoluteLayout.LayoutParams(owner.columnWidths[owner.columnIndexMap[i]],   
                        owner.headerHeight, left, 0)); 
                left += owner.columnWidths[owner.columnIndexMap[i]];
            }
        }
        
        /**
         * Try to adjust the width of the list (inner part of scroll view).
         */
        try {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) owner.listView.getLayoutParams();
            // Failures such as a different LayoutParams type are ignored, leaving the list width
            // unchanged.
            lp.width = owner.totalWidth;
        } catch (Exception e)	{	}

        /**
         * Instruct the adapter to fill in all visible cells.
         */
        if (owner.rowsLoaded.get() > 0 && owner.listView != null) {
            RowAdapter ia = (RowAdapter) owner.listView.getAdapter();
            if (ia != null)
                ia.notifyDataSetChanged();
        }
        
        owner.updateVisibility();
	}

}
