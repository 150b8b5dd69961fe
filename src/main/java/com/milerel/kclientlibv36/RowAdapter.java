/*
 * Renders each list row as an AbsoluteLayout with one TextView per column, reading text, widths,
 * alignment, colours and fonts from the shared TableWidget. Columns appear in columnIndexMap order
 * and sit left to right at accumulated widths. Recycled rows reuse their TextViews, and the row
 * count comes from table.rowsShown.
 */
package com.milerel.kclientlibv36;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Supplies the grid's rows to the list view, one
 * AbsoluteLayout of TextViews per row.
 */
public class RowAdapter extends BaseAdapter {
	final TableWidget table;
	
	@Override
	public Object getItem(int row) {
		return getCellText(row);
	}
	
	public RowAdapter(TableWidget table) {
		this.table = table;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int row, View itemView, ViewGroup parent) {
		TextView text;
		String str;
		AbsoluteLayout layout; 
		int offsetX = 0;
		boolean recycling;
		
		// A recycled view is assumed to be a layout built here, with one TextView per column at
		// child index col.
		layout = (AbsoluteLayout)itemView;
		recycling = itemView != null;
		
		if(layout == null) {
			 layout = new AbsoluteLayout(table.dialog);
		}
		
		// The selected row gets the whole-row highlight unless cell colours are on in column mode.
		// In that case only the selected cell is highlighted, further down.
		if(row == table.getSelectedIndex() && (!table.hasCellColors || table.modeSelector != TableWidget.MODE_COLUMN))
			layout.setBackgroundColor(table.selectionColor);
		else {
			if(table.transparentBackground) {
				layout.setBackgroundColor(0x00000000);
			} else if (table.hasCellColors) {
				// Odd and even rows alternate colours, so row 3 takes oddRowColor and row 4 takes
				// evenRowColor.
				if(row % 2 != 0)
					layout.setBackgroundColor(table.oddRowColor);
				else
					layout.setBackgroundColor(table.evenRowColor);
			} else {
				layout.setBackgroundColor(table.backgroundColor);
			}
		}
		
		// fill in the row - do this for each column separately
		for (int col = 0; col < table.columnCount; col++) {
			// get the column number adjusted for aligned columns
			int colNdx = table.columnIndexMap[col];
			
			if(recycling) {
				text = (TextView)layout.getChildAt(col);
			} else
				text = new TextView(table.dialog);
			
			// cells is indexed by column first, then by row.
			str = table.cells[colNdx][row];
			text.setText(str);
			
			// set up text attributes according to properties
			text.setSingleLine(!table.columnCheckable[colNdx]);

            // Checkable columns may wrap onto several lines. Other columns stay on one line and
            // end in an ellipsis when cut.
            if (!table.columnCheckable[colNdx]) {
                text.setEllipsize (TextUtils.TruncateAt.END);
            } else {
                text.setEllipsize(null);
            }
			
            text.setTextColor(table.defaultTextColor);
            // Alpha 0 makes the cell transparent, so the row background shows through unless a
            // later step recolours it.
            text.setBackgroundColor(0x0000000);
            
            // A zero width hides the text, but the view stays in the row.
            if (table.columnWidths[colNdx] == 0)
                text.setVisibility(View.INVISIBLE);
            else
            	text.setVisibility(View.VISIBLE);

            // Alignment code 2 centres and 3 right-aligns; anything else left-aligns, and all of
            // them centre vertically.
            if(table.columnAlign[colNdx] == 2) {
                text.setGravity (Gravity.CENTER) ;
            } else if(table.columnAlign[colNdx] == 3) {
                text.setGravity (Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
            } else {
                text.setGravity (Gravity.LEFT | Gravity.CENTER_VERTICAL) ;
            }

            
            if(row == table.getSelectedIndex() && (!table.hasCellColors || table.modeSelector != TableWidget.MODE_COLUMN)) {
                text.setTextColor (table.selectionTextColor) ;
                text.setBackgroundColor (table.selectionColor) ;
            }

            if(table.hasCellColors) {
            	// Alternating colours and per-cell backgrounds are skipped for a highlighted row
            	// and for transparent tables, but custom text colours below still apply.
            	if((row != table.getSelectedIndex() || table.modeSelector == TableWidget.MODE_COLUMN) && !table.transparentBackground) {
	                if(row % 2 != 0) {
	                    text.setBackgroundColor(table.oddRowColor);
	                } else {
	                    text.setBackgroundColor(table.evenRowColor);
	                }
	
	                // Custom cell background color ...
	                if (table.cellBackColorSet != null &&
	                        table.cellBackColorSet[colNdx] != null &&
	                        table.cellBackColorSet[colNdx][row]) {
	                    text.setBackgroundColor(table.cellBackColors[colNdx][row]);
	
	                    // The color of column 0 also colors the whole row.
	                    if(colNdx == 0) {
	                        layout.setBackgroundColor(table.cellBackColors[colNdx][row]);
	                    }
	                }
            	}

                // Custom cell text color ...
                if(table.cellTextColorSet != null &&
                        table.cellTextColorSet[colNdx] != null &&
                        table.cellTextColorSet[colNdx][row]) {
                    text.setTextColor(table.cellTextColors[colNdx][row]);
                }
            }

            // In column mode, only the cell whose display column equals selectedColumn gets the
            // selection colours, overriding any custom colours set above.
            if(row == table.getSelectedIndex() && table.hasCellColors && table.modeSelector == TableWidget.MODE_COLUMN && table.selectedColumn == col) {
                text.setTextColor (table.selectionTextColor) ;
                text.setBackgroundColor (table.selectionColor) ;
            }

            // Set font face and size.
            text.setTypeface(table.typeface, table.fontStyle);
            text.setTextSize(CDadosCarregados.scaleFontSize(table.textSize));

            // Compute the row height from the font size once.
            if (table.scrollOffset <= 0) {
                Rect bounds = new Rect();
                Paint textPaint = text.getPaint();
                String uppers = "XIJPxijp09";
                textPaint.getTextBounds(uppers, 0, uppers.length(), bounds);
                // The height is 1.6 times the glyph bounds of a sample string, so bounds 20 pixels
                // high give 32. It is computed only while scrollOffset is zero or less, so the
                // first row drawn fixes it for every later row.
                table.scrollOffset = (int)(bounds.height()*1.6);
            }

            // The TableWidget constants MODE_CELL and MODE_RANGE double as padding here: the cell
            // is narrowed by their sum and shifted right by MODE_CELL.
            if (!recycling) {
                // Set cell bounds and add view to row.
                AbsoluteLayout.LayoutParams params =
                    new AbsoluteLayout.LayoutParams(
                            table.columnWidths[colNdx]-(TableWidget.MODE_CELL+TableWidget.MODE_RANGE),
                            table.scrollOffset,
                            offsetX+TableWidget.MODE_CELL, 0);
                layout.addView(text, col, params);
            } else {
                // Update view with new bounds.
                AbsoluteLayout.LayoutParams params =
                    new AbsoluteLayout.LayoutParams(
                            table.columnWidths[colNdx]-(TableWidget.MODE_CELL+TableWidget.MODE_RANGE),
                            table.scrollOffset,
                            offsetX+TableWidget.MODE_CELL, 0);
                text.setLayoutParams(params);
            }
            // x advances by the full width even for hidden columns, so widths 100, 0 and 80 place
            // the three cells at 0, 100 and 100 before padding.
            offsetX += table.columnWidths[colNdx];

            // Apply column mode click interception.
            if (table.hasCellColors && table.modeSelector == TableWidget.MODE_COLUMN) {
                // A new listener is attached on every call, carrying the display column col rather
                // than colNdx.
                text.setOnTouchListener(new RowTouchListener(this, col));
            }
		}
		
		return layout;
	}
	
	public String getCellText(int row) {
		// always get text from column 0
		return table.cells[0][row];
	}
	
	/**
	 * rowsShown, not the size of cells, sets how many rows the list asks for.
	 */
	@Override
	public int getCount() {
		return table.rowsShown.get();
	}
	
	@Override
	public long getItemId(int row) {
		return row;
	}
}
