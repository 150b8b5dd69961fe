package cds.CDS.Milkrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.milerel.kclientlibv36.CDadosCarregados;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the program in Robolectric as Android would: builds KClientDlg from the launcher intent, then each
 * activity that the top one starts, hands results back to the one that asked for them, taps views, and
 * prints (and draws to PNG) what each screen shows. It runs the program's own classes and supplies none.
 */
public class ProgramRunner
{
  /**
   * A requestCode of -1 marks a screen started without a caller, so no result is ever handed back
   * from it.
   */
  static final class Screen
  {
    final ActivityController<? extends Activity> controller;
    final int requestCode;
    Screen( ActivityController<? extends Activity> controller, int requestCode )
    {
      this.controller = controller;
      this.requestCode = requestCode;
    }
  }

  /**
   * The last element is the top screen.
   */
  final List<Screen> stack = new ArrayList<>();
  final StringBuilder log = new StringBuilder();
  /** The activities opened, in order. */
  final List<String> opened = new ArrayList<>();
  final File shotDir;
  /**
   * Lets screen() report each dialog once, not on every later call.
   */
  Dialog lastDialog;
  int shots;

  public ProgramRunner( File shotDir )
  {
    this.shotDir = shotDir;
  }

  /** Makes the program see another package name, as a build under that package would (the generic client). */
  public static void usePackage( String packageName )
  {
    // Changes the package name the application reports from now on, so call it before start.
    Object loadedApk = ReflectionHelpers.getField( RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo" );
    ReflectionHelpers.setField( loadedApk, "mPackageName", packageName );
  }

  /** Starts the program from the launcher intent, with a COMMANDLINE extra when one is given. */
  public ProgramRunner start( String commandLine )
  {
    Intent intent = new Intent( Intent.ACTION_MAIN );
    intent.addCategory( Intent.CATEGORY_LAUNCHER );
    intent.setClassName( RuntimeEnvironment.getApplication(), KClientDlg.class.getName() );
    if( commandLine != null )
    {
      intent.putExtra( "COMMANDLINE", commandLine );
    }
    open( intent, -1 );
    settle();
    return this;
  }

  public Activity top()
  {
    return stack.isEmpty() ? null : stack.get( stack.size() - 1 ).controller.get();
  }

  @SuppressWarnings( "unchecked" )
  void open( Intent intent, int requestCode )
  {
    try
    {
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName( intent.getComponent().getClassName() );
      ActivityController<? extends Activity> c = Robolectric.buildActivity( cls, intent );
      stack.add( new Screen( c, requestCode ) );
      opened.add( cls.getSimpleName() );
      // Setup takes the activity through create, start and resume and makes it visible, as a
      // launch would.
      c.setup();
    }
    catch( ClassNotFoundException e )
    {
      throw new IllegalStateException( e );
    }
  }

  /** Runs the UI thread and the background tasks until nothing is left to do, following started and finished activities. */
  public ProgramRunner settle()
  {
    // Returns after 5 quiet rounds in a row, which is at least 100 ms of idle at 20 ms each, or
    // after 3000 rounds if the program never settles.
    for( int quiet = 0, rounds = 0; quiet < 5 && rounds < 3000; rounds++ )
    {
      shadowOf( Looper.getMainLooper() ).idle();
      boolean changed = false;
      // At most one start is handled per round; the next round looks again.
      for( int i = stack.size() - 1; i >= 0; i-- )
      {
        Activity a = stack.get( i ).controller.get();
        ShadowActivity.IntentForResult next = shadowOf( a ).getNextStartedActivityForResult();
        if( next != null && next.intent.getComponent() != null )
        {
          open( next.intent, next.requestCode );
          changed = true;
          break;
        }
      }
      // Skipped when a start happened this round, so a start and a finish are never handled
      // together.
      for( int i = stack.size() - 1; i >= 0 && !changed; i-- )
      {
        Screen s = stack.get( i );
        Activity a = s.controller.get();
        if( a.isFinishing() )
        {
          // Removed first, so the parent at i - 1 is the top screen again when its result arrives.
          stack.remove( i );
          s.controller.pause().stop().destroy();
          // Only a screen started for a result, with a screen below it, hands one back.
          if( i > 0 && s.requestCode >= 0 )
          {
            Activity parent = stack.get( i - 1 ).controller.get();
            ShadowActivity sa = shadowOf( a );
            // onActivityResult is protected, hence the reflective call.
            ReflectionHelpers.callInstanceMethod( Activity.class, parent, "onActivityResult",
                ReflectionHelpers.ClassParameter.from( int.class, s.requestCode ),
                ReflectionHelpers.ClassParameter.from( int.class, sa.getResultCode() ),
                ReflectionHelpers.ClassParameter.from( Intent.class, sa.getResultIntent() ) );
          }
          changed = true;
        }
      }
      // The cast fails unless the program's executor is a ThreadPoolExecutor.
      ThreadPoolExecutor pool = (ThreadPoolExecutor) CDadosCarregados.executor;
      // Both counts are approximate; the quiet rounds absorb a task that shows up late.
      boolean busy = pool.getTaskCount() > pool.getCompletedTaskCount();
      if( changed || busy )
      {
        quiet = 0;
        if( busy ) sleep( 5 );
      }
      else if( !shadowOf( Looper.getMainLooper() ).isIdle() || shadowOf( Looper.getMainLooper() ).getNextScheduledTaskTime().toMillis() > 0 )
      {
        // what is left is due later (a splash's duration, a timer): let that time pass
        shadowOf( Looper.getMainLooper() ).runToNextTask();
        quiet = 0;
      }
      else
      {
        // a task handed to the pool counts only once its thread runs: give it that time
        quiet++;
        sleep( 20 );
      }
    }
    return this;
  }

  static void sleep( long ms )
  {
    try
    {
      Thread.sleep( ms );
    }
    catch( InterruptedException e )
    {
      // Keeps the interrupt visible to the caller instead of swallowing it.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Taps on the top screen the view with that id name, or "ctrl:NAME" (the form's control NAME in MFPGD): "name" clicks,
   * "name#n" taps item n of a list or grid, "name#n~long" long-taps it, "name=text" types text into it.
   * "dialog:TEXT" clicks the button with that text on the latest dialog.
   */
  public ProgramRunner tap( String what )
  {
    if( what.startsWith( "dialog:" ) ) return tapDialog( what.substring( 7 ) );
    String name = what;
    String text = null;
    int item = -1;
    // The text is split off first, so it may hold '#' or "~long": "note=a#1" types "a#1".
    int e = name.indexOf( '=' );
    if( e >= 0 )
    {
      text = name.substring( e + 1 );
      name = name.substring( 0, e );
    }
    boolean longTap = name.endsWith( "~long" );
    if( longTap ) name = name.substring( 0, name.length() - 5 );
    int p = name.indexOf( '#' );
    if( p >= 0 )
    {
      // A suffix that is not a number throws NumberFormatException.
      item = Integer.parseInt( name.substring( p + 1 ) );
      name = name.substring( 0, p );
    }
    View v = view( name );
    if( text != null )
    {
      // as a user types: focus, then the text, so that the view's own listeners run
      v.requestFocus();
      ( (TextView) v ).setText( text );
    }
    else if( item < 0 )
    {
      v.performClick();
    }
    else
    {
      AdapterView<?> list = (AdapterView<?>) v;
      // The row is built anew from the adapter, not taken from the screen; the position is also
      // passed as the id.
      View child = list.getAdapter().getView( item, null, list );
      if( longTap )
      {
        // Calls the listener directly, so a list without a long-click listener throws here.
        list.getOnItemLongClickListener().onItemLongClick( list, child, item, item );
      }
      else
      {
        list.performItemClick( child, item, item );
      }
    }
    return settle();
  }

  /** The view on the top screen with that id name of R, or for "ctrl:NAME" the form's control named NAME in MFPGD. */
  View view( String name )
  {
    Activity a = top();
    // Ids of R are looked up in cds.CDS.Milkrun whatever package usePackage set.
    int id = name.startsWith( "ctrl:" )
        ? (Integer) ReflectionHelpers.callInstanceMethod( a, "findControlId", ReflectionHelpers.ClassParameter.from( String.class, name.substring( 5 ) ) )
        : a.getResources().getIdentifier( name, "id", "cds.CDS.Milkrun" );
    View v = a.findViewById( id );
    // An unknown name gives id 0, which no view has, so it ends here.
    if( v == null ) throw new IllegalArgumentException( "no view " + name + " on " + a.getClass().getSimpleName() );
    return v;
  }

  /** Clicks the button of the latest dialog shown whose text is that one, in any case. */
  ProgramRunner tapDialog( String text )
  {
    Dialog d = ShadowDialog.getLatestDialog();
    if( d == null ) throw new IllegalArgumentException( "no dialog for " + text );
    View b = null;
    if( d instanceof AlertDialog )
    {
      // The last match wins: neutral over negative over positive when two buttons share a text.
      for( int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL } )
      {
        Button x = ( (AlertDialog) d ).getButton( which );
        if( x != null && text.equalsIgnoreCase( x.getText().toString() ) ) b = x;
      }
    }
    // Otherwise, any text in the dialog's window counts, e.g. a list item.
    if( b == null ) b = find( d.getWindow().getDecorView(), text );
    if( b == null ) throw new IllegalArgumentException( "no button " + text + " on the dialog" );
    b.performClick();
    return settle();
  }

  /** The TextView or Button under v with that text, in any case. */
  static View find( View v, String text )
  {
    // Button is a TextView, so both match; the search is depth first and takes the first hit.
    if( v instanceof TextView && text.equalsIgnoreCase( ( (TextView) v ).getText().toString() ) ) return v;
    for( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup) v ).getChildCount(); i++ )
    {
      View f = find( ( (ViewGroup) v ).getChildAt( i ), text );
      if( f != null ) return f;
    }
    return null;
  }

  /** Describes the top screen (each view's kind, id name and text) and any dialog that came up, and draws it to a PNG. */
  public String screen()
  {
    StringBuilder sb = new StringBuilder();
    Activity a = top();
    if( a != null )
    {
      sb.append( "== " ).append( a.getClass().getSimpleName() ).append( " \"" ).append( a.getTitle() ).append( "\"\n" );
      View root = a.getWindow().getDecorView();
      describe( root.findViewById( android.R.id.content ), sb, 1 );
      draw( root, a.getClass().getSimpleName() );
    }
    Dialog d = ShadowDialog.getLatestDialog();
    // A dialog already reported or since closed is left out.
    if( d != null && d != lastDialog && d.isShowing() )
    {
      sb.append( "== dialog: " ).append( dialogText() ).append( '\n' );
      lastDialog = d;
    }
    log.append( sb );
    return sb.toString();
  }

  /** The text of the latest dialog shown, or "" when none came up. */
  public String dialogText()
  {
    Dialog d = ShadowDialog.getLatestDialog();
    if( d instanceof AlertDialog )
    {
      // Dialogs other than AlertDialog give "".
      return shadowOf( (AlertDialog) d ).getTitle() + "|" + shadowOf( (AlertDialog) d ).getMessage();
    }
    return "";
  }

  void describe( View v, StringBuilder sb, int depth )
  {
    // Invisible and gone views are left out together with everything under them.
    if( v == null || v.getVisibility() != View.VISIBLE ) return;
    for( int i = 0; i < depth; i++ ) sb.append( "  " );
    sb.append( v.getClass().getSimpleName() );
    // pageControls and controlNames run in parallel: a control's name sits at its own index.
    List<View> controls = top() instanceof com.milerel.kclientlibv36.CMyFormDlg ? ReflectionHelpers.getField( top(), "pageControls" ) : null;
    if( controls != null && controls.contains( v ) )
    {
      // a control of the form, named as a tap names it
      List<String> names = ReflectionHelpers.getField( top(), "controlNames" );
      sb.append( " ctrl:" ).append( names.get( controls.indexOf( v ) ) );
    }
    else if( v.getId() != View.NO_ID && v.getId() != android.R.id.content )
    {
      sb.append( " #" ).append( v.getResources().getResourceEntryName( v.getId() ) );
    }
    if( v instanceof TextView )
    {
      sb.append( " \"" ).append( ( (TextView) v ).getText() ).append( '"' );
    }
    sb.append( '\n' );
    // An AdapterView's items come from its adapter, so every item is listed, not only the rows on
    // screen.
    if( v instanceof ViewGroup && !( v instanceof AdapterView ) )
    {
      ViewGroup g = (ViewGroup) v;
      for( int i = 0; i < g.getChildCount(); i++ ) describe( g.getChildAt( i ), sb, depth + 1 );
    }
    else if( v instanceof AdapterView && ( (AdapterView<?>) v ).getAdapter() != null )
    {
      AdapterView<?> list = (AdapterView<?>) v;
      for( int i = 0; i < list.getAdapter().getCount(); i++ ) describe( list.getAdapter().getView( i, null, list ), sb, depth + 1 );
    }
  }

  void draw( View root, String name )
  {
    // Nothing is drawn before layout has given the root a size, or when no folder was given.
    if( shotDir == null || root.getWidth() <= 0 || root.getHeight() <= 0 ) return;
    shotDir.mkdirs();
    Bitmap b = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
    root.draw( new Canvas( b ) );
    // The counter keeps files in the order taken: the third shot of KClientDlg is
    // 03-KClientDlg.png.
    try( FileOutputStream out = new FileOutputStream( new File( shotDir, String.format( "%02d-%s.png", ++shots, name ) ) ) )
    {
      b.compress( Bitmap.CompressFormat.PNG, 100, out );
    }
    catch( java.io.IOException e )
    {
      throw new IllegalStateException( e );
    }
  }
}
