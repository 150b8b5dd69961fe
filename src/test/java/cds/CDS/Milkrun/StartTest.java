package cds.CDS.Milkrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milerel.kclientlibv36.CDadosCarregados;
import com.milerel.kclientlibv36.CMyFormDlg;
import com.milerel.kclientlibv36.CSincronizarDlg;
import com.milerel.kclientlibv36.DbCursor;
import com.milerel.kclientlibv36.NativeSqlite3;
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
import syncserver.SyncServer;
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

  /** A control of page 1 (an MFPGD row) with its place, text and the given "COLUMN=sql value" settings. */
  static String control( int id, String name, int kind, int x, int y, int w, int h, String text, String... settings )
  {
    StringBuilder cols = new StringBuilder( "PGDIDC, PGDIDF, PGDIDJ, PGDNOM, PGDTIP, PGDXPS, PGDYPS, PGDWDT, PGDHGT, PGDXP2, PGDYP2, PGDWD2, PGDHG2, PGDTXT, PGDFNS, PGDFCR" );
    StringBuilder vals = new StringBuilder( id + ", 'MILKRUN', 1, '" + name + "', " + kind + ", " + x + ", " + y + ", " + w + ", " + h + ", "
        + x + ", " + y + ", " + w + ", " + h + ", '" + text + "', 10, '000000000'" );
    for( String set : settings )
    {
      cols.append( ", " ).append( set, 0, set.indexOf( '=' ) );
      vals.append( ", " ).append( set.substring( set.indexOf( '=' ) + 1 ) );
    }
    return "Insert Into MFPGD (" + cols + ") Values (" + vals + ")";
  }

  <T> T control( String name )
  {
    return (T) runner.view( "ctrl:" + name );
  }

  /** Rows of the data table COLLECTION that the import brings, as a .KDF waiting in ToPDA. */
  void collectionRows( String... farmAndLitres ) throws IOException
  {
    StringBuilder kdf = new StringBuilder();
    for( int i = 0; i < farmAndLitres.length; i += 2 )
    {
      kdf.append( "\u0002A\u0008COLLECTION\u0008" ).append( farmAndLitres[i] ).append( "\u0008" ).append( farmAndLitres[i + 1] ).append( "\u0003\r\n" );
    }
    write( new File( files, "ToPDA/" + "Dairy.KDF" ), kdf.toString().getBytes( StandardCharsets.UTF_8 ) );
  }

  @Test
  public void pageShowsEachControlAtItsScaledPlaceWithItsText() throws IOException
  {
    collectionRows( "North farm", "12.5", "South farm", "7", "East farm", "3" );
    install( "Dairy", "Insert Into MFTER (TERIDF, TERPAR, TERVAL) Values ('MILKRUN', 'APP_RESIZE', '1')",
        "Insert Into MFLBL (LBLIDU, LBLIDL, LBLIDJ, LBLIDC, LBLPTD, LBLPGR, LBLVAL) Values (1, 1, 1, 1, 0, 0, 'Farm name')",
        control( 9, "Farms", 6, 8, 320, 224, 30, "", "PGDTOS=2", "PGDTID='COLLECTION'", "PGDTFD='FARM'", "PGDDFD='FARM'", "PGDORB='FARM'" ),
        control( 10, "Answers", 13, 8, 360, 224, 60, "", "PGDOPT=2" ),
        "Insert Into MFPGR (PGRIDF, PGRIDJ, PGRIDC, PGRPOS, PGRRSP, PGRSCR) Values ('MILKRUN', 1, 10, 1, 'Y', 'Yes'), ('MILKRUN', 1, 10, 2, 'N', 'No')",
        control( 11, "Later", 1, 8, 8, 100, 20, "Second plane", "PGDPLN=2" ), control( 12, "Sign", 12, 8, 430, 224, 60, "" ) );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Dairy" );
    // APP_RESIZE 1 scales the 240 x 320 design to the 320 x 470 screen
    android.widget.AbsoluteLayout.LayoutParams at = (android.widget.AbsoluteLayout.LayoutParams) ( (View) control( "Litres" ) ).getLayoutParams();
    assertEquals( "" + (int) ( 80 * 320 / 240.0 ) + "," + (int) ( 42 * 470 / 320.0 ) + "," + (int) ( 152 * 320 / 240.0 ) + "," + (int) ( 28 * 470 / 320.0 ),
        at.x + "," + at.y + "," + at.width + "," + at.height );
    assertEquals( "Farm name", ( (TextView) control( "FarmLabel" ) ).getText().toString() );
    assertTrue( control( "Litres" ) instanceof android.widget.EditText );
    assertEquals( "Save", ( (Button) control( "Save" ) ).getText().toString() );
    assertEquals( "Sample taken", ( (CheckBox) control( "Sample" ) ).getText().toString() );
    android.widget.Spinner farms = control( "Farms" );
    assertEquals( "East farm", farms.getAdapter().getItem( 0 ).toString() );
    // the three farms, then the blank of no choice yet
    assertEquals( 4, farms.getAdapter().getCount() );
    ViewGroup quality = control( "Quality" );
    assertEquals( "Good|Fair|Poor", radioTexts( quality ) );
    assertEquals( 2, ( (ListView) control( "Answers" ) ).getAdapter().getCount() );
    assertTrue( control( "Sign" ) instanceof android.widget.ImageView );
    // the form opens on plane 1: a control of plane 2 waits hidden, those of plane 0 show on every plane
    assertEquals( View.INVISIBLE, ( (View) control( "Later" ) ).getVisibility() );
    // the grid: the columns of MFPTD over the rows of the data table, as SUM(CTRL(Collected), COL_IND(1)) adds them
    assertEquals( 22.5, (Double) org.robolectric.util.ReflectionHelpers.callInstanceMethod( runner.top(), "sumValues",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( String.class, "Collected" ),
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( int.class, 1 ) ), 0.001 );
  }

  static String radioTexts( ViewGroup group )
  {
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < group.getChildCount(); i++ )
    {
      View v = group.getChildAt( i );
      if( v instanceof ViewGroup ) sb.append( sb.length() > 0 ? "|" : "" ).append( radioTexts( (ViewGroup) v ) );
      else sb.append( sb.length() > 0 ? "|" : "" ).append( ( (TextView) v ).getText() );
    }
    return sb.toString();
  }

  @Test
  public void numberFieldOpensTheNumericKeyboardAndTakesTheValueTyped() throws IOException
  {
    install( "Dairy", "Update MFPGD Set PGDSVR = 7 Where PGDNOM = 'Litres'" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Dairy" ).tap( "ctrl:Litres" );
    assertEquals( "CTeclNum", runner.top().getClass().getSimpleName() );
    runner.tap( "CTeclNum_Edit=8.25" ).tap( "CTeclNum_btnOK" );
    assertTrue( runner.top() instanceof CMyFormDlg );
    // one decimal place (PGDDEC), shown in the field and kept in its project variable
    assertEquals( "8.3", ( (TextView) control( "Litres" ) ).getText().toString() );
    assertEquals( "8.3", CDadosCarregados.globalValues[7] );
  }

  @Test
  public void demoProjectIsClosedWithItsMessageWhenItsTimeIsUp() throws IOException
  {
    install( "Dairy" );
    write( new File( files, "KClient.ini" ), "[KConfig]\r\nDemoMode=Y\r\n".getBytes( StandardCharsets.UTF_8 ) );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Dairy" );
    assertEquals( "[KClientDlg, CMyFormDlg]", runner.opened.toString() );
    assertFalse( runner.top() instanceof CMyFormDlg );
    assertTrue( runner.dialogText().contains( "The demo time has expired" ) );
  }

  /** An action (MFACT row) of page 1: opcode with its text, run in that order on the control's event. */
  static String action( int ctrl, String event, int order, int opcode, String text )
  {
    return "Insert Into MFACT (ACTIDA, ACTIDF, ACTIDJ, ACTIDC, ACTEVN, ACTACT, ACTPAR, ACTORD) Values (" + order + ", 'MILKRUN', 1, " + ctrl
        + ", '" + event + "', " + opcode + ", '" + text + "', " + order + ")";
  }

  /** The comparison a = b of a condition, with the operator between the separators of level 1. */
  static String compare( String a, String op, String b )
  {
    return a + "\u0011301" + op + "\u0011301" + b;
  }

  // opcode 16 ends the project: the form closes with result 5 and KClientDlg takes over
  static final int IF = 31, ELSE = 25, END_IF = 32, LOOP = 70, END_LOOP = 71, CLOSE_PROJECT = 16;

  /** Installs Dairy with the Save button's script (opcode, text, opcode, text, …), opens it and taps Save: the form's result code. */
  int resultOfSave( Object... script ) throws IOException
  {
    String[] sql = new String[script.length / 2];
    for( int i = 0; i < sql.length; i++ ) sql[i] = action( 7, "X1", i + 1, (Integer) script[2 * i], (String) script[2 * i + 1] );
    install( "Dairy", sql );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    Activity form = runner.start( "Dairy" ).top();
    runner.tap( "ctrl:Save" );
    return org.robolectric.Shadows.shadowOf( form ).getResultCode();
  }

  @Test
  public void aButtonsClickRunsTheBranchItsConditionChooses() throws IOException
  {
    assertEquals( 0, resultOfSave( IF, compare( "CTRL(Litres)", "<", "10" ), ELSE, "", CLOSE_PROJECT, "", END_IF, "" ) );
    Activity form = runner.top();
    runner.tap( "ctrl:Litres=12" ).tap( "ctrl:Save" );
    assertEquals( 5, org.robolectric.Shadows.shadowOf( form ).getResultCode() );
  }

  @Test
  public void aLoopRunsItsBodyForEachRowOfItsQuery() throws IOException
  {
    collectionRows( "North farm", "12.5", "South farm", "7" );
    assertEquals( 5, resultOfSave( LOOP, "Select FARM From COLLECTION", IF, compare( "TVAR(0)", "=", "\"South farm\"" ), CLOSE_PROJECT, "",
        END_IF, "", END_LOOP, "" ) );
  }

  @Test
  public void anExpressionOfStringDateAndNumberFunctionsGivesItsValue() throws IOException
  {
    String and = "\u0011401AND\u0011401";
    assertEquals( 5, resultOfSave( IF, compare( "UPPERCASE(LEFT(\"milkrun\"\u00112024))", "=", "\"MILK\"" ) + and
        + compare( "ADDDAYS(\"20261213\"\u001120120)", "=", "\"20270102\"" ) + and + compare( "ROUND(2.345\u00112012)", "=", "2.35" ) + and
        + compare( "DATETIMEDIFF(\"20261213080000\"\u0011201\"20261213103015\"\u0011201\"HHMMSS\")", "=", "\"023015\"" ) + and
        + compare( "DATETIMEDIFF(\"20261213080000\"\u0011201\"20261214103015\"\u0011201\"\")", "=", "\"01023015\"" ),
        CLOSE_PROJECT, "", END_IF, "" ) );
  }

  @Test
  public void aFailingActionSetsTheErrorThatTheScriptTests() throws IOException
  {
    assertEquals( 5, resultOfSave( LOOP, "Select FARM From NOWHERE", END_LOOP, "", IF, compare( "ERRORCODE", "<", "0" ), CLOSE_PROJECT, "", END_IF, "" ) );
  }

  /** The rows of COLLECTION in the .KDB of a project: farm|litres|M_SYN, in the order they were added. */
  String collection( String project )
  {
    SqliteDatabase db = new SqliteDatabase();
    assertTrue( db.open( new File( files, project + "/" + project + ".KDB" ).getPath(), "", 1000, false, false ) );
    DbCursor q = new DbCursor( db );
    assertTrue( q.execute( "Select FARM, LITRES, M_SYN From COLLECTION Order By _ROWID_" ) );
    StringBuilder sb = new StringBuilder();
    for( q.moveToNext(); !q.isAtEnd(); q.moveToNext() ) sb.append( sb.length() > 0 ? ", " : "" ).append( q.getValue( 0 ) + "|" + q.getValue( 1 ) + "|" + q.getValue( 2 ) );
    q.freeTable();
    db.close();
    return sb.toString();
  }

  @Test
  public void aPageBoundToItsTableAddsMovesThroughChangesAndDeletesRecords() throws IOException
  {
    collectionRows( "North farm", "12.5", "South farm", "7" );
    // the buttons of opcodes 7 to 13, each running its one action
    String[] buttons = { "Add", "Change", "Delete", "Next", "Previous", "First", "Last" };
    java.util.List<String> sql = new java.util.ArrayList<>( java.util.List.of(
        "Update MFPGD Set PGDSID = 'COLLECTION', PGDSFD = 'FARM' Where PGDNOM = 'Farm'",
        "Update MFPGD Set PGDSID = 'COLLECTION', PGDSFD = 'LITRES' Where PGDNOM = 'Litres'" ) );
    for( int i = 0; i < buttons.length; i++ )
    {
      sql.add( control( 20 + i, buttons[i], 5, 8 + 32 * i, 290, 30, 24, buttons[i], "PGDEVN='X1'" ) );
      sql.add( action( 20 + i, "X1", 20 + i, 7 + i, "" ) );
    }
    install( "Dairy", sql.toArray( new String[0] ) );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "Dairy" ).tap( "ctrl:Farm=East farm" ).tap( "ctrl:Litres=3" ).tap( "ctrl:Add" );
    assertEquals( "North farm|12.5|Y, South farm|7|Y, East farm|3|N", collection( "Dairy" ) );
    StringBuilder shown = new StringBuilder();
    for( String move : new String[] { "First", "Next", "Next", "Last", "Previous" } )
    {
      runner.tap( "ctrl:" + move );
      shown.append( ( (TextView) control( "Farm" ) ).getText() ).append( '|' );
    }
    assertEquals( "North farm|South farm|East farm|East farm|South farm|", shown.toString() );
    runner.tap( "ctrl:Litres=8" ).tap( "ctrl:Change" );
    assertEquals( "North farm|12.5|Y, South farm|8|N, East farm|3|N", collection( "Dairy" ) );
    runner.tap( "ctrl:Delete" );
    assertEquals( "North farm|12.5|Y, East farm|3|N", collection( "Dairy" ) );
    assertEquals( "East farm", ( (TextView) control( "Farm" ) ).getText().toString() );
  }

  @Test
  public void leavingTheFormReturnsToTheProjectGrid() throws IOException
  {
    install( "Dairy" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( null ).tap( "projectGridView#0" );
    Activity form = runner.top();
    assertTrue( form instanceof CMyFormDlg );
    form.onBackPressed();
    runner.settle();
    assertEquals( Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf( form ).getResultCode() );
    assertTrue( runner.top() instanceof KClientDlg );
    assertEquals( null, CDadosCarregados.projectDb );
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

  /** The stand-in sync server, started on this machine over a folder of its own, with its master password. */
  SyncServer server( String masterPassword ) throws IOException
  {
    SyncServer server = new SyncServer( new File( app.getCacheDir(), "server" ), 0, masterPassword );
    new Thread( server ).start();
    return server;
  }

  /** Terminal 7's server settings typed into the settings screen of the grid's Sync dialog, which then stays open. */
  ProgramRunner serverSettings( int port, String tries, String masterPassword, boolean encrypted )
  {
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( null ).tap( "project_SyncronizeButton" ).tap( "CSincronizarDlg_ButtonServer" ).tap( "CSincronizarServerDlg_EditServer=127.0.0.1" )
        .tap( "CSincronizarServerDlg_EditPort=" + port ).tap( "CSincronizarServerDlg_EditTimeout=5" ).tap( "CSincronizarServerDlg_EditTries=" + tries )
        .tap( "CSincronizarServerDlg_EditPassword=" + masterPassword ).tap( "CSincronizarServerDlg_EditTerminal=7" );
    if( encrypted ) runner.tap( "CSincronizarServerDlg_CheckEncrypted" );
    return runner.tap( "CSincronizarServerDlg_ButtonSave" );
  }

  static String read( File f ) throws IOException
  {
    return new String( java.nio.file.Files.readAllBytes( f.toPath() ), StandardCharsets.UTF_8 );
  }

  @Test
  public void commandLineImportsFromTheServer() throws IOException
  {
    SyncServer server = server( "Secret1" );
    projectZip( server.folder, "Dairy" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    runner.start( "1 Dairy 127.0.0.1 " + server.port() + " 5 1 0 Secret1" );
    server.close();
    assertTrue( new File( files, "Dairy/Dairy.KPR" ).exists() );
    assertEquals( "[KClientDlg, CSincronizarDlg, CMyFormDlg]", runner.opened.toString() );
  }

  @Test
  public void syncSendsToPCAndReceivesTheProjectAndRowsWaitingOnTheServer() throws IOException
  {
    SyncServer server = server( "Secret1" );
    File outbox = new File( server.folder, "terminals/7/ToPDA" );
    projectZip( outbox, "Dairy" );
    write( new File( outbox, "Collected.KDF" ), "\u0002A\u0008COLLECTION\u0008North farm\u000812.5\u0003\r\n".getBytes( StandardCharsets.UTF_8 ) );
    write( new File( files, "ToPC/Readings.txt" ), "North farm 12.5".getBytes( StandardCharsets.UTF_8 ) );
    serverSettings( server.port(), "1", "Secret1", false ).tap( "CSincronizarDlg_ButtonSync" );
    server.close();
    assertEquals( "North farm 12.5", read( new File( server.folder, "terminals/7/ToPC/Readings.txt" ) ) );
    assertFalse( new File( files, "ToPC/Readings.txt" ).exists() );
    assertTrue( new File( files, "Dairy/Dairy.KPR" ).exists() );
    // rows wait in ToPDA for the data import of the project that opens them
    assertTrue( read( new File( files, "ToPDA/Collected.KDF" ) ).contains( "North farm" ) );
    assertEquals( 0, new File( server.folder, "terminals/7/ToPDA" ).list().length );
  }

  @Test
  public void anEncryptedSyncSendsAndReceivesFiles() throws IOException
  {
    SyncServer server = server( "Secret1" );
    write( new File( server.folder, "terminals/7/ToPDA/Notice.txt" ), "Route changed".getBytes( StandardCharsets.UTF_8 ) );
    write( new File( files, "ToPC/Readings.txt" ), "North farm 12.5".getBytes( StandardCharsets.UTF_8 ) );
    serverSettings( server.port(), "1", "Secret1", true ).tap( "CSincronizarDlg_ButtonSync" );
    server.close();
    assertEquals( "North farm 12.5", read( new File( server.folder, "terminals/7/ToPC/Readings.txt" ) ) );
    assertEquals( "Route changed", read( new File( files, "ToPDA/Notice.txt" ) ) );
  }

  @Test
  public void aSyncThatTheServerRefusesOrThatFindsNoServerIsReported() throws IOException
  {
    SyncServer server = server( "Secret1" );
    write( new File( files, "ToPC/Readings.txt" ), "North farm 12.5".getBytes( StandardCharsets.UTF_8 ) );
    serverSettings( server.port(), "1", "Wrong", false ).tap( "CSincronizarDlg_ButtonSync" );
    server.close();
    assertTrue( runner.dialogText().contains( "Error synchronizing with server!" ) );
    assertTrue( new File( files, "ToPC/Readings.txt" ).exists() );
    assertFalse( new File( server.folder, "terminals/7" ).exists() );
    // the server is gone now: the one retry of the settings is made, 3 s later, before the error
    long started = System.currentTimeMillis();
    runner.tap( "dialog:OK" ).tap( "CSincronizarDlg_ButtonSync" );
    assertTrue( System.currentTimeMillis() - started >= 3000 );
    assertTrue( runner.dialogText().contains( "Error synchronizing with server!" ) );
  }

  /**
   * The stand-in server with its data source Dairy (user milk, password Cream) made by the given SQL,
   * and project Dairy installed with its grid's table COLLECTION in that data source (MFODB) through
   * the server of MFSYN 1.
   */
  SyncServer remoteDairy( String... sql ) throws Exception
  {
    SyncServer server = server( "Secret1" );
    server.textKey = NativeSqlite3.sqlite3MyField1( 5 );
    java.util.Properties login = new java.util.Properties();
    login.setProperty( "user", "milk" );
    login.setProperty( "password", "Cream" );
    try( java.sql.Connection c = new org.h2.Driver().connect( "jdbc:h2:" + new File( server.folder, "databases/Dairy" ).getAbsolutePath(), login );
        java.sql.Statement st = c.createStatement() )
    {
      for( String s : sql ) st.execute( s );
    }
    install( "Dairy", "Insert Into MFODB (ODBIDP, ODBIDF, ODBNUM, ODBNOM, ODBODB, ODBOUS, ODBOPW, ODBUAQ, ODBPRF, ODBNLO, ODBLTM, ODBRTM) Values (0, 'MILKRUN', 1, 'Dairy', 'Dairy', 'milk', '"
        + stored( "Cream" ) + "', 1, '', '0', 0, 0)",
        "Insert Into MFSYN (SYNNUM, SYNIDF, SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL) Values (1, 'MILKRUN', '127.0.0.1', " + server.port()
            + ", 5, 1, 0, '" + stored( "Secret1" ) + "', '0')" );
    ProgramRunner.usePackage( "com.milerel.kclientv36" );
    return server;
  }

  /** A password as a project stores it: encrypted with the client's key #1. */
  static String stored( String password )
  {
    return org.robolectric.util.ReflectionHelpers.callStaticMethod( com.milerel.kclientlibv36.StringUtils.class, "encryptText",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( String.class, password ),
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( String.class, NativeSqlite3.sqlite3MyField1( 1 ) ),
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( boolean.class, true ) );
  }

  @Test
  public void aGridShowsTheRowsOfItsTableOnTheRemoteDatabase() throws Exception
  {
    SyncServer server = remoteDairy( "Create Table COLLECTION (FARM Varchar(40), LITRES Decimal(10, 1))",
        "Insert Into COLLECTION Values ('North farm', 12.5), ('South farm', 7)" );
    runner.start( "Dairy" );
    server.close();
    Object grid = control( "Collected" );
    assertEquals( 2, (int) org.robolectric.util.ReflectionHelpers.callInstanceMethod( grid, "getRowCount" ) );
    assertEquals( "North farm", org.robolectric.util.ReflectionHelpers.callInstanceMethod( grid, "getCellValue",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( int.class, 0 ), org.robolectric.util.ReflectionHelpers.ClassParameter.from( int.class, 0 ) ) );
    assertEquals( 19.5, (Double) org.robolectric.util.ReflectionHelpers.callInstanceMethod( runner.top(), "sumValues",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( String.class, "Collected" ),
        org.robolectric.util.ReflectionHelpers.ClassParameter.from( int.class, 1 ) ), 0.001 );
  }

  @Test
  public void aRemoteQueryThatFailsIsShownWithTheServersMessage() throws Exception
  {
    SyncServer server = remoteDairy( "Create Table FARMS (NAME Varchar(40))" );
    runner.start( "Dairy" );
    server.close();
    assertTrue( runner.dialogText(), runner.dialogText().contains( "Error executing query!" ) );
    assertTrue( runner.dialogText(), runner.dialogText().contains( "Table \"COLLECTION\" not found" ) );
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
