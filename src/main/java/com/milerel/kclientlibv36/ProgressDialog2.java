/*
 * Replaces AlertDialog's own title and message with a vertical layout holding a large title, a
 * message and a horizontal progress bar that starts hidden, all built once in the constructor. The
 * overridden setTitle and setMessage write into these views, and setProgressValue shows, fills or
 * hides the bar.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2 extends AlertDialog {
	
	TextView titleView;
	TextView messageView;
	ProgressBar progressBar;
	
	public ProgressDialog2( Context context_ ) {
		
		super( context_ );
		// buildLayout must run here because setTitle, setMessage and setProgressValue dereference
		// the views it creates.
		buildLayout( context_ );
	}
	
	// Called from constructor
	public void buildLayout( Context context_ ) {
		
		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		LinearLayout.LayoutParams messageLayout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		LinearLayout.LayoutParams progressLayout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		
		LinearLayout layout = new LinearLayout( context_ );
		layout.setOrientation( LinearLayout.VERTICAL );
		titleView = new TextView( context_ );
		titleView.setTextAppearance( context_, android.R.style.TextAppearance_Large );
		messageView = new TextView( context_ );
		progressBar = new ProgressBar( context_, null, android.R.attr.progressBarStyleHorizontal );
		progressBar.setIndeterminate( false );
		// The bar stays hidden until setProgressValue gets zero or more; with a max of 100, a
		// value of 50 fills half the bar and ProgressBar clamps values above 100 to full.
		progressBar.setVisibility( View.INVISIBLE );
		progressBar.setMax( 100 );
		
		layout.addView( titleView, titleLayout );
		layout.addView( messageView, messageLayout );
		layout.addView( progressBar, progressLayout );
		setView( layout );
	}
	
	@Override
	public void setMessage( CharSequence message_ ) {
		
		messageView.setText( message_ );
	}
	
	@Override
	public void setTitle( CharSequence title_ ) {
		
		// The trailing CRLF leaves an empty line between the title and the message.
		titleView.setText( title_ + "\r\n" );
	}
	
	public void setProgressValue( int progress_ ) {
		
		// Any negative value, such as -1, hides the bar again without changing its stored
		// progress.
		if( progress_ < 0 )
			progressBar.setVisibility( View.INVISIBLE );
		    else {
		    	progressBar.setVisibility( View.VISIBLE );
		    	progressBar.setProgress( progress_ );
		    }
	}
}
