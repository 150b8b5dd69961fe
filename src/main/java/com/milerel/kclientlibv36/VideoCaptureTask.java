/*
 * Builds an ACTION_VIDEO_CAPTURE intent with quality, duration limit and output file, then starts
 * the camera app for a result.
 */
package com.milerel.kclientlibv36;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

class VideoCaptureTask implements Refreshable {
   private final String quality, duration;
   private final File outputFile;
   final CMyFormDlg form;

   VideoCaptureTask( CMyFormDlg form, String quality, String duration, File outputFile ) {
      this.form = form;
      this.quality = quality;
      this.duration = duration;
      this.outputFile = outputFile;
   }

   /**
    * Request code 8 identifies this capture when the form receives the activity result; quality
    * and duration are parsed from text here.
    */
   @Override
   public void refresh() {
      // Generates the intent
      Intent intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );

      // Sets the capture quality
      if (StringUtils.parseIntSafe( quality ) == 3) {
         // Quality text equal to 3 selects extra value 0, low quality.
         intent.putExtra( MediaStore.EXTRA_VIDEO_QUALITY, 0 );
      } else {
         // Any other parsed quality selects extra value 1, high quality.
         intent.putExtra( MediaStore.EXTRA_VIDEO_QUALITY, 1 );
      }

      // Sets the capture duration
      intent.putExtra( MediaStore.EXTRA_DURATION_LIMIT, StringUtils.parseIntSafe( duration ) );

      // Sets the output file
      intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( outputFile ) );

      // Launches the activity
      form.startActivityForResult( intent, 8 );
   }
}
