package com.milerel.kclientlibv36;

/** A trivial Refreshable that changes the text
 * of a FpWidget.
 */
class TextSetter implements Refreshable
{
	final FpWidget   owner;
	private final String text;

	/**
	 * Holds one fixed text, which is applied when refresh runs.
	 */
	TextSetter(FpWidget owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void refresh() {
		owner.setText(text);
	}
	
}
