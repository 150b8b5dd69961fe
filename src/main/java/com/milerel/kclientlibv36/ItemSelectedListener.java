/*
 * Reacts to spinner selection changes. It updates noSelection, notifies linked fields and, when
 * hasClickFlag is set, dispatches X6. refreshCounter counts programmatic selections that
 * SelectIndexCallback recorded: each one consumes a count instead of dispatching, so only user
 * changes fire X6.
 */
package com.milerel.kclientlibv36;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FormSpinner spinner;

    ItemSelectedListener(FormSpinner anchor) {
        this.spinner = anchor;
    }

    @Override
    public void onItemSelected(AdapterView view, View child, int position, long row) {
        int extra = position;
        // Positions below itemCount are real items. Selecting the blank placeholder at itemCount
        // leaves noSelection as it was.
        if (extra < this.spinner.itemCount) {
            this.spinner.noSelection = false;
        }
        this.spinner.notifyLinkedFields(true);
        if (this.spinner.hasClickFlag) {
            // Example: with a counter of 1, this event lowers it to 0 without dispatching, and the
            // next one dispatches.
            if (this.spinner.refreshCounter.get() <= 0) {
                new ActionHandler(new Handler(), this.spinner.dialog).dispatch(this.spinner.dialog.formId, this.spinner.recordId, "X6");
            } else {
                this.spinner.refreshCounter.decrementAndGet();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView view) {
        this.spinner.noSelection = true;
        this.spinner.notifyLinkedFields(true);
        if (this.spinner.hasClickFlag) {
            if (this.spinner.refreshCounter.get() <= 0) {
                new ActionHandler(new Handler(), this.spinner.dialog).dispatch(this.spinner.dialog.formId, this.spinner.recordId, "X6");
            } else {
                this.spinner.refreshCounter.decrementAndGet();
            }
        }
    }
}
