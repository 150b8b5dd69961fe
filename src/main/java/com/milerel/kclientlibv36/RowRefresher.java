/*
 * Refresh step that redraws one list box's rows and reapplies its current selection; rowIndex
 * indexes listBoxes directly rather than matching controlId.
 */
package com.milerel.kclientlibv36;

class RowRefresher implements Refreshable {
    RowRefresher(CMyFormDlg dialog, int rowIndex) {
        this.dialog = dialog;
        this.rowIndex = rowIndex;
    }

    @Override
    public void refresh() {
        if (dialog.listBoxes[rowIndex].listView != null) {
            RowAdapter adapter = (RowAdapter)dialog.listBoxes[rowIndex].listView.getAdapter();
            // A list box with no view or no adapter skips the redraw but still has its selection
            // reapplied below.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        // Update appearance to reflect current selection
        dialog.listBoxes[rowIndex].selectRowIndex(dialog.listBoxes[rowIndex].getSelectedIndex(), true, false);
    }

    final CMyFormDlg dialog;
    private final int rowIndex;
}
