package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cds.CDS.Milkrun.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CSincronizarDlg extends Activity
{
	int importMode;
	boolean importDataAuto;
	boolean createDataBase;
	boolean startSync;

	ArrayList<String> logLines = new ArrayList<String>();

	ArrayAdapter<String> adapter = null;
	ListView listView = null;
	boolean hasErrors = false;
	String dataPathSuffix = "";
	Handler handler = new Handler();
	boolean recordEnabled = true;

	String serverName = "";
	String telephone = "";
	String userName = "";
	String password = "";
	String serverHost = "";
	String connectionType = "";
	String port = "";
	String baudRate = "";
	String parity = "";
	String dataBits = "";
	String stopBits = "";
	String flowControl = "";
	String timeout = "";
	String tentativeTimeout = "";
	String waitTimeout = "";
	boolean aclEnabled = false;
	String masterPassword = "";
	String projectsDir = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(android.R.style.Theme_DeviceDefault);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.csincronizardlg);

		Intent intent = getIntent();

		importMode = intent.getIntExtra("m_importAuto", 0);
		importDataAuto = intent.getBooleanExtra("m_importDataAuto", false);
		createDataBase = intent.getBooleanExtra("m_createDataBase", false);
		startSync = intent.getBooleanExtra("m_startSinc", false);

		projectsDir = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\");

		listView = (ListView)findViewById(R.id.CSincronizarDlg_List);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logLines);

		listView.setAdapter(adapter);

		findViewById(R.id.CSincronizarDlg_ButtonExit).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.CSincronizarDlg_ButtonSync).setOnClickListener(new SyncClickListener(this));
		findViewById(R.id.CSincronizarDlg_ButtonImportFromSD).setOnClickListener(new FetchClickListener(this));

		((Button)findViewById(R.id.CSincronizarDlg_ButtonImportFromSD)).setText("Import From SD\r\n(" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + ")");

		findViewById(R.id.CSincronizarDlg_ButtonServer).setOnClickListener(new OpenServerClickListener(this));

		loadServerSettings(1);

		if ( startSync || importMode > 0 )
		{
			findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.CSincronizarDlg_ButtonExit).setEnabled(false);
			findViewById(R.id.CSincronizarDlg_ButtonSync).setEnabled(false);
			findViewById(R.id.CSincronizarDlg_ButtonImportFromSD).setEnabled(false);

			CDadosCarregados.executor.execute(new SyncRefreshTask(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( requestCode == 4 && resultCode == 1 )
			loadServerSettings(1);
	}

	void showSyncResult()
	{
		synchronize();

		if ( !hasErrors )
			handler.post(new SyncDlgCancelTask(this));
		else
			handler.post(new SyncDlgShowControls1(this));
	}

	boolean loadServerSettings(int syncNum)
	{
		boolean rv = true;

		if ( syncNum <= 0 )
		{
			TextView textView = (TextView)findViewById(R.id.CSincronizarDlg_LabelAddress);

			textView.setText("Server not configured!");
		}
		else
		{
			String sql = "Select SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW, SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, "
			+ "SYNCMG, SYNACL From MFSYN Where SYNNUM=" + StringUtils.intToString(syncNum);

			DbCursor cursor = new DbCursor(CDadosCarregados.configDb);

			if ( !cursor.execute(sql) )
			{
				StringUtils.showAlert("", "Error reading table MFSYN!\r\n" + cursor.lastError, this);

				cursor.freeTable();

				rv = false;
			}
			else
			{
				cursor.moveToNext();

				if ( cursor.isAtEnd() )
				{
					TextView textView = (TextView)findViewById(R.id.CSincronizarDlg_LabelAddress);

					connectionType = "3";

					serverHost = port = "";

					textView.setText("Server not configured!");

					cursor.freeTable();

					rv = false;
				}
				else
				{
					connectionType = cursor.getValue(0);
					port = cursor.getValue(1);
					baudRate = cursor.getValue(2);
					parity = cursor.getValue(3);
					dataBits = cursor.getValue(4);
					stopBits = cursor.getValue(5);
					flowControl = cursor.getValue(6);
					timeout = cursor.getValue(7);
					tentativeTimeout = cursor.getValue(8);
					waitTimeout = cursor.getValue(9);
					recordEnabled = !cursor.getValue(10).equalsIgnoreCase("N");
					serverName = cursor.getValue(12);
					serverHost = cursor.getValue(13);
					telephone = cursor.getValue(14);
					userName = cursor.getValue(15);
					password = StringUtils.decryptText(cursor.getValue(16), CDadosCarregados.cryptKey, true);
					masterPassword = StringUtils.decryptText(cursor.getValue(17), CDadosCarregados.cryptKey, true);
					aclEnabled = StringUtils.parseIntSafe(StringUtils.getFieldByChar(cursor.getValue(19), 0, '\u0002')) == 1 ? true : false;

					if ( connectionType.equals("") )
						connectionType = "\"\"";

					if ( port.equals("") )
						port = "\"\"";

					if ( baudRate.equals("") )
						baudRate = "\"\"";

					if ( parity.equals("") )
						parity = "\"\"";

					if ( dataBits.equals("") )
						dataBits = "\"\"";

					if ( stopBits.equals("") )
						stopBits = "\"\"";

					if ( flowControl.equals("") )
						flowControl = "\"\"";

					if ( timeout.equals("") )
						timeout = "\"\"";

					if ( tentativeTimeout.equals("") )
						tentativeTimeout = "\"\"";

					if ( waitTimeout.equals("") )
						waitTimeout = "\"\"";

					if ( serverHost.equals("") )
						serverHost = "\"\"";

					if ( telephone.equals("") )
						telephone = "\"\"";

					cursor.freeTable();

					TextView textView = (TextView)findViewById(R.id.CSincronizarDlg_LabelAddress);
					textView.setText(serverHost + ":" + port);
				}
			}
		}

		return rv;
	}

	boolean isSyncEnabled()
	{
		return false;
	}

	void importFromSd()
	{
		importMode = 1;
		importDataAuto = true;
		createDataBase = true;

		projectsDir = StringUtils.toForwardSlashes(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "\\");

		synchronize();

		importMode = 0;
		importDataAuto = false;
		createDataBase = false;

		projectsDir = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\");
	}

	void synchronize()
	{
		hasErrors = false;

		if ( !startSync && importMode <= 0 )
		{
		}

		logLines.clear();

		refreshList();

		ProjectSynchronizer synchronizer = new ProjectSynchronizer(this);

		appendLog("Initializing Synchronization...");

		byte[] temp = new byte[1024 * 1];

		if ( importMode <= 0 && !synchronizer.transferFiles() )
		{
			StringUtils.showMessage("", "Error synchronizing with server!", this, handler);
		}

		// Zipped project files (.KZP)

		for ( ;; )
		{
			File file = new File(projectsDir);

			File[] fileArray = file.listFiles();

			if ( fileArray == null ) break;

			String entryName;
			String extension;
			String filePath;

			for ( int i = 0; i < fileArray.length; i++ )
			{
				extension = StringUtils.right(fileArray[i].getName(), 4);

				if ( !extension.equalsIgnoreCase(".KZP") )
				{
					continue;
				}

				String sourceZipPath = fileArray[i].getAbsolutePath();

				entryName = fileArray[i].getName();
				entryName = StringUtils.left(entryName, entryName.length() - 4);

				appendLog("Processing project " + entryName);

				// Create directory

				new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName)).mkdir();

				// Unzip project zip file

				ZipInputStream inputStream = null;

				try
					{
					inputStream = new ZipInputStream(new FileInputStream(sourceZipPath));
					}
				catch (Exception e)
					{
					appendLog("Error opening project file \"" + sourceZipPath + "\"");

					appendLog(e.getMessage());

					hasErrors = true;

					continue;
					}

				ZipEntry zipEntry = null;
				int count;

				try
					{
					zipEntry = inputStream.getNextEntry();
					}
				catch (Exception e)
					{
					appendLog("Error reading project file \"" + sourceZipPath + "\"");

					appendLog(e.getMessage());

					hasErrors = true;

					continue;
					}

				BufferedOutputStream outputStream = null;

				String keyFileKey = "";
				boolean doOver = false;

				while ( zipEntry != null )
				{
					boolean createMe = false;

					filePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + zipEntry.getName());

					boolean entryInside = isInsideDirectory(new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName)), new File(filePath));

					if ( !entryInside )
					{
						appendLog("Invalid file name \"" + zipEntry.getName() + "\" in project file \"" + sourceZipPath + "\"");

						hasErrors = true;
					}

					if ( entryInside && StringUtils.right(zipEntry.getName(), 3).equalsIgnoreCase("KPR") && StringUtils.fileExists(filePath) )
					{
						SqliteDatabase keyFile = new SqliteDatabase();

						if ( keyFile.open(filePath, "", 1000, false, true) )
						{
							DbCursor cursor = new DbCursor(keyFile);

							keyFileKey = StringUtils.loadTerminalParam(cursor, "DB_ENCRYPT_KEY", null);
							keyFileKey = StringUtils.decryptText(keyFileKey, CDadosCarregados.cryptKey, true);

							cursor.freeTable();

							System.gc();

							keyFile.close();
						}
					}

					// An existing database is either kept, repaired or replaced
					if ( entryInside && StringUtils.right(zipEntry.getName(), 3).equalsIgnoreCase("KDB") && StringUtils.fileExists(filePath) )
					{
						if ( importMode == 1 )
							createMe = false;
						else if ( importMode == 2 )
						{
							createMe = true;

							doOver = true;
						}
						else
						{
							IntHolder result_out = new IntHolder( -1 );

							StringUtils.showAlertAndWait("", "The project " + entryName + " already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", this, handler, result_out);

							if ( result_out.value == 0 )
							{
								createMe = true;

								doOver = true;
							}
						}
					}
					else
						createMe = entryInside;

					if ( createMe )
					{
						try
							{
							outputStream = new BufferedOutputStream(new FileOutputStream(filePath));

							// Extract entry to the output stream

							while ( (count = inputStream.read(temp)) > 0 )
								{
								outputStream.write(temp, 0, count);
								}

							outputStream.flush();

							outputStream.close();
							outputStream = null;
							}
						catch (Exception e)
							{
							appendLog("Error unzipping file \"" + zipEntry.getName() + "\" from project file \"" + sourceZipPath + "\"");

							appendLog(e.getMessage());

							try
								{
								if ( outputStream != null )
									{
									outputStream.close();
									outputStream = null;
									}
								}
							catch (Exception ee)
								{
								}

							try
								{
								inputStream.close();
								}
							catch (Exception ee)
								{
								}

							inputStream = null;

							zipEntry = null;

							hasErrors = true;

							continue;
							}
						}

					try
						{
						zipEntry = inputStream.getNextEntry();
						}
					catch (Exception e)
						{
						appendLog("Error reading project file \"" + sourceZipPath + "\"");

						appendLog(e.getMessage());

						hasErrors = true;

						zipEntry = null;
						}
				}

				// Close the input stream

				try
					{
					inputStream.close();
					}
				catch (Exception ee)
					{
					}

				inputStream = null;

				String dirPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\" + entryName);

				CDadosCarregados.incomingFile1 = dirPath + ".KPE";
				CDadosCarregados.kdfPath = dirPath + ".KDF";
				CDadosCarregados.zipPath = fileArray[i].getAbsolutePath();

				String projectFilePath;
				String databaseFilePath;

				if ( dataPathSuffix.equals("") )
				{
					projectFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".KPR");
					databaseFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".KDB");
				}
				else
				{
					projectFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".KPR");
					databaseFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".KDB");
				}

				SqliteDatabase keyFile = new SqliteDatabase();

				SqliteDatabase database = new SqliteDatabase();

				if ( !keyFile.open(projectFilePath, "", 1000, false, true) )
				{
					appendLog("Error creating project ");

					hasErrors = true;
				}
				else
				{
					DbCursor cursor = new DbCursor(keyFile);

					String projectKey = StringUtils.loadTerminalParam(cursor, "DB_ENCRYPT_KEY", null);
					projectKey = StringUtils.decryptText(projectKey, CDadosCarregados.cryptKey, true);

					cursor.freeTable();

					System.gc();

					if ( doOver )
						keyFileKey = projectKey;

					if ( keyFileKey.equals("") && !StringUtils.fileExists(databaseFilePath) )
						keyFileKey = "XPTO";

					appendLog("Project " + entryName + " created!");

					if ( createDataBase )
					{
						if ( !database.open(databaseFilePath, keyFileKey, 1000, false, false) )
						{
							appendLog("Error creating project " + entryName);

							keyFile.close();

							hasErrors = true;

							continue;
						}

						if ( !synchronizer.createTables(keyFile, database, false) )
						{
							appendLog("Error creating tables for project " + entryName);

							if ( !keyFileKey.equals(projectKey) )
								database.rekey(projectKey);

							keyFile.close();
							database.close();

							hasErrors = true;

							continue;
						}

						if ( !keyFileKey.equals(projectKey) )
							database.rekey(projectKey);

						if ( StringUtils.fileExists(CDadosCarregados.kdfPath) )
						{
							IntHolder result_out = new IntHolder( -1 );

							if ( importDataAuto )
								result_out.value = 1;
							else
								StringUtils.showAlertAndWait("", "Do you wish to import data to this project?", this, handler, result_out);

							if ( result_out.value == 1 )
							{
								if ( !synchronizer.importData(keyFile, database) )
								{
									appendLog("Error adding data to project " + entryName);

									keyFile.close();
									database.close();

									hasErrors = true;

									continue;
								}

								appendLog("Data added to project " + entryName);
							}
							else
								{
								CDadosCarregados.kdfPath = "";
								CDadosCarregados.zipPath = "";
								}
						}

						database.close();
					}

					synchronizer.finish();

					keyFile.close();

					ProjectSynchronizer.unzipProject(entryName);
				}
			}

			break;
		}

		// Project files (.KPE)

		for ( ;; )
		{
			File file = new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\"));

			File[] fileArray = file.listFiles();

			if ( fileArray == null ) break;

			for ( int i = 0; i < fileArray.length; i++ )
			{
				String extension = StringUtils.right(fileArray[i].getName(), 4);

				if ( !extension.equalsIgnoreCase(".KPE") )
				{
					continue;
				}

				String sourceZipPath = fileArray[i].getAbsolutePath();

				int extraLen = 4;

				int lengthZ = fileArray[i].getName().length();
				String entryName = StringUtils.mid(fileArray[i].getName(), 0, lengthZ - extraLen);

				appendLog("Processing project " + entryName);

				String keyFilePath;
				String bitmapFilePath;

				if ( dataPathSuffix.equals("") )
				{
					// Create directory

					new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName)).mkdir();

					keyFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".KPR");
					bitmapFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".BMP");
				}
				else
				{
					keyFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".KPR");
					bitmapFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".BMP");
				}

				// true: repair the existing project, false: create or replace it
				boolean createMe = StringUtils.fileExists(keyFilePath);

				if ( createMe )
				{
					IntHolder result_out = new IntHolder( -1 );

					if ( importMode == 1 )
						result_out.value = 1;
					else if ( importMode == 2 )
						result_out.value = 0;
					else
						StringUtils.showAlertAndWait("", "The project " + entryName + " already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", this, handler, result_out);

					createMe = (result_out.value == 1);
				}

				if ( createMe )
				{
					appendLog("Project exists! Repairing...");
				}
				else
				{
					appendLog("Project exists! Creating/Replacing...");
				}

				String keyFileKey = "";

				if ( StringUtils.fileExists(keyFilePath) )
				{
					SqliteDatabase keyFile = new SqliteDatabase();

					if ( keyFile.open(keyFilePath, "", 1000, false, true) )
					{
						DbCursor cursor = new DbCursor(keyFile);

						keyFileKey = StringUtils.loadTerminalParam(cursor, "DB_ENCRYPT_KEY", null);
						keyFileKey = StringUtils.decryptText(keyFileKey, CDadosCarregados.cryptKey, true);

						cursor.freeTable();

						System.gc();

						keyFile.close();
					}
				}

				if ( !createMe )
				{
					new File(keyFilePath).delete();
					new File(bitmapFilePath).delete();
				}

				String dirPath;

				dirPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\" + entryName);

				CDadosCarregados.incomingFile1 = dirPath + ".KPE";
				CDadosCarregados.kdfPath = dirPath + ".KDF";
				CDadosCarregados.zipPath = "";

				String kprPath;
				String kdbPath;

				if ( dataPathSuffix.equals("") )
				{
					kprPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".KPR");
					kdbPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\" + entryName + "\\" + entryName + ".KDB");
				}
				else
				{
					kprPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".KPR");
					kdbPath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + dataPathSuffix + "\\" + entryName + ".KDB");
				}

				(new File(kprPath)).delete();

				if ( !createMe )
				{
					(new File(kdbPath)).delete();
				}

				SqliteDatabase keyFile = new SqliteDatabase();

				SqliteDatabase database = new SqliteDatabase();

				if ( !keyFile.open(kprPath, "", 1000, false, true) )
				{
					appendLog("Error creating project " + entryName);

					hasErrors = true;
				}
				else if ( !synchronizer.createEmptyProject(keyFile) )
				{
					appendLog("Error creating project " + entryName);

					keyFile.close();

					hasErrors = true;
				}
				else
				{
					if ( keyFileKey.equals("") && !StringUtils.fileExists(kdbPath) )
						keyFileKey = "XPTO";

					if ( createDataBase )
					{
						if ( !database.open(kdbPath, keyFileKey, 1000, false, false) )
						{
							appendLog("Error creating project " + entryName);

							keyFile.close();

							hasErrors = true;

							continue;
						}
					}

					if ( !synchronizer.integrateSyncFile(keyFile) )
					{
						appendLog("Error adding data to project " + entryName);

						keyFile.close();

						if ( createDataBase )
							database.close();

						hasErrors = true;

						continue;
					}

					String projectKey;

					{
						DbCursor cursor = new DbCursor(keyFile);

						projectKey = StringUtils.loadTerminalParam(cursor, "DB_ENCRYPT_KEY", null);
						projectKey = StringUtils.decryptText(projectKey, CDadosCarregados.cryptKey, true);

						cursor.freeTable();

						System.gc();
					}

					appendLog("Project " + entryName + " created!");

					if ( createDataBase )
					{
						if ( !synchronizer.createTables(keyFile, database, !createMe) )
						{
							appendLog("Error creating tables for project " + entryName);

							if ( !keyFileKey.equals(projectKey) )
								database.rekey(projectKey);

							keyFile.close();
							database.close();

							hasErrors = true;

							continue;
						}

						if ( !keyFileKey.equals(projectKey) )
							database.rekey(projectKey);

						if ( StringUtils.fileExists(CDadosCarregados.kdfPath) )
						{
							IntHolder result_out = new IntHolder( -1 );

							if ( importDataAuto )
								result_out.value = 1;
							else
								StringUtils.showAlertAndWait("", "Do you wish to import data to this project?", this, handler, result_out);

							if ( result_out.value == 1 )
							{
								if ( !synchronizer.importData(keyFile, database) )
								{
									appendLog("Error adding data to project " + entryName);

									keyFile.close();
									database.close();

									hasErrors = true;

									continue;
								}

								appendLog("Data added to project " + entryName);
							}
							else
								{
								CDadosCarregados.kdfPath = "";
								CDadosCarregados.zipPath = "";
								}
						}

						database.close();
					}

					synchronizer.finish();

					keyFile.close();
				}
			}

			break;
		}

		appendLog("Synchronization finished!");

		hasErrors = hasErrors || synchronizer.hadErrors;

		handler.post(new SyncDlgShowControls3(this));
	}

	private static boolean isInsideDirectory(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();

			return path.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	void refreshList()
	{
		if ( adapter != null )
			handler.post(new ScrollToBottomTask(this));
	}

	void appendLog(String line)
	{
		if ( adapter != null && line != null )
			handler.post(new AddLineTask(this, line));
	}
}
