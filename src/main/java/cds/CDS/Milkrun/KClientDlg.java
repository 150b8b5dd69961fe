package cds.CDS.Milkrun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.GridView;
import android.widget.TextView;

import com.milerel.kclientlibv36.CDadosCarregados;
import com.milerel.kclientlibv36.CMyFormDlg;
import com.milerel.kclientlibv36.CSincronizarDlg;
import com.milerel.kclientlibv36.CSplashInicioDlg;
import com.milerel.kclientlibv36.NativeSqlite3;
import com.milerel.kclientlibv36.PrinterClient;
import com.milerel.kclientlibv36.SessionPool;
import com.milerel.kclientlibv36.DeviceConnection;
import com.milerel.kclientlibv36.ProjectSynchronizer;
import com.milerel.kclientlibv36.StringUtils;
import com.milerel.kclientlibv36.StringHolder;
import com.milerel.kclientlibv36.ProjectListAdapter;
import com.milerel.kclientlibv36.SqliteDatabase;
import com.milerel.kclientlibv36.DbCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class KClientDlg extends Activity
{
	final Handler handler = new Handler();
  
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
	  final String packageName = getPackageName();
	  
    super.onCreate( savedInstanceState );
      
    StrictMode.setThreadPolicy( new StrictMode.ThreadPolicy.Builder().permitAll().build() );
    
    if( CDadosCarregados.currentForm != null )
    {
      finish();
      
      return;
    }
    
    CDadosCarregados.launchTimeStamp = StringUtils.uptimeMillis();
    CDadosCarregados.mainThreadId = android.os.Process.myTid();

    if( packageName.equalsIgnoreCase( "com.milerel.kclientv36" ) )
    {
      setContentView(R.layout.main);
    }  
    
    CDadosCarregados.currentActivity = this;
    
    loadNativeLibrary();
    
    if( android.os.Build.MANUFACTURER.toUpperCase().indexOf( "MOTOROLA" ) >= 0 &&
        android.os.Build.MODEL.equalsIgnoreCase( "ET1" ) )
    {
      CDadosCarregados.motorolaEt1 = true;
    }
    
    final Intent mainIntent = getIntent();
    
    CDadosCarregados.densityX = getResources().getDisplayMetrics().density;
    
    CDadosCarregados.appResizeMode = 3;
    
    CDadosCarregados.basePath = getApplicationContext().getFilesDir().getPath();
    CDadosCarregados.tempPath = getApplicationContext().getCacheDir().getPath();
    CDadosCarregados.currentActivity = this; 

    CDadosCarregados.deviceId = StringUtils.deviceId( "3.0.0" );
    CDadosCarregados.terminalName = String.valueOf( '\u0006' ) + StringUtils.padNumberInt( CDadosCarregados.deviceId.length(), 3 ) + CDadosCarregados.deviceId + "V3.6.0 2016-04-15";
    CDadosCarregados.remoteDb = new SessionPool();
    
    CDadosCarregados.initialize( this );

    for( int i = 0; i < 1000; ++i )
    {
      CDadosCarregados.setVariable( null, null, i, "", true, true );
    }
    
    if( packageName.equalsIgnoreCase( "com.milerel.kclientv36" ) )
    {
      {  
        loadProjectGrid();
        
        {
          ((TextView)findViewById( R.id.projectVersionLabel )).setText( "V3.6.0 2016-04-15" );
          
          findViewById( R.id.exitButton ).setOnClickListener( new ScannerConnector( this ) );
          
          findViewById( R.id.project_SyncronizeButton ).setOnClickListener( new SyncButtonListener( this, this ) );
          ((GridView)findViewById( R.id.projectGridView )).setOnItemClickListener( new ProjectClickListener( this ) );
          ((GridView)findViewById( R.id.projectGridView )).setOnItemLongClickListener( new ProjectLongClickListener( this ) );
        }
        
        CDadosCarregados.commandLine = mainIntent.getStringExtra("COMMANDLINE");
      
        if( CDadosCarregados.commandLine == null )
        {
          CDadosCarregados.commandLine = "";
        }
    
        if( !CDadosCarregados.commandLine.equals( "" ) )
        {
          if( CDadosCarregados.commandLine.startsWith( "1 " ) || CDadosCarregados.commandLine.startsWith( "2 " ) )
          {
            StringUtils.runOnUiThread( false, handler, new ImportProjectTask( this ) );
          }
          else
          {
            CDadosCarregados.commandLine = StringUtils.trimBoth( CDadosCarregados.commandLine );
          
            int p = CDadosCarregados.commandLine.indexOf( '?' );

            String projectName = CDadosCarregados.commandLine;
          
            if( p >= 0 )
            {
              projectName = StringUtils.left( CDadosCarregados.commandLine, p );
            }
          
            CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + projectName;

            StringUtils.runOnUiThread( false, handler, new CommandLineProjectTask( this ) );          
          }
        }
      }
      
      return;
    }

    {
      String projectName = StringUtils.getFieldByChar( packageName, 2, '.' );

      String s1 = "";

      byte [] buf = new byte[ 128 ];

      try
      {
        String path = new StringBuilder().append(StringUtils.normalizePath(CDadosCarregados.basePath,false)).append(projectName).append("/").append(projectName).append(".KPT").toString();

        FileInputStream f = new FileInputStream(path);

        int n = f.read( buf, 0, buf.length );

        f.close();

        if( n > 0 )
        {
          s1 = StringUtils.bytesToChars( buf, n );
        }
      }
      catch( Exception ex ){}

      if( !s1.equals( "" ) )
      {
        String s2 = "";

        try
        {
          InputStream f = getAssets().open( projectName + ".KPT" );

          int n = f.read( buf, 0, buf.length );

          f.close();

          if( n > 0 )
          {
            s2 = StringUtils.bytesToChars( buf, n );
          }
        }
        catch( Exception ex ){}

        // the installed project matches the bundled one: open it directly
        if( s2.equals( s1 ) )
        {
          {
            CDadosCarregados.commandLine = projectName;
          
            CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + CDadosCarregados.commandLine;


            StringUtils.runOnUiThread( false, handler, new PackageProjectTask( this ) );
          }
          
          return;
        }
      }
    }
    
    {
      String projectName = StringUtils.getFieldByChar( packageName, 2, '.' );

      StringHolder errorMessageH = new StringHolder( "" );
      
      InputStream in;
      FileOutputStream out;

      try
      {
        in = getAssets().open( projectName + ".KZP" );

        out = new FileOutputStream( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA\\" + projectName + ".KZP" ) );
      }
      catch( Exception ex )
      {
        StringUtils.showMessage( ex.getMessage(), this );

        return;
      }

      boolean ok = StringUtils.copyStream( in, out, errorMessageH );
      
      if( !ok )
      {
        StringUtils.showMessage( errorMessageH.value, this );

        return;
      }

      CDadosCarregados.commandLine = projectName;
      
      CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + CDadosCarregados.commandLine;

      try
      {
        final Intent cSincronizarDlgIntent = new Intent( this, CSincronizarDlg.class );

        cSincronizarDlgIntent.putExtra( "m_importAuto", 1 );
        cSincronizarDlgIntent.putExtra( "m_importDataAuto", true );
        cSincronizarDlgIntent.putExtra( "m_createDataBase", true );

        startActivityForResult( cSincronizarDlgIntent, 3 );
      }
      catch( Exception ex )
      {
        StringUtils.showMessage( ex.getMessage(), this );

        return;
      }
    }
  }
	
	final void installShortcut( final String shortcutText )
	{
	  String errorMessage = ProjectSynchronizer.checkProjectName( shortcutText );
    
    if( !errorMessage.equals( "" ) )
    {
      StringUtils.showMessage( errorMessage, this );
    }
    else
    {
      final Intent s = new Intent( getApplicationContext(), KClientDlg.class );
    
      s.putExtra( "COMMANDLINE", shortcutText );
    
      Intent intent = new Intent();
      intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, s );
      intent.putExtra( Intent.EXTRA_SHORTCUT_NAME, shortcutText );

      String iconFileName = StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + shortcutText + "\\" + shortcutText + ".KIU\\1000" );
    
      File f = new File( iconFileName );
    
      if( f.exists() )
      {
        Bitmap bmp = null;
        
        try
        {
          Bitmap b = BitmapFactory.decodeFile( f.getAbsolutePath() );

          bmp = Bitmap.createScaledBitmap( b, 64, 64, true );
        }
        catch( Exception ex ){}
        
        if( bmp != null )
        {
          intent.putExtra( Intent.EXTRA_SHORTCUT_ICON, bmp );
        }
        else
        {
          intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher ) );
        }
      }
      else
      {
        intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher ) );
      }
    
      intent.setAction( "com.android.launcher.action.INSTALL_SHORTCUT" );
      sendBroadcast(intent);
    }
	}
	
	final void importProject()
  {
	  int importFrom = StringUtils.parseIntSafe( StringUtils.getFieldByChar( CDadosCarregados.commandLine, 0, ' ' ) );

    int r = 0;
    
    {
      if( importFrom == 1 )
      {
        String zipFile = "\\" + StringUtils.getFieldByChar( CDadosCarregados.commandLine, 1, ' ' ) + ".KZP";
        
        String zipFileFullName = StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA\\" + StringUtils.getFieldByChar( CDadosCarregados.commandLine, 1, ' ' )  + ".KZP" );

        if( !isInsideFolder( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA" ), zipFileFullName ) )
        {
          StringUtils.showMessage( "Invalid project name!", this );

          return;
        }
          
        final String userAgent = CDadosCarregados.terminalName.replace(' ','_');
        
        {
          DeviceConnection deviceConnection = new DeviceConnection( null, 3, StringUtils.parseIntSafe( StringUtils.getFieldByChar( CDadosCarregados.commandLine, 3, ' ' ) ),
                             StringUtils.getFieldByChar( CDadosCarregados.commandLine, 2, ' ' ), "",
                             StringUtils.parseIntSafe( StringUtils.getFieldByChar( CDadosCarregados.commandLine, 4, ' ' ) ),
                             StringUtils.parseIntSafe( StringUtils.getFieldByChar( CDadosCarregados.commandLine, 5, ' ' ) ),
                             0, 0, "", 0, 0, "X",

                             StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA" ),
                             StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPC" ),
                             CDadosCarregados.syncFolder,
                             StringUtils.parseIntSafe( CDadosCarregados.terminalNumber ), 
                             userAgent, 
                             CDadosCarregados.syncUser, CDadosCarregados.syncPassword, true,
                             StringUtils.getFieldByChar( CDadosCarregados.commandLine, 7, ' ' ),
                             StringUtils.getFieldByChar( CDadosCarregados.commandLine, 6, ' ' ).equals("1") );

          r = deviceConnection.sendFolder( zipFile, zipFileFullName, 1, true );
          
          if( r != 0 )
          {
            StringUtils.showMessage( deviceConnection.statusMessage, this );
          }
        }
      }
      else
      {
        if( importFrom == 2 )
        {
          {
            StringHolder errorMessage = new StringHolder( "" );
            
            {
              try
              {
                String extZipFile = StringUtils.toForwardSlashes( getApplicationContext().getExternalFilesDir( "storage" ).toString() + "\\" + StringUtils.getFieldByChar( CDadosCarregados.commandLine, 1, ' ' ) + ".KZP" );

                String intZipFile = StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA\\" + StringUtils.getFieldByChar( CDadosCarregados.commandLine, 1, ' ' ) + ".KZP" );

                if( !isInsideFolder( StringUtils.toForwardSlashes( getApplicationContext().getExternalFilesDir( "storage" ).toString() ), extZipFile ) ||
                    !isInsideFolder( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA" ), intZipFile ) )
                {
                  StringUtils.showMessage( "Invalid project name!", this );

                  return;
                }

                boolean ok = StringUtils.copyFile( extZipFile, intZipFile, false, errorMessage );

                if( !ok )
                {
                  r = -1;

                  StringUtils.showMessage( errorMessage.value, this );
                }
                else
                {
                  File toDelete = new File( extZipFile );
                  toDelete.delete();
                }
              }
              catch( Exception ex )
              {
                r = -1;

                StringUtils.showMessage( "Error importing project file!\r\n" + ex.getMessage(), this );
              }
            }
          }
        }
      }
    }

    {
      if( r == 0 )
      {
        CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + StringUtils.getFieldByChar( CDadosCarregados.commandLine, 1, ' ' );

        try
        {
          final Intent cSincronizarDlgIntent = new Intent( this, CSincronizarDlg.class );

          cSincronizarDlgIntent.putExtra( "m_importAuto", 1 );
          cSincronizarDlgIntent.putExtra( "m_importDataAuto", true );
          cSincronizarDlgIntent.putExtra( "m_createDataBase", true );

          startActivityForResult( cSincronizarDlgIntent, 3 );
        }
        catch( Exception ex )
        {
          StringUtils.showMessage( ex.getMessage(), this );

          return;
        }
      }
    }
  }
	
	private static boolean isInsideFolder( String folder, String path )
	{
	  try
	  {
	    String base = new File( folder ).getCanonicalPath();
	    String target = new File( path ).getCanonicalPath();

	    return target.startsWith( base.endsWith( File.separator ) ? base : base + File.separator );
	  }
	  catch( Exception ex )
	  {
	    return false;
	  }
	}
	
	private void loadNativeLibrary()
	{
	  System.loadLibrary( "NativeSqlite3" );

	  {
      CDadosCarregados.cryptKey = NativeSqlite3.sqlite3MyField1( 0x01 );
      CDadosCarregados.nativeKey3 = NativeSqlite3.sqlite3MyField1( 0x03 );
      CDadosCarregados.nativeKey4 = NativeSqlite3.sqlite3MyField1( 0x04 );
      DeviceConnection.encodingKey = NativeSqlite3.sqlite3MyField1( 0x05 );
      PrinterClient.key = DeviceConnection.encodingKey;
      CDadosCarregados.nativeKey101 = NativeSqlite3.sqlite3MyField1( 0x65 );
      CDadosCarregados.nativeKey102 = NativeSqlite3.sqlite3MyField1( 0x66 );
      CDadosCarregados.nativeKey103 = NativeSqlite3.sqlite3MyField1( 0x67 );
	  }
	}
	
	private void loadProjectGrid()
  {
	  GridView g = (GridView)findViewById( R.id.projectGridView );
    
    Display display = getWindowManager().getDefaultDisplay();

    int width = display.getWidth(); 

    g.setNumColumns( width / 150 );
    
    File[] files = new File( CDadosCarregados.basePath ).listFiles();
    
    int projCount = 0;

    //ProjectCount:
    {
      for( File f : files )
      {
        if( f.isDirectory() && new File( f.getPath() + "/" + f.getName() + ".KPR" ).exists() )
        {
          ++projCount;
        }
      }
    }
    
    String[] projectPath = new String[ projCount ];
    String[] projectText = new String[ projCount ];
    
    int i = 0;
    
    for( File f : files )
    {
      if( f.isDirectory() && new File( f.getPath() + "/" + f.getName() + ".KPR" ).exists() )
      {
        projectText[i] = f.getName();

        File ff = new File( f.getPath() + "/" + f.getName() + ".KIU/1000" );

        if( ff.exists() )
        {
          projectPath[i] = ff.getAbsolutePath();
        }
        else
        {
          projectPath[i] = "";
        }

        ++i;
      }
    }
    
    g.setAdapter( new ProjectListAdapter( this, projectPath, projectText ) );
  }
	
	void openProject()
	{
	  CDadosCarregados.syncFolder = "KC36";
	  
	  if( CDadosCarregados.projectStack.equals( "" ) )
	  {
      if( !CDadosCarregados.commandLine.equals( "" ) )
      {
        finish();
      }
              
      if( !getPackageName().equalsIgnoreCase( "com.milerel.kclientv36" ) )
      {
        finish();
      }
              
	    return;
	  }

	  int p = CDadosCarregados.projectStack.lastIndexOf( CDadosCarregados.projectSeparator );
    
	  if( p < 0 )
	  {
	    return;
	  }
    
	  CDadosCarregados.projectName = StringUtils.substringFrom( CDadosCarregados.projectStack, p + 1 );

	  CDadosCarregados.projectPath = StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + CDadosCarregados.projectName );
	      
      CDadosCarregados.projectStack = StringUtils.left( CDadosCarregados.projectStack, p );

      CDadosCarregados.lastValue = "";
      
      {
        String errorMessage = ProjectSynchronizer.checkProjectName( CDadosCarregados.projectName );

        if( !errorMessage.equals( "" ) )
        {
          return;
        }
        
        CDadosCarregados.clearProjectEntry( CDadosCarregados.projectEntry );
        
        SqliteDatabase projDb = new SqliteDatabase();
        
        if( !projDb.open( StringUtils.toForwardSlashes( CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectName + ".KPR" ), "", 1000, true, true ) )
        {
          StringUtils.showAlert("", "Error connecting to project database!\r\n" + projDb.name, this );

          return;
        }
          
        DbCursor local_queryPrj = new DbCursor( projDb );
      
        String s1 = StringUtils.loadTerminalParam( local_queryPrj, "DB_ENCRYPT_KEY", null );
  
        s1 = StringUtils.decryptText( s1, CDadosCarregados.cryptKey , true );
          
        if( StringUtils.loadTerminalParam( local_queryPrj, "KEDITION", null ).equals( "B" ) )
        {
          {
            if( !checkBasicLicense() )
            {
              StringUtils.showAlert( "" , "Error validating basic edition license!\r\nBasic Edition is currently only available for Unitech HT650!", this );

              local_queryPrj.freeTable();

              return;
            }
          }
        }
        
        SqliteDatabase dataDb = new SqliteDatabase();
        
        if( !dataDb.open( StringUtils.toForwardSlashes( CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectName + ".KDB" ), s1, 1000, false, false ) )
        {
          StringUtils.showAlert( "" , "Error connecting to data database!\r\n" + dataDb.name, this );

          local_queryPrj.freeTable();

          return;
        }
        
        CDadosCarregados.defaultLanguage = StringUtils.loadTerminalParam( local_queryPrj, "DEF_LANG", null );
        
        if( StringUtils.parseLongSafe( CDadosCarregados.defaultLanguage ) <= 0 )
        {
          CDadosCarregados.defaultLanguage = "1";
        }
        
        CDadosCarregados.projectFlag = false;
        
        CDadosCarregados.limitedLicense = false;

        {
          if( !local_queryPrj.execute( "Select PRJIDF From MFPRJ" ) )
          {
            StringUtils.showAlert( "", "Error reading project identifier!", this );
            
            local_queryPrj.freeTable();
            
            projDb.close();
            
            dataDb.close();
            
            return;
          }
          
          local_queryPrj.moveToNext();

          if( local_queryPrj.isAtEnd() )
          {
            StringUtils.showAlert( "", "Error reading project identifier!", this );
            
            local_queryPrj.freeTable();
            
            projDb.close();
            
            dataDb.close();
            
            return;
          }
          
          String projectIdent = local_queryPrj.getValue( 0 );
          
          String s5 = "aaaa";
          
          s5 = s5.replace( 'a', (char)4 );
          
          // an identifier starting with four characters of code 4 marks an expired license
          if( StringUtils.left( projectIdent, 4 ).equalsIgnoreCase( s5 ) )
          {
            StringUtils.showMessage( "The license for this project has expired. If you want to continue using Kalipso you need to buy a license.\r\nMore info at: http://www.vendor.example", this );
            
            {
              local_queryPrj.freeTable();
              
              projDb.close();
              dataDb.close();

              return;
            }
          }
        
          if( projectIdent.charAt(0) == 4 )
          {
            CDadosCarregados.limitedLicense = true;
          }
        }  
        
        if( !local_queryPrj.execute( "Select PAGIDJ, PAGIDF, PAGFSC, PAGWDT, PAGHGT, PAGDSC, PAGFPG, PAGTIT, PAGPOS, PAGXPS, PAGYPS, PAGBCR, PAGSQL, PAGIMG, PAGPTH, PAGBIX, PAGBIY, PAGBIW, PAGBIH, PAGHDD, PAGBIM, PAGEVN, PAGXP2, PAGYP2, PAGWD2, PAGHG2, PAGVSC, PAGHSC From MFPAG Where PAGFPG = 1" ) )
        {
          StringUtils.showMessage( "Error reading the first page from the Data Base!", this );
                                
          local_queryPrj.freeTable();
          
          projDb.close();
          dataDb.close();
            
          return;
        }
      
        local_queryPrj.moveToNext();
        
        if( local_queryPrj.isAtEnd() )
        {
          StringUtils.showMessage( "There is no first page in the project!", this );
          
          projDb.close();
          
          dataDb.close();
          
          return;
        }
        
        CDadosCarregados.projectDb = projDb;
        CDadosCarregados.dataDb = dataDb;
        
        CDadosCarregados.projectStatusText = "";

        {
          DbCursor queryPrjParam = new DbCursor( projDb );
              
          s1 = StringUtils.loadTerminalParam( queryPrjParam, "GLOBAL_KEYWORD_STATE", null );
              
          {
            if( s1.equals( "" ) )
            {
              CDadosCarregados.globalKeywordState = true;
            }
            else
            {
              CDadosCarregados.globalKeywordState = StringUtils.parseIntSafe( s1 ) != 0;
            }
          }
          
          CDadosCarregados.projectExecMode = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "PRJ_EXEC_MODE", null ) );
              
          if( CDadosCarregados.projectExecMode != 1 )
          {
            CDadosCarregados.projectExecMode = 2;
          }
                
          s1 = StringUtils.loadTerminalParam( queryPrjParam, "SQL_INJECTION_OFF", null );
                
          if( StringUtils.parseIntSafe( s1 ) == 1 )
          {
            dataDb.ready = true;
          }
          else
          {
            dataDb.ready = false;
          }
              
          if( StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "SQL_INJECTION_ON", null ) ) == 1 )
          {
            CDadosCarregados.sqlInjectionOn = true;
          }
          else
          {
            CDadosCarregados.sqlInjectionOn = false;
          }
          
          CDadosCarregados.eventKeyMode = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "EVN_KEY", null ) );
          
          if( CDadosCarregados.eventKeyMode != 1 && CDadosCarregados.eventKeyMode != 3 )
          {
            CDadosCarregados.eventKeyMode = 2;
          }
  
          CDadosCarregados.designWidth = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "TER_TEDWDT", null ) );
          CDadosCarregados.designHeight = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "TER_TEDHGT", null ) );
          CDadosCarregados.designUpperBar = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "TER_TEDUPB", null ) );
          CDadosCarregados.designLowerBar = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "TER_TEDLOB", null ) );

          CDadosCarregados.rotationMode = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "ROT_MOD", null ) );
              
          // scale factors for both screen orientations, index chosen by the current one
          {
              if( CDadosCarregados.designWidth > CDadosCarregados.designHeight )
              {
                int cnv = 1;
                
                double winxs = getWindowManager().getDefaultDisplay().getWidth();
                double winys = getWindowManager().getDefaultDisplay().getHeight();
            
                if( winxs < winys )
                {
                  cnv = 0;
                  
                  winxs = getWindowManager().getDefaultDisplay().getHeight();
                  winys = getWindowManager().getDefaultDisplay().getWidth();
                }
            
                CDadosCarregados.widthScale[0] = (double)winxs / CDadosCarregados.designWidth;
                CDadosCarregados.heightScale[0] = (double)winys / ((double)CDadosCarregados.designHeight - CDadosCarregados.designLowerBar);
            
                CDadosCarregados.widthScale[1] = (double)winys / CDadosCarregados.designHeight;
                CDadosCarregados.heightScale[1] = (double)winxs / ((double)CDadosCarregados.designWidth - CDadosCarregados.designLowerBar);
            
                if( CDadosCarregados.heightScale[cnv] != 1 )
                {
                  CDadosCarregados.heightScale[cnv] *= 0.90;
                }
              }
              else
              {
                int cnv = 1;
                
                double winxs = getWindowManager().getDefaultDisplay().getWidth();
                double winys = getWindowManager().getDefaultDisplay().getHeight();
            
                if( winxs > winys )
                {
                  cnv = 0;
                  
                  winxs = getWindowManager().getDefaultDisplay().getHeight();
                  winys = getWindowManager().getDefaultDisplay().getWidth();
                }
            
                CDadosCarregados.widthScale[0] = (double)winxs / CDadosCarregados.designWidth;
                CDadosCarregados.heightScale[0] = (double)winys / ((double)CDadosCarregados.designHeight - CDadosCarregados.designLowerBar);
            
                CDadosCarregados.widthScale[1] = (double)winys / CDadosCarregados.designHeight;
                CDadosCarregados.heightScale[1] = (double)winxs / ((double)CDadosCarregados.designWidth - CDadosCarregados.designLowerBar);
            
                if( CDadosCarregados.heightScale[cnv] != 1 )
                {
                  CDadosCarregados.heightScale[cnv] *= 0.90;
                }
              }
          }
              
          CDadosCarregados.textScale = Math.min( CDadosCarregados.widthScale[0], CDadosCarregados.heightScale[0] );

          DisplayMetrics displayMetrics = new DisplayMetrics();
          
          getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

          CDadosCarregados.textScale *= 1.2;

          CDadosCarregados.textScale /= displayMetrics.scaledDensity;

          CDadosCarregados.scaledDensity = displayMetrics.scaledDensity;

          CDadosCarregados.appResizeMode = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "APP_RESIZE", null ) );
          
          if( CDadosCarregados.appResizeMode != 1 && CDadosCarregados.appResizeMode != 2 )
          {
              CDadosCarregados.appResizeMode = 3;
          }
          
          CDadosCarregados.barcodeReaderMode = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "ZXING_MODE", null ) );
          
          CDadosCarregados.alfClr = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "ALFCLR", null ) ) != 0;
          
          CDadosCarregados.blockDelUpNoWhereOn = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "BLOCK_DEL_UP_NO_WHERE_ON", null ) ) != 0;

          CDadosCarregados.blockDelUpNoWhereOff = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "BLOCK_DEL_UP_NO_WHERE_OFF", null ) ) != 0;

          CDadosCarregados.projectIdleTime = StringUtils.parseIntSafe( StringUtils.loadTerminalParam( queryPrjParam, "PRJ_IDLE_TIME", null ) );

          CDadosCarregados.okLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_OK", null );

          CDadosCarregados.cancelLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_CANCEL", null );

          CDadosCarregados.spaceLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_SPACE", null );
          CDadosCarregados.capsLockLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_CAPSLOCK", null );
          CDadosCarregados.shiftLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_SHIFT", null );
          CDadosCarregados.clearLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_CLEAR", null );
          CDadosCarregados.enterLabel = StringUtils.loadTerminalParam( queryPrjParam, "KB_BTN_ENTER", null );
              
          {
            s1 = StringUtils.loadTerminalParam( queryPrjParam, "GPS_UNIT", null );
            
            if( s1.equals( "" ) )
            {
              CDadosCarregados.gpsScale = Math.pow( 10.0, 5 );
            }
            else
            {
              CDadosCarregados.gpsScale = Math.pow( 10.0, StringUtils.parseDoubleSafe( s1 ) - 1 );
            }
          }
          
          CDadosCarregados.syncFolder = StringUtils.loadTerminalParam( queryPrjParam, "MIS_PRODUCT_CODE", null );

          if( CDadosCarregados.syncFolder.equals( "" ) )
          {
            CDadosCarregados.syncFolder = "KC36";
          }
          
          //Set BARCODEFORMATS:
          {
            CDadosCarregados.barcodeFormats = com.google.zxing.BarcodeFormat.AZTEC.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.CODABAR.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.CODE_128.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.CODE_39.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.CODE_93.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.DATA_MATRIX.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.EAN_13.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.EAN_8.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.ITF.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.MAXICODE.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.PDF_417.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.QR_CODE.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.RSS_14.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.RSS_EXPANDED.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.UPC_A.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.UPC_E.toString();
            CDadosCarregados.barcodeFormats = CDadosCarregados.barcodeFormats + "," + com.google.zxing.BarcodeFormat.UPC_EAN_EXTENSION.toString();
          }
          
          {
            if( StringUtils.loadTerminalParam( queryPrjParam, "PRJ_SPLASH", null ).equals( "" ) )
            {
                try
                {
                    setVisible( false );

                    {
                      final Intent cMyFormDlgIntent = new Intent( this, CMyFormDlg.class );

                      cMyFormDlgIntent.putExtra( "m_lauchTimeStamp", CDadosCarregados.launchTimeStamp );

                      cMyFormDlgIntent.putExtra( "PAGIDJ", StringUtils.parseIntSafe( local_queryPrj.getValue(0) ) );

                      cMyFormDlgIntent.putExtra( "FIRST_FORM", true );

                      startActivityForResult( cMyFormDlgIntent, 1 );

                      {
                    	local_queryPrj.freeTable();
                    	queryPrjParam.freeTable();
                      }

                      return;
                    }
                }
                catch( Exception ex )
                {
                  setVisible( true );

                  StringUtils.showMessage( ex.getMessage(), this );
                }
            }
            else
            {
                try
                {
                    setVisible( false );

                    {
                      final Intent CSplashInicioDlgIntent = new Intent( this, CSplashInicioDlg.class );

                      startActivityForResult( CSplashInicioDlgIntent, 9 );
                    }
                }
                catch( Exception ex )
                {
                  setVisible( true );

                  StringUtils.showMessage( ex.getMessage(), this );
                }
            }
          }
          
          local_queryPrj.freeTable();
          queryPrjParam.freeTable();
        }
      }
	}

  boolean checkBasicLicense()
  {
    return( false );
  }
	
	@Override
  public void onActivityResult( int requestCode, int resultCode, Intent data)
  {
	  {
	    if( requestCode == 1 )
	    {
	      setVisible( true );

        CDadosCarregados.remoteDb.closeAllSessions();

        CDadosCarregados.currentForm = null;
          
	      if( CDadosCarregados.projectDb == null )
	      {
          if( !CDadosCarregados.commandLine.equals( "" ) )
          {
            finish();
          }
                
          if( !getPackageName().equalsIgnoreCase( "com.milerel.kclientv36" ) )
          {
            finish();
          }
                
	        return;
	      }
          
	      CDadosCarregados.projectDb.close();
	      CDadosCarregados.dataDb.close();
          
	      CDadosCarregados.projectDb = null;
	      CDadosCarregados.dataDb = null;
          
	      CDadosCarregados.syncFolder = "KC36";

	      if( resultCode == 6 || resultCode == 7 )
	      {
            {
              try
              {
                final Intent cSincronizarDlgIntent = new Intent( this, CSincronizarDlg.class );

                
                if( resultCode == 6 )
                {
                  cSincronizarDlgIntent.putExtra( "m_importAuto", 1 );
                }
                else
                {
                  cSincronizarDlgIntent.putExtra( "m_importAuto", 2 );
                }
                
                cSincronizarDlgIntent.putExtra( "m_importDataAuto", false );
                cSincronizarDlgIntent.putExtra( "m_createDataBase", true );

                startActivityForResult( cSincronizarDlgIntent, 3 );
              }
              catch( Exception ex )
              {
                StringUtils.showMessage( ex.getMessage(), this );
              }
                
              CDadosCarregados.projectStack = CDadosCarregados.projectStack + CDadosCarregados.projectSeparator + CDadosCarregados.projectName;
            }
	      }
          else 
          {
              if( resultCode == 9 )
              {
                CDadosCarregados.projectStack = "";
                
                {
                  final Intent s = new Intent( this, KClientDlg.class );

                  s.putExtra( "COMMANDLINE", CDadosCarregados.nextCommandLine );
                  
                  CDadosCarregados.nextCommandLine = "";

                  finish();
                  
                  startActivity( s );
                }
              }
              else
              {
                System.gc();

                openProject();
              }
          }
	    }
	    else if( requestCode == 3 )
	    {
          System.gc();

          String packageName = getPackageName();
          
          if( packageName.equalsIgnoreCase( "com.milerel.kclientv36" ) )
          {
            loadProjectGrid();
          }
          else
          {
            StringHolder sH = new StringHolder( "" );
            
            {
              try
              {
                String projectName = StringUtils.getFieldByChar( packageName, 2, '.' );

                InputStream in = getAssets().open( projectName + ".KPT" );

                FileOutputStream out = new FileOutputStream( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + projectName + "\\" + projectName + ".KPT" ) );

                StringUtils.copyStream( in, out, sH );
              }
              catch( Exception ex ){}  
            }
          }
          
          StringUtils.runOnUiThread(false, handler, new SyncFinishedTask( this ) );
	    }
        else if( requestCode == 9 )
        {
            {
              try
              {
                DbCursor local_queryPrj = new DbCursor( CDadosCarregados.projectDb );

                if( !local_queryPrj.execute( "Select PAGIDJ From MFPAG Where PAGFPG = 1" ) )
                {
                  StringUtils.showMessage( "Error reading the first page from the Data Base!", this);

                  {
                    local_queryPrj.freeTable();
                      
                    CDadosCarregados.projectDb.close();
                    CDadosCarregados.dataDb.close();

                    setVisible( true );
                  }

                  return;
                }

                local_queryPrj.moveToNext();

                {
                  final Intent cMyFormDlgIntent = new Intent( this, CMyFormDlg.class );

                  cMyFormDlgIntent.putExtra( "m_lauchTimeStamp", CDadosCarregados.launchTimeStamp );

                  cMyFormDlgIntent.putExtra( "PAGIDJ", StringUtils.parseIntSafe( local_queryPrj.getValue(0) ) );

                  cMyFormDlgIntent.putExtra( "FIRST_FORM", true );

                  startActivityForResult( cMyFormDlgIntent, 1 );

                  {
                	local_queryPrj.freeTable();
                  }

                  return;
                }
              }
              catch( Exception ex )
              {
                setVisible( true );

                StringUtils.showMessage( ex.getMessage(), this );
              }
            }
        }
	  }
  }
}
