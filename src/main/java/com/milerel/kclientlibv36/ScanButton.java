/*
 * Implements a form button bound to a CMyFormDlg: touch handling and visibility follow the
 * dialog's state, setters apply label, colours and gravity, and an options string wires the X1
 * click and X18 long-click actions. setRepeating stores the repeat settings and hands a
 * FormRefreshTask to CDadosCarregados.executor. runRepeatLoop, marked for a background thread,
 * posts SelectItemAction tasks to dialog.uiHandler until stopRepeat is set or maxRepeats is
 * reached, then posts a ShowTextAction with the saved background. stopRepeat is the only signal
 * passed between setRepeating and the loop.
 */
package com.milerel.kclientlibv36;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

// Button control of a form dialog
public class ScanButton extends Button {

	CMyFormDlg dialog;
	
	int formId;
	boolean visible = true;
	String label = "";
	String backgroundColor; // background color name
	boolean enabled = true; // enabled state
	boolean dimmed = false;
	// Control Set:
	String[] repeatArgs = new String[ 2 ]; // args for auto repeat
	int repeatDelay;
	int maxRepeats;
	boolean stopRepeat;
	boolean repeating = false; // true while the repeat loop runs
	int alignment = 0;
	boolean hasClickAction; // X1 option
	boolean hasLongClickAction; // X18 option
	CacheSlot[] states = new CacheSlot[] { new CacheSlot(), new CacheSlot() };
	String code = "";
	
	public ScanButton( CMyFormDlg dialog_ ) {
		
		super( dialog_ );
		dialog = dialog_;
		
		setBackgroundDrawable( getResources().getDrawable( android.R.drawable.btn_default_small ) );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event_ ) {
		
		// While dialog.running is true every touch is consumed before View's own handling, so no
		// click or long-click listener fires.
		return( dialog.running ) ? true : super.onTouchEvent( event_ );
	}
	
	public void setVisible( boolean visible_ ) {
		
		visible = visible_;
		// Alignment 0 shows whenever visible is true; any other alignment also has to equal
		// dialog.currentIndex, so alignment 2 with currentIndex 1 stays invisible.
		if( visible && (alignment == dialog.currentIndex || alignment == 0) )
			setVisibility( View.VISIBLE );
		else setVisibility( View.INVISIBLE );
	}
	
	public void setLabelText( String labelText_, boolean setNow_ ) {
		
		// With setNow_ true the text is set directly, so the caller must already be on the UI
		// thread; otherwise a SetButtonTextTask is posted through dialog.uiHandler.
		if( setNow_ )
			setText( labelText_ );
			else StringUtils.runOnUiThread( true, dialog.uiHandler, new SetButtonTextTask( this, labelText_ ) );
	}
	
	public void setAlignment( int alignment_ ) {
		
		// Only 1, 2 and 3 change the gravity and any other value leaves it as is; the alignment
		// field used by setVisible is not written here.
		if( alignment_ == 1 )
			setGravity( android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL );
			else if( alignment_ == 2 )
				setGravity( android.view.Gravity.CENTER );
				else if( alignment_ == 3 )
					setGravity( android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL );
	}
	
	public void setForegroundColorName( String colorName_ ) {
		
		if( StringUtils.parseIntSafe( colorName_ ) < 0 )
			setTextColor( Color.TRANSPARENT );
			else setTextColor( StringUtils.parseColor( colorName_ ) );
	}
	
	public void applyBackgroundColor( String colorName_ ) {
		
		backgroundColor = colorName_;
		// A negative parse result replaces the default drawable from the constructor with a
		// transparent colour; any other value tints the current background with MULTIPLY.
		if( StringUtils.parseIntSafe( backgroundColor ) < 0 )
			setBackgroundColor( Color.TRANSPARENT );
			else getBackground().setColorFilter( StringUtils.parseColor( backgroundColor ), PorterDuff.Mode.MULTIPLY );
	}
	
	public void setActive( boolean active_ ) {
		
		enabled = active_;
		setEnabled( active_ );
	}
	
	public void setDimmed( boolean dimmed_ ) {
		
		dimmed = dimmed_;
	}
	
	public void applyOptions( String xOptions_ ) {
		
		hasClickAction = false;
		hasLongClickAction = false;
		// A null string throws on this call; an empty one leaves both flags false and attaches
		// nothing.
		if( xOptions_.equals( "" ) )
			return;
		
		Tokenizer ts = new Tokenizer( xOptions_, CDadosCarregados.separator );
		// Tokens match case-insensitively and unknown ones are ignored, so "x18" alone enables
		// only the long-click action.
		while( ts.hasMoreTokens() ) {
			String t = ts.nextToken();
			if( t.equalsIgnoreCase( "X1" ) )
				hasClickAction = true;
			else if( t.equalsIgnoreCase( "X18" ) )
				hasLongClickAction = true;
		}
		if( hasClickAction )
			setOnClickListener( new ClickX1Listener( this ) );
		if( hasLongClickAction )
			setOnLongClickListener( new LongClickX18Listener( this ) );
	}
	
	public void setLabelAt( String labelText_, int font_, int color_ ) {
		
		StringUtils.applyFont( this, labelText_, font_, color_ );
	}
	
	// IMPLEMENTATION DETAILS //
	
	// Run on background thread
	void runRepeatLoop() {
		
		repeating = true;
		String currentBackground = backgroundColor;
		IntHolder currentIndex = new IntHolder( 0 );
		int actual = 0;
		
		// stopRepeat is tested only at the top of each pass, so a stop request still waits out the
		// current repeatDelay.
		while( !stopRepeat ) {
		
			// Trigger action:
			StringUtils.runOnUiThread( false, dialog.uiHandler, new SelectItemAction( this, currentIndex ) );
			actual++;
			
			// Take a brief pause for time to cancel:
			StringUtils.sleepQuietly( repeatDelay );
			
			// Check if max is reached:
			if( maxRepeats > 0 && actual >= maxRepeats )
				break;
			
			// update index for next time:
			currentIndex.value++;
			// Keeps the index alternating between 0 and 1.
			if( currentIndex.value > 1 )
				currentIndex.value = 0;
		}
		
		// Restore the saved background:
		StringUtils.runOnUiThread( false, dialog.uiHandler, new ShowTextAction( this, currentBackground ) );
		
		// Done.
		repeating = false;
	}
	
	void setRepeating( boolean repeating_, String repeat1_, String repeat2_, int delay_, int max_ ) {
	
		if( repeating_ ) {
			repeatArgs[ 0 ] = repeat1_;
		    repeatArgs[ 1 ] = repeat2_;
		    repeatDelay = delay_;
		    maxRepeats = max_;
		    // Zero or a negative maximum becomes -1, which runRepeatLoop treats as unlimited.
		    if( maxRepeats <= 0 )
			    maxRepeats = -1;
		    // Cleared before the task is submitted so the new run is not stopped by an earlier
		    // stop request.
		    stopRepeat = false;
			CDadosCarregados.executor.execute( new FormRefreshTask( this ) );
		} else stopRepeat = true;
	}
}
