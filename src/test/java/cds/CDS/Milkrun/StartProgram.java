package cds.CDS.Milkrun;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs it in Robolectric from the launcher intent and prints each screen.
 * -Dstart.commandline="…" gives the COMMANDLINE extra, -Dstart.taps=a,b#0,… taps views by id name (or ctrl:NAME,
 * a form's control by its MFPGD name; name=text types text into one; dialog:TEXT clicks a dialog's button),
 * -Dstart.package=com.milerel.kclientv36 starts the generic client, -Dstart.files=a,b first copies those files
 * into the app's Download and external storage folders. Screens are saved under target/screens.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class StartProgram
{
  @Test
  public void start() throws IOException
  {
    // Applied before start, so the program sees that package from its first screen on.
    String pkg = System.getProperty( "start.package", "" );
    if( !pkg.isEmpty() )
    {
      ProgramRunner.usePackage( pkg );
    }
    for( String f : System.getProperty( "start.files", "" ).split( "," ) )
    {
      // Skips the blanks left by an unset property or doubled commas.
      if( f.isEmpty() ) continue;
      File src = new File( f );
      // Each file goes to both folders, replacing any copy left by an earlier run.
      for( File dir : new File[] { Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ),
          RuntimeEnvironment.getApplication().getExternalFilesDir( "storage" ) } )
      {
        dir.mkdirs();
        Files.copy( src.toPath(), new File( dir, src.getName() ).toPath(), StandardCopyOption.REPLACE_EXISTING );
      }
    }
    ProgramRunner runner = new ProgramRunner( new File( "target/screens" ) );
    String commandLine = System.getProperty( "start.commandline", "" );
    // An empty command line sends no COMMANDLINE extra at all, rather than an empty one.
    runner.start( commandLine.isEmpty() ? null : commandLine );
    System.out.print( runner.screen() );
    // Taps run in the given order, each followed by the screen it leads to.
    for( String tap : System.getProperty( "start.taps", "" ).split( "," ) )
    {
      if( tap.isEmpty() ) continue;
      System.out.println( "-- tap " + tap );
      runner.tap( tap );
      System.out.print( runner.screen() );
    }
  }
}
