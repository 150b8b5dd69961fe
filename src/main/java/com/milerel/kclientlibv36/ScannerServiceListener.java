package com.milerel.kclientlibv36;

/**
 * Service connection callback. It must always notify controller.lock, otherwise initialize waits
 * the full timeout.
 */
class ScannerServiceListener implements com.b.a.c {
	
	final ScannerController2 controller;
	
	ScannerServiceListener( ScannerController2 controller_ ) {
		
		controller = controller_;
	}
	
	// Called when the scanner service is connected
	@Override
	public void a() {
		
		// Create reader and settings objects:
		try {
			controller.reader = new com.b.a.f();
			
			// Add listener now
			controller.reader.a( controller );
		} catch( com.b.a.h err ) {
			controller.lastError = "Error creating BarcodeReader object!\r\n" + err.a();
			controller.reader = null;
			synchronized( controller.lock ) { // unblock initialize method
				controller.lock.notify();
			}
			return;
		} catch( Exception err ) {
			controller.lastError = "Error creating BarcodeReader object!\r\n" + StringUtils.exceptionText( err );
			controller.reader = null;
			synchronized( controller.lock ) { // unblock initialize method
				controller.lock.notify();
			}
			return;
		}
		
		// Disable wedge config setting
		try {
			controller.config = new com.b.a.ax();
			// hasConfig records whether the setting could be changed, so release only restores it
			// when it was actually turned off.
			controller.hasConfig = controller.config.a();
			if( controller.hasConfig )
				controller.config.a( false );
		} catch( Exception err ) { }
		
		// Make sure reader default states are OK
		try {
			controller.reader.b( false );
		} catch( Exception err ) { }
		try {
			controller.reader.a( false );
		} catch( Exception err ) { }
		
		// Unblock initialize method:
		controller.ready.set( true );
		synchronized( controller.lock ) {
			controller.lock.notify();
		}
	}
	
	@Override
	public void b() { }
}
