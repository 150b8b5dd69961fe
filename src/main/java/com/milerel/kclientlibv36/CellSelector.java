/*
 * Applies a row selection and sort key to one table list box as a refresh step, then reports
 * either an error or success for the triggering action.
 */
package com.milerel.kclientlibv36;

/**
 * Selects a row and sort key in the first list box whose controlId matches tableId, then completes
 * the action.
 */
class CellSelector implements Refreshable {
    CellSelector(CMyFormDlg dialog, int tableId, ActionArgs target, int columnNumber, int cellNumber) {
        this.dialog = dialog;
        this.tableId = tableId;
        this.target = target;
        this.columnNumber = columnNumber;
        this.cellNumber = cellNumber;
    }

    @Override
    public void refresh() {
        for (int jj = 0; jj < dialog.listBoxCount; ++jj) {
            if (dialog.listBoxes[jj].controlId != tableId)
                continue;

            if (dialog.listBoxes[jj].modeSelector != TableWidget.MODE_COLUMN) {
                CDadosCarregados.reportError(dialog.getActionStyle(target), -1704, "This table control does not have cell selection mode activated!", "1.785", target.logCode);
                return;
            }

            // columnNumber is 1-based and picks a row: 3 selects row index 2, while 0 leaves the
            // current row selection untouched.
            if (columnNumber != 0)
                dialog.listBoxes[jj].selectRowIndex(columnNumber - 1, true, true);

            int iSortKey;
            // A cellNumber of 0 reuses the box's selectedColumn as the sort key; any other value
            // is 1-based.
            if (cellNumber == 0)
                iSortKey = dialog.listBoxes[jj].selectedColumn;
            else
                iSortKey = cellNumber - 1;

            dialog.listBoxes[jj].setSortKey(iSortKey);
            break;
        }

        // This line runs after a match and also when no box matches tableId, so a missing table
        // still reports success.
        CDadosCarregados.reportSuccess(dialog.getActionStyle(target));
    }

    final CMyFormDlg dialog;
    private final int tableId;
    private final ActionArgs target;
    private final int columnNumber;
    private final int cellNumber;
}
