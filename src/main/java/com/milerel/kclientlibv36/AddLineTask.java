package com.milerel.kclientlibv36;

	/**
	 * Adds a log line to the dialog list and scrolls to the bottom of the
	 * dialog.
	 */
	class AddLineTask implements Runnable {
		private final String line;
		final CSincronizarDlg dialog;

		AddLineTask(CSincronizarDlg dialog, String l) {
			this.dialog = dialog;
			line = l;
		}

		@Override
		public void run() {
			dialog.logLines.add(line);
			// refresh the list, then select its last line
			dialog.adapter.notifyDataSetChanged();
			dialog.listView.setSelection(dialog.adapter.getCount() - 1);
		}
	}
