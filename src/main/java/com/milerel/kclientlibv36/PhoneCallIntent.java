package com.milerel.kclientlibv36;

import android.content.Intent;
import android.net.Uri;

/**
 * dialMode 1 only opens the dialer with the number. Any other value places the call directly.
 */
class PhoneCallIntent implements Refreshable {
   private final int dialMode;
   private final String phoneNumber;
   private final int startForResult;
   private final ActionArgs actionArgs;
   final CMyFormDlg form;

   PhoneCallIntent( CMyFormDlg form, int dialMode, String phoneNumber, int startForResult, ActionArgs actionArgs ) {
      this.form = form;
      this.dialMode = dialMode;
      this.phoneNumber = phoneNumber;
      this.startForResult = startForResult;
      this.actionArgs = actionArgs;
   }

   @Override
   public void refresh() {
      try {
         // Generates the intent
         Intent intent;

         // If it must dial a number
         if (dialMode == 1) {
            intent = new Intent( Intent.ACTION_DIAL );
         }
         // Otherwise the phone call is placed directly
         else {
            intent = new Intent( Intent.ACTION_CALL );
         }

         // Sets the phone number into the intent
         intent.setData( Uri.parse( "tel:" + phoneNumber ) );

         // If an activity must be started for result
         if (startForResult == 1) {
            // Request code 12 identifies the result, and is used only when startForResult is 1.
            form.startActivityForResult( intent, 12 );
         }
         // If the intent must be fired only
         else {
            form.startActivity( intent );
         }
      }

      // Error
      catch (Exception e) {
         // Failures are reported and flagged globally, then the method returns early. Success is
         // reported only after the intent has started.
         CDadosCarregados.reportError( form.getActionStyle( actionArgs ), -1, "Error starting activity for intent!\r\n" + e.getMessage(), "1.547",
               actionArgs.logCode );
         CDadosCarregados.phoneCallFailed = true;
         return;
      }

      CDadosCarregados.reportSuccess( form.getActionStyle( actionArgs ) );
   }
}
