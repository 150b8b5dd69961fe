/*
 * Adapter that draws the spinner's rows from its labels, using one builder for both the closed
 * view and the dropdown. While noSelection is set, getCount adds a row at position itemCount and
 * buildView draws it blank. That placeholder is what the selection callbacks choose when no item
 * is selected. Text color, typeface, style and the scaled font size come from the spinner on every
 * build.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cds.CDS.Milkrun.R;

public class SpinnerItemAdapter extends ArrayAdapter {
    FormSpinner spinner;

    public SpinnerItemAdapter(FormSpinner clSpinner, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.spinner = clSpinner;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        View view;
        // Recycles convertView when the list offers one. Otherwise it inflates the item layout
        // without a parent.
        if (convertView == null) {
            view = this.spinner.dialog.getLayoutInflater().inflate(R.layout.spinner_item, null);
        } else {
            view = convertView;
        }
        TextView label = (TextView) view.findViewById(R.id.spinnerItem_Text);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // A position outside labels throws here and is drawn as a blank row instead.
        try {
            if (this.spinner.noSelection) {
                if (position == this.spinner.itemCount) {
                    label.setText("");
                } else {
                    label.setText(this.spinner.labels[position]);
                }
            } else {
                label.setText(this.spinner.labels[position]);
            }
        } catch (Exception e) {
            label.setText("");
        }
        label.setTextColor(this.spinner.textColor);
        label.setTypeface(this.spinner.typeface, this.spinner.textStyle);
        label.setTextSize(CDadosCarregados.scaleFontSize(this.spinner.textSize));
        return view;
    }

    /**
     * Example: with 5 items and noSelection set, it reports 6 rows, the sixth being the
     * placeholder at index 5.
     */
    public int getCount() {
        if (this.spinner.noSelection) {
            return this.spinner.itemCount + 1;
        }
        return this.spinner.itemCount;
    }
}
