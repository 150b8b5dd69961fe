/*
 * Saves an image through a BarcodeOptions object to a named file and reports failure through
 * caller-supplied holders. refresh() first converts the path to forward slashes, and a successful
 * save leaves the status and outcome holders untouched.
 */
package com.milerel.kclientlibv36;

class FileSaveTask implements Refreshable {

	final CMyFormDlg dialog;

	private final BarcodeOptions writer;
	private final String fileName;
	private final int saveMode;
	private final ErrorContext status;
	private final BooleanBox outcome;


	FileSaveTask(final CMyFormDlg dialog,
				 final BarcodeOptions writer,
				 final String fileName,
				 final int saveMode,
				 final ErrorContext status,
				 final BooleanBox outcome) {

		this.dialog = dialog;

		this.writer = writer;
		this.fileName = fileName;
		this.saveMode = saveMode;
		this.status = status;
		this.outcome = outcome;
	}


	@Override
	public void refresh() {

		// Save the file.
		try {
			writer.saveImage(StringUtils.toForwardSlashes(fileName),saveMode);
		}
		catch (final Exception ex) {
			// Any exception fills in the error holder and forces outcome to false; the exception
			// message is added after a line break.
			status.index = -1;
			status.name = "Error saving file!\r\n" + ex.getMessage();
			status.path = ("1.138");
			outcome.value = false;
		}

	}

}
