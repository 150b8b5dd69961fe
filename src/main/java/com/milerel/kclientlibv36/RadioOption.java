/*
 * The constructor calls setup(), which is empty, after super; index stays 0 until other code sets
 * it.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.widget.RadioButton;

/**
 * RadioButton carrying an index.
 */
public class RadioOption extends RadioButton {
	int index;
	
	public RadioOption(Context context) {
		super(context);
		this.setup();
	}
	
	public void setup() {
	}
}
