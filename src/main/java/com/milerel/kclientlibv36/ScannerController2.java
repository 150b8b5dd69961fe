/*
 * Wraps a barcode-reader service behind integer status codes: 0 for success, a negative code plus
 * text in lastError for failure, and -912 from every reader method when reader is null. initialize
 * connects and blocks on lock until ScannerServiceListener creates reader, registers this
 * controller and sets ready, or until one second passes; release disconnects and is also the first
 * step of initialize. setScanningEnabled, enableSymbologies and getEnabledSymbologies read or
 * write the reader's settings, and scanBarcode runs a blocking scan. Decode events arrive in
 * a(event): during scanBarcode they fill scanData and scanType and wake the waiting thread,
 * otherwise they go straight into CDadosCarregados.currentForm under the names in scanLabel and
 * resultLabel.
 */
package com.milerel.kclientlibv36;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScannerController2 implements com.b.a.e {
	
	/**
	 * Set only by ScannerServiceListener once the service connects; null means not connected, and
	 * every reader method checks it first.
	 */
	com.b.a.f reader;
	com.b.a.ax config;
	/**
	 * True only when the listener's config.a() returned true, which is when it wrote false to
	 * config; release writes true back only in that case.
	 */
	boolean hasConfig = false;
	public String lastError = ""; // error text of the last failed call
	
	final Object lock = new Object(); // used to wait for the service connection
	/**
	 * Read after the wait ends, so a connection that completes before initialize starts waiting
	 * still succeeds, only after the full second.
	 */
	final AtomicBoolean ready = new AtomicBoolean( false ); // set by the service callback
	// Variables that receive the results of non-modal scans:
	public String scanLabel = ""; // variable receiving the barcode text
	public String resultLabel = ""; // variable receiving the symbology
	
	private boolean scanning = false; // true if a modal scan in progress
	/**
	 * A fresh lock and flag are created for each scanBarcode call, so an old scan cannot wake a
	 * new one.
	 */
	private Object scanWaitLock = null; // lock to use with wait, only when scanning
	private AtomicBoolean scanComplete = null; // set to true when scan completes
	private String scanData = ""; // data from completed scan
	private int scanType = 0; // type from completed scan
	
	// Call this method to initialize the controller
	public int initialize(Context context) {
		
		// Release any current state:
		release();
		// Cleared after release so a flag left by an earlier connection cannot make this attempt
		// look successful.
		ready.set( false );
		
		// Connect to the scanner service:
		com.b.a.a_2.a( context, new ScannerServiceListener( this ) );
		
		// Wait for connection for up to 1 second:
		int result = 0;
		// wait needs this monitor, and the listener notifies under the same lock object.
		synchronized( lock ) {
			try {
				// Returns on notify, on the one-second timeout or on a spurious wakeup; exceptions
				// are swallowed, so the outcome rests only on ready.
				lock.wait( 1000 );
			} catch( Exception err ) { 
				// do nothing
			}
			// If the listener fails to create reader it notifies without setting ready, so this
			// branch runs at once instead of after the full second.
			if( !ready.get() ) {
				// Clearing reader and config after release leaves the not-connected state that the
				// other methods detect as reader == null.
				release();
				reader = null;
				config = null;
				result = -908; // failed to initialize the scanner
			}
		}
		return result;
	}
	
	// Call this method to release the controller
	public int release() {
	
		if( reader != null ) {
			try {
				// Passes this controller to reader.b, the counterpart of the reader.a(controller)
				// call the listener makes after creating reader.
				reader.b( this );
				reader.b();
				reader = null;
			} catch( Exception err ) {
				lastError = "Error releasing decodeManager resources!\r\n" + StringUtils.exceptionText( err );
				reader = null;
				// A failure here returns -911 at once, skipping the config and service steps
				// below.
				return -911;
			}
		}
		
		if( config != null && hasConfig ) {
			try {
				// Passes true where the listener passed false, and only when hasConfig shows that
				// the listener did so.
				config.a( true );
			} catch( Exception err ) { 
				// do nothing
			}
			config = null;
		}
		
		try {
			// Runs even when reader was already null; its exceptions are ignored, so release
			// returns 0 unless the reader step failed.
			com.b.a.a_2.a();
		} catch( Exception err ) { }
		
		return 0;
	}
	
	public int setScanningEnabled( boolean enabled ) {
		
		// -905 is returned only when the reader call throws; the reader's own exception type
		// supplies its message through err.a().
		int result = -905;
		if( reader == null ) {
			lastError = "Not connected to scanner!";
			result = -912;
		} else {
			try {
				reader.a( enabled );
				result = 0;
			} catch( com.b.a.h err ) {
				lastError = "Error set enabled state!\r\n" + err.a();
			} catch( Exception err ) {
				lastError = "Error set enabled state!\r\n" + StringUtils.exceptionText( err );
			}
		}
		
		return result;
	}
	
	/**
	 * Applies a list of codes to the reader: the first count entries are mapped through
	 * KeyCodeMaps.mapKeyA, then each reader setting is compared with whether its code is present
	 * and written only when it differs. Returns 0, -912 without a reader, or -905 with lastError
	 * on the first failing setting.
	 */
	int enableSymbologies( final int[] symbologies_, final int count ) {
		
		int result = -905;
		if( reader == null ) {
			lastError = "Not connected to scanner!";
			result = -912;
			return result;
		}
		// Mapping happens in place, so the caller's array holds mapped codes afterwards; a count
		// larger than the array throws here before any setting changes.
		for( int i = 0; i < count; i++ )
			symbologies_[ i ] = KeyCodeMaps.mapKeyA( symbologies_[ i ] );
		
		// With count 0 the body never runs and the method returns 0 without touching any setting;
		// with count n the same full pass runs n times, and i is the entry named in an error
		// message.
		int i = 0;
		while( i < count ) {
			try {
				
				// Enable or disable based on values:
				boolean curState = reader.a.x.a();
				// Example: a mapped list of just {65} turns the x setting on if it is off, and
				// each other single-code setting off if it is on.
				boolean nxtState = containsSymbology( 65, symbologies_, count );
				if( curState != nxtState )
					reader.a.x.a( nxtState );
				
				curState = reader.a.y.a();
				nxtState = containsSymbology( 74, symbologies_, count );
				if( curState != nxtState )
					reader.a.y.a( nxtState );
				
				curState = reader.a.z.a();
				nxtState = containsSymbology( 63, symbologies_, count );
				if( curState != nxtState )
					reader.a.z.a( nxtState );
				
				curState = reader.a.A.a();
				nxtState = containsSymbology( 64, symbologies_, count );
				if( curState != nxtState )
					reader.a.A.a( nxtState );
				
				curState = reader.a.a.a();
				nxtState = containsSymbology( 19, symbologies_, count );
				if( curState != nxtState )
					reader.a.a.a( nxtState );
				
				curState = reader.a.b.a();
				nxtState = containsSymbology( 30, symbologies_, count );
				if( curState != nxtState )
					reader.a.b.a( nxtState );
				
				curState = reader.a.c.a();
				nxtState = containsSymbology( 31, symbologies_, count );
				if( curState != nxtState )
					reader.a.c.a( nxtState );
				
				curState = reader.a.d.a();
				nxtState = containsSymbology( 26, symbologies_, count );
				if( curState != nxtState )
					reader.a.d.a( nxtState );
				
				curState = reader.a.e.b();
				nxtState = containsSymbology( 23, symbologies_, count );
				if( curState != nxtState )
					reader.a.e.b( nxtState );
				
				curState = reader.a.e.a();
				nxtState = containsSymbology( 34, symbologies_, count );
				if( curState != nxtState )
					reader.a.e.a( nxtState );
				
				curState = reader.a.g.a();
				nxtState = containsSymbology( 13, symbologies_, count );
				if( curState != nxtState )
					reader.a.g.a( nxtState );
				
				curState = reader.a.h.a();
				nxtState = containsSymbology( 25, symbologies_, count );
				if( curState != nxtState )
					reader.a.h.a( nxtState );
				
				curState = reader.a.i.a();
				nxtState = containsSymbology( 40, symbologies_, count );
				if( curState != nxtState )
					reader.a.i.a( nxtState );
				
				curState = reader.a.B.a();
				nxtState = containsSymbology( 67, symbologies_, count );
				if( curState != nxtState )
					reader.a.B.a( nxtState );
				
				curState = reader.a.w.a();
				// This flag covers four codes: any one of 5, 6, 7 or 8 in the list makes it true.
				nxtState = containsSymbology( 5, symbologies_, count )
					|| containsSymbology( 6, symbologies_, count )
					|| containsSymbology( 7, symbologies_, count )
					|| containsSymbology( 8, symbologies_, count );
				if( curState != nxtState )
					reader.a.w.a( nxtState );
				
				curState = reader.a.w.b();
				// Likewise, any one of 9, 10, 11 or 12 in the list makes this one true.
				nxtState = containsSymbology( 9, symbologies_, count )
					|| containsSymbology( 10, symbologies_, count )
					|| containsSymbology( 11, symbologies_, count )
					|| containsSymbology( 12, symbologies_, count );
				if( curState != nxtState )
					reader.a.w.a( nxtState );
				
				curState = reader.a.w.c();
				nxtState = containsSymbology( 1, symbologies_, count );
				if( curState != nxtState )
					reader.a.w.b( nxtState );
				
				curState = reader.a.w.d();
				nxtState = containsSymbology( 2, symbologies_, count );
				if( curState != nxtState )
					reader.a.w.c( nxtState );
				
				// Forced to true whenever w.h() reads false, whatever the list holds.
				if( !reader.a.w.h() )
					reader.a.w.c( true );
				
				curState = reader.a.w.e();
				nxtState = containsSymbology( 3, symbologies_, count );
				if( curState != nxtState )
					reader.a.w.d( nxtState );
				
				nxtState = containsSymbology( 4, symbologies_, count );
				if( reader.a.w.g() != nxtState )
					reader.a.w.f( true );
				
				if( reader.a.w.f() != nxtState )
					reader.a.w.e( true );
				
				curState = reader.a.v.a();
				nxtState = containsSymbology( 59, symbologies_, count );
				if( curState != nxtState )
					reader.a.v.a( nxtState );
				
				nxtState = containsSymbology( 46, symbologies_, count );
				if( reader.a.v.b() != nxtState )
					reader.a.v.b( true );
					
				curState = reader.a.s.a();
				nxtState = containsSymbology( 39, symbologies_, count );
				if( curState != nxtState )
					reader.a.s.a( nxtState );
				
				curState = reader.a.t.a();
				nxtState = containsSymbology( 38, symbologies_, count );
				if( curState != nxtState )
					reader.a.t.a( nxtState );
				
				curState = reader.a.r.a();
				nxtState = containsSymbology( 37, symbologies_, count );
				if( curState != nxtState )
					reader.a.r.a( nxtState );
				
				curState = reader.a.J.a();
				nxtState = containsSymbology( 80, symbologies_, count );
				if( curState != nxtState )
					reader.a.J.a( nxtState );
				
				curState = reader.a.C.a();
				nxtState = containsSymbology( 76, symbologies_, count );
				if( curState != nxtState )
					reader.a.C.a( nxtState );
				
				// D is forced on whenever it reads false, whatever the list holds.
				if( !reader.a.D.a() )
					reader.a.D.a( true );
				
				curState = reader.a.j.a();
				nxtState = containsSymbology( 15, symbologies_, count );
				if( curState != nxtState )
					reader.a.j.a( nxtState );
				
				curState = reader.a.E.a();
				nxtState = containsSymbology( 66, symbologies_, count );
				if( curState != nxtState )
					reader.a.E.a( nxtState );
				
				curState = reader.a.k.a();
				nxtState = containsSymbology( 17, symbologies_, count );
				if( curState != nxtState )
					reader.a.k.a( nxtState );
				
				curState = reader.a.l.a();
				nxtState = containsSymbology( 42, symbologies_, count );
				if( curState != nxtState )
					reader.a.l.a( nxtState );
				
				curState = reader.a.m.a();
				nxtState = containsSymbology( 36, symbologies_, count );
				if( curState != nxtState )
					reader.a.m.a( nxtState );
				
				curState = reader.a.n.a();
				nxtState = containsSymbology( 21, symbologies_, count );
				if( curState != nxtState )
					reader.a.n.a( nxtState );
				
				curState = reader.a.o.a();
				nxtState = containsSymbology( 33, symbologies_, count );
				if( curState != nxtState )
					reader.a.o.a( nxtState );
				
				curState = reader.a.F.a();
				nxtState = containsSymbology( 62, symbologies_, count );
				if( curState != nxtState )
					reader.a.F.a( nxtState );
				
				curState = reader.a.p.a();
				nxtState = containsSymbology( 22, symbologies_, count );
				if( curState != nxtState )
					reader.a.p.a( nxtState );
				
				curState = reader.a.G.a();
				nxtState = containsSymbology( 61, symbologies_, count );
				if( curState != nxtState )
					reader.a.G.a( nxtState );
				
				curState = reader.a.q.a();
				nxtState = containsSymbology( 41, symbologies_, count );
				if( curState != nxtState )
					reader.a.q.a( nxtState );
				
				curState = reader.a.f.a();
				nxtState = containsSymbology( 16, symbologies_, count );
				if( curState != nxtState )
					reader.a.f.a( nxtState );
				
				curState = reader.a.H.a();
				nxtState = containsSymbology( 75, symbologies_, count );
				if( curState != nxtState )
					reader.a.H.a( nxtState );
				
				curState = reader.a.u.a();
				nxtState = containsSymbology( 27, symbologies_, count );
				if( curState != nxtState )
					reader.a.u.a( nxtState );
				
				curState = reader.a.I.a();
				nxtState = containsSymbology( 70, symbologies_, count );
				if( curState != nxtState )
					reader.a.I.a( nxtState );
				
				i++;
			} catch( com.b.a.av err ) {
				// The message names the mapped code at index i and -905 is returned; settings
				// already written in this pass stay changed.
				lastError = "Error enabling symbology (" + StringUtils.intToString( symbologies_[ i ] ) + ")!\r\n" + err.a();
				return result;
			} catch( Exception err ) {
				lastError = "Error enabling symbology (" + StringUtils.intToString( symbologies_[ i ] ) + ")!\r\n" + StringUtils.exceptionText( err );
				return result;
			}
		}
		
		result = 0; // all done!
		return result;
	}
	
	/**
	 * Linear search over the first count entries; zero or negative entries never match, so they
	 * can pad the array. Example: {65, 0} with count 2 finds 65 at index 0.
	 */
	private boolean containsSymbology( final int symbol_, final int[] symbologies_, final int count) {
		
		boolean result = false;
		for( int i = 0; i < count; i++ ) {
			if( symbologies_[ i ] > 0 && symbologies_[ i ] == symbol_ ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Reads each reader setting in a fixed order and appends the mapKeyB form of its code for
	 * every one that is on. The caller's holder receives a new array and count the number of
	 * filled slots; the rest stay zero. Reads are not wrapped in try, so reader exceptions reach
	 * the caller.
	 */
	int getEnabledSymbologies( final EnabledSymbologies symbologies_, final IntHolder count ) {
		
		int result = 0;
		if( reader == null ) {
			lastError = "Not connected to scanner!";
			result = -912;
			return result;
		}
		// At most 57 entries can be filled (14 single flags, 8 pairs, 4 groups of three, one group
		// of three and 20 more single flags), well inside 128.
		final int[] symbolArray = new int[ 128 ];
		int index = 0;
		if( reader.a.x.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 65 );
		if( reader.a.y.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 74 );
		if( reader.a.z.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 63 );
		if( reader.a.A.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 64 );
		if( reader.a.a.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 19 );
		if( reader.a.b.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 30 );
		if( reader.a.c.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 31 );
		if( reader.a.d.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 26 );
		if( reader.a.e.b() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 23 );
		if( reader.a.e.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 34 );
		if( reader.a.g.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 13 );
		if( reader.a.h.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 25 );
		if( reader.a.i.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 40 );
		if( reader.a.B.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 67);
		// Each code from 5 to 12 needs two flags at once. Example: with w.a() and w.d() true and
		// the others false, this section adds 6, and the w.d block below adds 2, 48 and 56.
		if( reader.a.w.a() && reader.a.w.c() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 5 );
		if( reader.a.w.a() && reader.a.w.d() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 6 );
		if( reader.a.w.a() && reader.a.w.e() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 7 );
		if( reader.a.w.a() && reader.a.w.f() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 8 );
		if( reader.a.w.b() && reader.a.w.c() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 9 );
		if( reader.a.w.b() && reader.a.w.d() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 10 );
		if( reader.a.w.b() && reader.a.w.e() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 11 );
		if( reader.a.w.b() && reader.a.w.f() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 12 );
		// Each of w.c() to w.f() adds three codes, so the result can list codes that
		// enableSymbologies never looks for, such as 47.
		if( reader.a.w.c() ) {
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 1 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 47 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 55 );
		}
		if( reader.a.w.d() ) {
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 2 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 48 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 56 );
		}
		if( reader.a.w.e() ) {
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 3 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 49 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 57 );
		}
		if( reader.a.w.f() ) {
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 4 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 50 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 58 );
		}
		if( reader.a.v.a() ) {
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 59 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 46 );
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 54 );
		}
		if( reader.a.s.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 39 );
		if( reader.a.t.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 38 );
		if( reader.a.r.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 37 );
		if( reader.a.J.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 80 );
		if( reader.a.C.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 76 );
		if( reader.a.j.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 15 );
		if( reader.a.E.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 66 );
		if( reader.a.k.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 17 );
		if( reader.a.l.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 42 );
		if( reader.a.m.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 36 );
		if( reader.a.n.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 21 );
		if( reader.a.o.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 33 );
		if( reader.a.F.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 62 );
		if( reader.a.p.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 22 );
		if( reader.a.G.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 61 );
		if( reader.a.q.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 41 );
		if( reader.a.f.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 16 );
		if( reader.a.H.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 75 );
		if( reader.a.u.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 27 );
		if( reader.a.I.a() )
			symbolArray[ index++ ] = KeyCodeMaps.mapKeyB( 70 );
		
		symbologies_.value = symbolArray;
		count.value = index;
		result = 0; // all done!
		return result;
	}
	
	int scanBarcode( int timeout_, boolean disableWedge_, final StringHolder data_, final IntHolder type_ ) {
		
		// -903 is the result for both a trigger failure and a timeout; only lastError tells them
		// apart.
		int result = -903;
		if( reader == null ) {
			lastError = "Not connected to scanner!";
			result = -912;
			return result;
		}
		// Stays false if the read throws, and the reader is then restored to false on exit.
		boolean previousEnabled = false;
		try {
			previousEnabled = reader.a();
		} catch( com.b.a.h err ) { }
		try {
			// Every exit after this point passes previousEnabled back to reader.a: the trigger
			// failure, the timeout and the success path.
			reader.a( !disableWedge_ );
		} catch( com.b.a.h err ) { }
		
		// Set before any trigger so a decode that arrives at once takes the modal path in a(event)
		// and not the form path.
		scanning = true;
		scanWaitLock = new Object();
		scanComplete = new AtomicBoolean( false );
		
		// Only with disableWedge_ true does this method call reader.b(true); otherwise it just
		// waits for a decode event.
		if( disableWedge_ ) {
			StringUtils.sleepQuietly( 100 );
			try {
				reader.b( true );
			} catch( Exception err ) {
				try {
					reader.a( previousEnabled );
				} catch( Exception err2 ) { }
				scanning = false;
				lastError = "Error triggering scan!";
				return result;
			}
		}
		
		// Let scan run in background while waiting for complete:
		synchronized( scanWaitLock ) {
			
			// Wait for timeout or completed event:
			try {
				// Checking the flag first covers a callback that finished before this thread took
				// the lock; the callback sets the flag before notifying, so no wake-up is lost. A
				// timeout_ of 0 waits until notified, and a negative one throws, is swallowed, and
				// counts as a timeout.
				if( !scanComplete.get() )
					scanWaitLock.wait( timeout_ );
			} catch( Exception err ) {
				// do nothing
			}
			
			// If timeout:
			if( !scanComplete.get() ) {
				try {
					// On timeout the reader gets b(false), mirroring the b(true) trigger, before
					// its earlier state is restored.
					reader.b( false );
				} catch( Exception err ) { }
				try {
					reader.a( previousEnabled );
				} catch( Exception err ) { }
				scanning = false;
				lastError = "Timeout waiting for scan!";
				return result;
			}
		}
	
		// The callback writes scanData and scanType before scanComplete.set(true), and this thread
		// read true, so both values are visible here without the lock.
		data_.value = scanData;
		type_.value = scanType;
		
		try {
			reader.a( previousEnabled );
		} catch( Exception err ) { }
		
		// Cleared only after the outputs are copied; a decode arriving after this goes to the form
		// path.
		scanning = false;
		result = 0;
		
		return result;
	}
	
	// Implement callback interface:
	@Override
	public void a( final com.b.a.d event_ ) {
		
		// scanning decides where a decode goes; after a timeout cleared it, a late decode lands in
		// the form variables.
		if( scanning ) {
			scanData = event_.a();
			// The type is mapped with mapKeyB, the same mapping getEnabledSymbologies applies to
			// its codes.
			scanType = KeyCodeMaps.mapKeyB( StringUtils.parseIntSafe( event_.b() ) );
			scanComplete.set( true );
			// notify needs the monitor of the same lock scanBarcode waits on.
			synchronized( scanWaitLock ) {
				scanWaitLock.notify();
			}
		} else { // otherwise, set outputs to scanLabel and resultLabel
			// Writes the barcode text under the variable named by scanLabel and the mapped type
			// under resultLabel, then refreshes the form once after both are set.
			CDadosCarregados.currentForm.setValue( scanLabel, event_.a(), true, true, null );
			int val = KeyCodeMaps.mapKeyB( StringUtils.parseIntSafe( event_.b() ) );
			CDadosCarregados.currentForm.setValue( resultLabel, StringUtils.intToString( val ), true, false, null );
			CDadosCarregados.currentForm.refresh();
		}
	}
}
