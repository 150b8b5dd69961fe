package com.milerel.kclientlibv36;

import android.content.Intent;

// Expiration process
class DemoExpiryTask implements Runnable {
   final CMyFormDlg form;

   DemoExpiryTask( CMyFormDlg form ) {
      this.form = form;
   }

   /**
    * Acts on CDadosCarregados.currentForm, not on the form this task was built with. It does
    * nothing when no form is open.
    */
   @Override
   public void run() {
      // If the form is open
      if (CDadosCarregados.currentForm != null) {
         // Shows the demo expiration message
         StringUtils.showMessage( "The demo time has expired and the project was closed!", CDadosCarregados.currentActivity );

         // Closes the form
         Intent intent = new Intent();
         // Closing hands result code 5 with RESULT_COUNT 0 back to the activity that started the
         // current form.
         intent.putExtra( "RESULT_COUNT", 0 );
         CDadosCarregados.currentForm.setResult( 5, intent );

         // Marks the form to be destroyed
         CDadosCarregados.currentForm.destroyed = true;

         // Cancels the idle timeout
         CDadosCarregados.currentForm.cancelIdleTimeout();

         // Destroys the form
         CDadosCarregados.currentForm.finish();
      }
   }
}
