package cds.CDS.Milkrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.milerel.kclientlibv36.CDadosCarregados;
import com.milerel.kclientlibv36.CMyFormDlg;
import com.milerel.kclientlibv36.CSincronizarDlg;
import com.milerel.kclientlibv36.DbCursor;
import com.milerel.kclientlibv36.SqliteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's jobs from its start (KClientDlg from the launcher intent), as ProgramRunner runs it.
 */
@RunWith( RobolectricTestRunner.class )
public class StartTest
{
  Context app;
  File files;
  ProgramRunner runner = new ProgramRunner( null );

  @Before
  public void clearState()
  {
    app = RuntimeEnvironment.getApplication();
    files = app.getFilesDir();
    // the program's global state lives in statics, which outlive one test
    CDadosCarregados.currentForm = null;
    CDadosCarregados.projectStack = "";
    CDadosCarregados.commandLine = "";
    CDadosCarregados.projectDb = null;
    CDadosCarregados.dataDb = null;
  }

  /** The bundled Milkrun.KPR, as the build puts it in assets/Milkrun.KZP. */
  byte[] bundledKpr() throws IOException
  {
    try( ZipInputStream z = new ZipInputStream( app.getAssets().open( "Milkrun.KZP" ) ) )
    {
      ZipEntry e = z.getNextEntry();
      assertEquals( "Milkrun.KPR", e.getName() );
      return z.readAllBytes();
    }
  }

  /** A project <name> made from the bundled definition, changed by the given SQL, as a .KZP file. */
  File projectZip( File dir, String name, String... sql ) throws IOException
  {
    File kpr = new File( app.getCacheDir(), name + ".KPR" );
    write( kpr, bundledKpr() );
    SqliteDatabase db = new SqliteDatabase();
    assertTrue( db.open( kpr.getPath(), "", 1000, false, false ) );
    DbCursor q = new DbCursor( db );
    for( String s : sql ) assertTrue( s, q.execute( s ) );
    q.freeTable();
    db.close();
    dir.mkdirs();
    File zip = new File( dir, name + ".KZP" );
    try( ZipOutputStream z = new ZipOutputStream( new FileOutputStream( zip ) ) )
    {
      z.putNextEntry( new ZipEntry( name + ".KPR" ) );
      z.write( java.nio.file.Files.readAllBytes( kpr.toPath() ) );
    }
    kpr.delete();
    return zip;
  }

  /** Installs project <name> as a person would: "Import From SD" of its .KZP, from the grid's Sync dialog. */
  void install( String name, String... sql ) throws IOException
  {
    File zip = projectZip( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ), name, sql );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    new ProgramRunner( null ).start( null ).tap( "project_SyncronizeButton" ).tap( "CSincronizarDlg_ButtonImportFromSD" );
    zip.delete();
    assertTrue( new File( files, name + "/" + name + ".KPR" ).exists() );
    clearState();
  }

  static void write( File f, byte[] data ) throws IOException
  {
    f.getParentFile().mkdirs();
    try( OutputStream out = new FileOutputStream( f ) )
    {
      out.write( data );
    }
  }

  int rows( String project, String table )
  {
    SqliteDatabase db = new SqliteDatabase();
    assertTrue( db.open( new File( files, project + "/" + project + ".KDB" ).getPath(), "", 1000, false, false ) );
    DbCursor q = new DbCursor( db );
    assertTrue( q.execute( "Select Count(*) From " + table ) );
    q.moveToNext();
    int n = Integer.parseInt( q.getValue( 0 ) );
    q.freeTable();
    db.close();
    return n;
  }

  @Test
  public void packagedStartReachesMilkrunFirstPage()
  {
    runner.start( null );
    Activity top = runner.top();
    assertTrue( top instanceof CMyFormDlg );
    assertEquals( "Milk collection", top.getTitle().toString() );
    assertTrue( new File( files, "Milkrun/Milkrun.KPT" ).exists() );
    assertTrue( new File( files, "Milkrun/Milkrun.KDB" ).exists() );
  }

  @Test
  public void gridListsInstalledProjectsAndOpensOneByTap() throws IOException
  {
    install( "Alpha" );
    install( "Beta" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( null );
    GridView grid = (GridView) runner.top().findViewById( R.id.projectGridView );
    assertEquals( 2, grid.getAdapter().getCount() );
    assertEquals( "V3.6.0 2016-04-15", ( (TextView) runner.top().findViewById( R.id.projectVersionLabel ) ).getText().toString() );
    String second = ( (com.milerel.kclientlibv36.ProjectListAdapter) grid.getAdapter() ).getProjectName( 1 );
    runner.tap( "projectGridView#1" );
    assertTrue( runner.top() instanceof CMyFormDlg );
    assertEquals( second, CDadosCarregados.projectName );
  }

  @Test
  public void importFromDownloadsWithItsRows() throws IOException
  {
    projectZip( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ), "Dairy" );
    write( new File( files, "ToPDA/Dairy.KDF" ),
        "\u0002A\u0008COLLECTION\u0008North farm\u000812.5\u0003\r\n\u0002A\u0008COLLECTION\u0008South farm\u00087\u0003\r\n"
            .getBytes( StandardCharsets.UTF_8 ) );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( null ).tap( "project_SyncronizeButton" ).tap( "CSincronizarDlg_ButtonImportFromSD" );
    assertTrue( new File( files, "Dairy/Dairy.KPR" ).exists() );
    assertEquals( 2, rows( "Dairy", "COLLECTION" ) );
  }

  @Test
  public void commandLineImportsFromStorage() throws IOException
  {
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    projectZip( app.getExternalFilesDir( "storage" ), "Dairy" );
    runner.start( "2 Dairy" );
    assertTrue( new File( files, "Dairy/Dairy.KPR" ).exists() );
    assertFalse( new File( app.getExternalFilesDir( "storage" ), "Dairy.KZP" ).exists() );
  }

  @Test
  public void commandLineOpensProjectByName() throws IOException
  {
    install( "Dairy" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Dairy" );
    assertTrue( runner.top() instanceof CMyFormDlg );
    assertEquals( "Dairy", CDadosCarregados.projectName );
  }

  @Test
  public void serverSettingsAreSavedAndReadBack()
  {
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( null ).tap( "project_SyncronizeButton" ).tap( "CSincronizarDlg_ButtonServer" );
    ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditServer ) ).setText( "127.0.0.1" );
    ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditPort ) ).setText( "6000" );
    ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditTerminal ) ).setText( "7" );
    runner.tap( "CSincronizarServerDlg_ButtonSave" );
    assertTrue( runner.top() instanceof CSincronizarDlg );
    runner.tap( "CSincronizarDlg_ButtonServer" );
    assertEquals( "127.0.0.1", ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditServer ) ).getText().toString() );
    assertEquals( "6000", ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditPort ) ).getText().toString() );
    assertEquals( "7", ( (TextView) runner.top().findViewById( R.id.CSincronizarServerDlg_EditTerminal ) ).getText().toString() );
  }

  @Test
  public void splashIsShownBeforeTheFirstPage() throws IOException
  {
    install( "Sunny", "Insert Into MFTER (TERIDF, TERPAR, TERVAL) Values ('MILKRUN', 'PRJ_SPLASH', 'RESOURCEID<7>')",
        "Insert Into MFTER (TERIDF, TERPAR, TERVAL) Values ('MILKRUN', 'PRJ_SPLASH_DUR', '1500')" );
    InputStream icon = app.getResources().openRawResource( R.drawable.ic_launcher );
    write( new File( files, "Sunny/Sunny.KIU/7" ), icon.readAllBytes() );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Sunny" );
    assertEquals( "[KClientDlg, CSplashInicioDlg, CMyFormDlg]", runner.opened.toString() );
    assertTrue( runner.top() instanceof CMyFormDlg );
  }

  @Test
  public void expiredProjectIsRefusedWithItsMessage() throws IOException
  {
    install( "Old", "Update MFPRJ Set PRJIDF = '\u0004\u0004\u0004\u0004MILKRUN'" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Old" );
    assertFalse( runner.top() instanceof CMyFormDlg );
    assertTrue( runner.dialogText().contains( "The license for this project has expired" ) );
  }

  @Test
  public void missingProjectIsReported()
  {
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Nowhere" );
    assertFalse( runner.top() instanceof CMyFormDlg );
    assertFalse( runner.dialogText().isEmpty() );
  }
}
