/*
 * Runnable wrapper that calls the form's runPolling method each time it runs.
 */
package com.milerel.kclientlibv36;

class FormMethodRunnable implements Runnable {
   final CMyFormDlg form;

   FormMethodRunnable( CMyFormDlg form ) {
      this.form = form;
   }

   @Override
   public void run() {
      form.runPolling();
   }
}
