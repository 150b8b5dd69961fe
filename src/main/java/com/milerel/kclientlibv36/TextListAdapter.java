/*
 * Supplies a form widget's text values as single TextView rows to an Android list view. The item
 * count is the widget's answerCount and each row's text comes from its values array, so the two
 * must agree. getView restyles every row, recycled or new, for selection, alternating colors and
 * font.
 */
package com.milerel.kclientlibv36;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter class to load the text values of a widget selection list
 * into the GUI widget.
 */
public class TextListAdapter extends BaseAdapter {
	
	private final FormWidget owner;

	public TextListAdapter(FormWidget fw)
	{	
		owner = fw;	 
	}
	
	@Override
	public Object getItem(int arg0) {
		return getText(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return owner.answerCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, and every property is set again below so that no
		// styling from its previous position survives.
		TextView answer = (TextView) convertView;
        if (answer == null) {
        	answer = new TextView(owner.form);
        }
        // A position outside values, or a null array, shows an empty row instead of failing.
        try {
        	answer.setText(owner.values[position]);
        } catch (Exception e) {
        	answer.setText("");
        }
        answer.setSingleLine(true);
        answer.setEllipsize(TextUtils.TruncateAt.END);
        /**
         * Set colors for highlighting rows?
         */
        if (owner.rangeActive) {
            if (owner.rangeInclusive)
                answer.setSingleLine(false);
            if (owner.rangeStart > 0)	// Non-default row height?
                answer.setHeight(owner.rangeStart);
            // The selected row gets rangeX4 text on rangeX3. Other rows use textColor on
            // alternating backgrounds: rangeX1 for even positions such as 0 and 2, and rangeX2 for
            // odd ones.
            if (position == owner.selectedIndex) {
                answer.setTextColor(owner.rangeX4);
                answer.setBackgroundColor(owner.rangeX3);
            } else {    // Not selected, alternate line colors
                answer.setTextColor(owner.textColor);
                if (position % 2 != 0) {
                	answer.setBackgroundColor(owner.rangeX2);
                } else {
                    answer.setBackgroundColor(owner.rangeX1);
                }
            }
        } else {
            /**
             * Set color indicating selection.
             */
            if (position == owner.selectedIndex) {
                answer.setTextColor(Color.rgb(255, 255, 255));
                answer.setBackgroundColor(Color.rgb(51, 153, 255));
            } else {
                answer.setTextColor(owner.textColor);
                answer.setBackgroundColor(owner.backgroundColor);
            }
        }
        answer.setTypeface(owner.typeface, owner.fontStyle);
        answer.setTextSize(CDadosCarregados.scaleFontSize(owner.fontSize));
	    return answer;
	}

	/**
	 * pos must index values; getItem relies on this too, with no fallback to empty text.
	 */
	public String getText(int pos)
	{	
		return owner.values[pos];
	}
	
}
