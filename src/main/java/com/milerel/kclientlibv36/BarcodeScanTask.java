package com.milerel.kclientlibv36;

import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

/**
 * Opens a barcode scanner for result with request code 11. CDadosCarregados.barcodeReaderMode
 * decides which scanner is used.
 */
class BarcodeScanTask implements Refreshable {
   private final ActionArgs actionArgs;
   private final BooleanBox failed;
   final CMyFormDlg form;

   BarcodeScanTask( CMyFormDlg form, ActionArgs actionArgs, BooleanBox failed ) {
      this.form = form;
      this.actionArgs = actionArgs;
      this.failed = failed;
   }

   @Override
   public void refresh() {
      // Generates the intent to open the barcode reading feature
      try {
         // Generates the intent
         Intent intent;

         // If it should use the external Zxing scanner application
         if (CDadosCarregados.barcodeReaderMode == 2) {
            intent = new Intent( "com.google.zxing.client.android.SCAN" );
         }
         // If it should use the external Zxing scanner when it is installed
         else if (CDadosCarregados.barcodeReaderMode == 3) {
            // First tries to check if Zxing reader application is installed
            try {
               // This call throws when the Zxing package is not installed, which sends control to
               // the built-in scanner below.
               form.getPackageManager().getApplicationInfo( "com.google.zxing.client.android", 0 );
               intent = new Intent( "com.google.zxing.client.android.SCAN" );
            }
            // If Zxing reader is not installed, uses the built-in scanner
            catch (Exception e) {
               intent = new Intent( "com.google.zxing.client.android.KSCAN" );
               intent.setClass( form, CaptureActivity.class );
            }
         } else {
            // Any mode other than 2 or 3 always uses the built-in CaptureActivity.
            intent = new Intent( "com.google.zxing.client.android.KSCAN" );
            intent.setClass( form, CaptureActivity.class );
         }

         // Adds the accepted formats as extras
         intent.putExtra( "SCAN_FORMATS", CDadosCarregados.barcodeFormats );

         // Adds the result display duration
         intent.putExtra( "RESULT_DISPLAY_DURATION_MS", 10L );

         // Launches the activity
         form.startActivityForResult( intent, 11 );
      }

      // Error
      catch (Exception e) {
         // On failure, the scan result is set to -1 and the caller's flag is also raised.
         CDadosCarregados.reportError( form.getActionStyle( actionArgs ), -915, "Error starting intent!\r\n" + e.toString(), "1.1828",
               actionArgs.logCode );
         failed.value = true;
         CDadosCarregados.barcodeScanResult = -1;
      }
   }
}
