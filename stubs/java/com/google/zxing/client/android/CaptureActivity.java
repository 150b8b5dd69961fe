// Stand-in for ZXing's capture screen (com.google.zxing.client.android.CaptureActivity, part of the
// ZXing Barcode Scanner app, which no registry serves); BarcodeScanTask starts it for result 11.
// A camera can't be had here: the camera's frame is a picture file, camera.png in the app's external
// Pictures folder, decoded with zxing core among the SCAN_FORMATS asked for. It answers as the app
// does: RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT, or RESULT_CANCELED when it finds no barcode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends Activity
{
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    Bitmap frame = null;
    try
    {
      byte[] picture = Files.readAllBytes( new File( getExternalFilesDir( Environment.DIRECTORY_PICTURES ), "camera.png" ).toPath() );
      frame = BitmapFactory.decodeByteArray( picture, 0, picture.length );
    }
    catch( IOException e )
    {
      frame = null;
    }
    Intent answer = null;
    if( frame != null )
    {
      int[] pixels = new int[frame.getWidth() * frame.getHeight()];
      frame.getPixels( pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight() );
      Map<DecodeHintType, Object> hints = new EnumMap<>( DecodeHintType.class );
      String formats = getIntent().getStringExtra( "SCAN_FORMATS" );
      if( formats != null && !formats.isEmpty() )
      {
        List<BarcodeFormat> asked = new ArrayList<>();
        for( String format : formats.split( "," ) )
        {
          asked.add( BarcodeFormat.valueOf( format.trim() ) );
        }
        hints.put( DecodeHintType.POSSIBLE_FORMATS, asked );
      }
      try
      {
        Result scan = new MultiFormatReader().decode(
            new BinaryBitmap( new HybridBinarizer( new RGBLuminanceSource( frame.getWidth(), frame.getHeight(), pixels ) ) ), hints );
        answer = new Intent( getIntent().getAction() ).putExtra( "SCAN_RESULT", scan.getText() )
            .putExtra( "SCAN_RESULT_FORMAT", scan.getBarcodeFormat().toString() );
      }
      catch( ReaderException e )
      {
        answer = null;
      }
    }
    // Answers at once from a single frame, whereas the ZXing app keeps scanning until it reads a
    // code or the user backs out.
    setResult( answer != null ? RESULT_OK : RESULT_CANCELED, answer );
    finish();
  }
}
