package com.milerel.kclientlibv36;

/**
 * Restores the background color of a FpWidget.
 */
class BackgroundSetter implements Refreshable
{
	final FpWidget   owner;
	private final String text;

	BackgroundSetter(FpWidget owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void refresh() {
		// Restores the color name that was saved before cycling; a negative value sets it
		// transparent.
		owner.setBackgroundName(text);
	}
	
}
