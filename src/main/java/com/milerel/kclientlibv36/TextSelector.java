package com.milerel.kclientlibv36;

/**
 * Focuses a field and sets its text selection, with the pair (0, -1) meaning select all and a
 * start of -1 meaning place the cursor at the beginning.
 */
class TextSelector implements Refreshable {
    TextSelector(CMyFormDlg dialog, int fieldIndex, int iFrom, int iTo) {
        this.dialog = dialog;
        this.fieldIndex = fieldIndex;
        this.selectionStart = iFrom;
        this.selectionEnd = iTo;
    }

    @Override
    public void refresh() {
        dialog.czControls[fieldIndex].requestFocus();
        if (selectionStart == 0 && selectionEnd == -1) {
            // Select all
            dialog.czControls[fieldIndex].selectAll();
        }
        else if (selectionStart == -1) {
            // Move to the start, but don't highlight anything
            dialog.czControls[fieldIndex].setSelection(0);
        }
        else {
            // Start is clamped to the text length, so for "abc" a start of 7 becomes 3.
            String s = dialog.czControls[fieldIndex].getTextValue(true);
            int start = this.selectionStart;
            int end = this.selectionEnd;

            // Validate and constrain start
            if (start < 0)
                start = 0;
            else if (start > s.length())
                start = s.length();

            // Validate and constrain end
            if (end >= 0)
                if (end > s.length())
                    end = s.length();

            // Ensure that the end is not before the start (a negative end collapses to the start)
            if (end < start)
                end = start;

            // Example with "abc": start 1 and end 9 becomes the range 1 to 3.
            dialog.czControls[fieldIndex].setSelection(start, end);
        }
    }

    final CMyFormDlg dialog;
    private final int fieldIndex;
    private final int selectionStart;
    private final int selectionEnd;
}
