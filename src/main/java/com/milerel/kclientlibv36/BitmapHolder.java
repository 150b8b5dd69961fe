/*
 * Holds one Bitmap in a public, reassignable field so it can be passed by reference.
 */
package com.milerel.kclientlibv36;

import android.graphics.Bitmap;

public class BitmapHolder {

	public BitmapHolder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap bitmap;
}
