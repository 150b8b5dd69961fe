/*
 * Refresh step that sets a header button caption; rowIndex indexes listBoxes directly, and
 * columnIndex is 1-based, so column 1 is headerButtons[0].
 */
package com.milerel.kclientlibv36;

class CellTextSetter implements Refreshable {
    CellTextSetter(CMyFormDlg dialog, int rowIndex, int columnIndex, String text) {
        this.dialog = dialog;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.text = text;
    }

    @Override
    public void refresh() {
        dialog.listBoxes[rowIndex].headerButtons[columnIndex - 1].setText(text);
    }

    final CMyFormDlg dialog;
    private final int rowIndex;
    private final int columnIndex;
    private final String text;
}
