package cds.CDS.Milkrun;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs it in Robolectric from the launcher intent and prints each screen.
 * -Dstart.commandline="…" gives the COMMANDLINE extra, -Dstart.taps=a,b#0,… taps views by id name,
 * -Dstart.package=com.milerel.kclientv36 starts the generic client. Screens are saved under target/screens.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class StartProgram
{
  @Test
  public void start()
  {
    String pkg = System.getProperty( "start.package", "" );
    if( !pkg.isEmpty() )
    {
      ProgramRunner.usePackage( pkg );
    }
    ProgramRunner runner = new ProgramRunner( new File( "target/screens" ) );
    String commandLine = System.getProperty( "start.commandline", "" );
    runner.start( commandLine.isEmpty() ? null : commandLine );
    System.out.print( runner.screen() );
    for( String tap : System.getProperty( "start.taps", "" ).split( "," ) )
    {
      if( tap.isEmpty() ) continue;
      System.out.println( "-- tap " + tap );
      runner.tap( tap );
      System.out.print( runner.screen() );
    }
  }
}
