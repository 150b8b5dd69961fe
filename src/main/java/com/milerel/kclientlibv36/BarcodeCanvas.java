/*
 * Bundles a bitmap, a canvas and a paint as package-visible fields, each starting null.
 */
package com.milerel.kclientlibv36;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BarcodeCanvas {

    Bitmap bitmap = null;
    Canvas canvas = null;
    Paint paint = null;

    public BarcodeCanvas() {
    }
}
