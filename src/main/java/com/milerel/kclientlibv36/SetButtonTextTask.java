package com.milerel.kclientlibv36;

// Sets a button's text on the UI thread
class SetButtonTextTask implements Refreshable {
	
	private final String text; // label text
	final ScanButton button;
	
	SetButtonTextTask( ScanButton button_, String text_ ) {
		
		button = button_;
		text = text_;
	}
	
	@Override
	public void refresh() {
		
		button.setText( text );
	}
}
