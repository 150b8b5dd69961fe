package com.milerel.kclientlibv36;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.view.MotionEvent;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class CDadosCarregados extends Application {
   public static int mode;
   public static final String K_VERSION = "V3.6.0 2016-04-15";
   public static boolean active;
   public static boolean paused;
   public static boolean useThread;
   public static boolean demoMode;
   public static boolean enabledFlag;
   public static boolean syncEnabled;
   public static String basePath;
   public static String logPath;
   public static String reportPath;
   public static Activity currentActivity;
   public static String deviceId;
   public static String sessionKey;
   public static AppSession appSession = new AppSession();
   public static String cbdValue;
   public static int appResizeMode;
   public static double textScale;

   // Control characters used as separators
   public static final String STX = String.valueOf('\u0002');
   public static final String EOT = String.valueOf('\u0004');
   public static final String ENQ = String.valueOf('\u0005');

   public static String hostName = "";
   // Key used to open and attach encrypted databases
   public static String attachKey = "";
   public static String enqPath = "";
   public static String lastMessage = "";
   public static String pendingText = "";
   public static String lastLog = "";

   public static final UUID bluetoothUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   public static final BluetoothSocket[] bluetoothSockets = new BluetoothSocket[40];
   public static final SerialPort[] serialPorts = new SerialPort[40];

   public static AtomicInteger requestCounter = new AtomicInteger(0);
   public static AtomicInteger responseCounter = new AtomicInteger(0);

   public static volatile Intent pendingIntent = null;
   public static volatile boolean stopRequested = false;
   public static volatile boolean pollingActive = false;
   public static volatile CMyFormDlg currentForm = null;


   public static long timestamp = 0L;
   public static int tempdbs = 0;
   public static int screenMode = 2;

   public static MotionEvent lastMotionEvent = null;

   public static String pressedButton = "";

   public static volatile int connState = 0;
   public static volatile String sendBuffer = "";
   public static volatile String recvBuffer = "";

   public static volatile ActivityLoader loader = null;

   public static final double piValue = Math.atan2(0.0, -1.0);

   public static ExecutorService executor = Executors.newCachedThreadPool();

   public static volatile IntHolder counterHolder = new IntHolder(0);

   public static int mouseX = 0;
   public static int mouseY = 0;
   public static String tempPath = "";
   public static String tempName = "";
   public static boolean cancelled = false;
   public static String cmdBuffer = "";
   public static int pageIndex = 0;
   public static int lineIndex = 0;
   public static int retries = 0;
   public static int offset = 0;
   public static int copies = 1;

   public static double[] widthScale = new double[2];
   public static double[] heightScale = new double[2];
   public static boolean[] flipX = new boolean[2];
   public static double[] zoomX = new double[2];
   public static double[] zoomY = new double[2];
   public static boolean[] flipY = new boolean[2];
   public static double[] dpiX = new double[2];
   public static double[] dpiY = new double[2];

   public static double densityX = 1.0;
   public static double densityY = 1.0;

   public static Paint bitmapPaint = new Paint();

   public static Typeface arialTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
   public static Typeface courierTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
   public static Typeface tahomaTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
   public static Typeface timesTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

   public static boolean useTypeface = true;

   public static String lastCommand = "";
   public static String lastResponse = "";

   public static SqliteDatabase primaryDb = null;
   public static SqliteDatabase configDb = null;

   public static String terminalNumber = "1";
   public static int transportMode = 2;

   public static String syncFolder = "KC36";
   public static String userName = "";
   public static String password = "";
   public static String serverUrl = "";
   public static String regionCode = "";
   public static String syncLogPath = "";

   public static int bufferCount = 10;
   public static int bufferIndex = 0;
   public static String[] requestLabels = new String[bufferCount];
   public static String[] responseLabels = new String[bufferCount];

   // Names of the attached databases, each one wrapped in STX ... ETX
   public static String attachedDbs = "";

   public static String[] globalValues = new String[1000];
   public static boolean[] globalFlags = new boolean[1000];

   public static Socket[] tcpSockets = new Socket[10];
   public static DatagramSocket[] udpSockets = new DatagramSocket[10];
   public static BluetoothSocket[] btSockets = new BluetoothSocket[10];
   public static int[] socketStates = new int[10];
   public static RandomAccessFile[] files = new RandomAccessFile[10];
   public static boolean[] fileOpen = new boolean[10];

   public static String[] statusMessages = new String[60];
   public static String[] printerMessages = new String[50];

   public static String demoBuffAlocator = "HFGNGFIGGJIGFHFN";

   public static ReentrantLock[] locks = new ReentrantLock[10];
   public static int activeLocks = 0;

   public static ProjectEntry projectEntry = new ProjectEntry();

   public static volatile IntHolder pollCounter = new IntHolder(0);

   public static boolean errorFlag = false;
   public static int errorCode = 0;
   public static String errorText = "";
   public static String warnText = "";

   public static ScanReceiver scanReceiver = null;
   public static com.StarMicronics.jasura.BarcodeReader barcodeReader = null;
   public static PollingTask pollingTask = null;
   public static ScannerController scannerController = new ScannerController();
   public static BarcodeScanner barcodeScanner = null;
   public static ScannerManager scannerManager = null;
   public static ScannerController2 scannerController2 = new ScannerController2();

   public static int stateIdle = 1;
   public static int stateReady = 1;
   public static int stateWaiting = 2;
   public static int stateScanning = 3;
   public static int stateDone = 4;
   public static int stateError = 5;

   public static int sentCount = 0;
   public static int recvCount = 0;
   public static int errorCount = 0;
   public static int skipCount = 0;
   public static int retryCount2 = 0;
   public static int totalCount = 0;

   public static String printerName = "";
   public static int printerPort = 0;
   public static String printerState = "0";
   public static String printerModel = "";

   public static String lineEnding = "\r\n";

   public static int rowCount = 0;
   public static int colCount = 0;

   public static BluetoothAdapter bluetoothAdapter = null;

   public static org.apache.a.a.a.c httpClient = null;
   public static int httpStatus = 0;
   public static org.apache.a.a.d.d httpEntity = null;
   public static org.apache.a.a.c.b httpParams = null;

   public static LocationManager locationManager = null;
   public static GpsLocationListener locationListener = null;
   public static NmeaReceiver nmeaListener = null;

   public static double gpsScale = 1.0;
   public static String gpsStatus = "";

   public static String okLabel = "OK";
   public static String cancelLabel = "Cancel";
   public static String spaceLabel = "Space";
   public static String capsLockLabel = "Caps Lock";
   public static String shiftLabel = "Shift";
   public static String clearLabel = "Clear";
   public static String enterLabel = "Enter";

   // Launcher and project state
   public static String commandLine = "";
   public static String nextCommandLine = "";
   public static String projectStack = "";
   // '|' can't stand in a file name, so it can't stand in a project name
   public static final String projectSeparator = "|";
   public static String projectName = "";
   public static String projectPath = "";
   public static String projectStatusText = "";
   public static String lastValue = "";
   public static long launchTimeStamp = 0L;
   public static int mainThreadId = 0;
   public static SqliteDatabase projectDb = null;
   public static SqliteDatabase dataDb = null;
   public static SessionPool remoteDb = null;
   public static String cryptKey = "";
   public static String nativeKey3 = "";
   public static String nativeKey4 = "";
   public static String nativeKey101 = "";
   public static String nativeKey102 = "";
   public static String nativeKey103 = "";
   public static String terminalName = "";
   public static String syncUser = "";
   public static String syncPassword = "";
   public static String fontsPath = "";
   public static String defaultLanguage = "1";
   public static int designWidth = 0;
   public static int designHeight = 0;
   public static int designUpperBar = 0;
   public static int designLowerBar = 0;
   public static int rotationMode = 0;
   public static int projectIdleTime = 0;
   public static int projectExecMode = 0;
   public static float scaledDensity = 1.0f;
   public static int screenWidth = 0;
   public static int screenHeight = 0;
   public static int eventKeyMode = 0;
   public static int barcodeReaderMode = 0;
   public static String barcodeFormats = "";
   public static boolean alfClr = false;
   public static boolean blockDelUpNoWhereOn = false;
   public static boolean blockDelUpNoWhereOff = false;
   public static boolean sqlInjectionOn = false;
   public static boolean globalKeywordState = false;
   public static boolean limitedLicense = false;
   public static boolean projectFlag = false;
   public static boolean motorolaEt1 = false;

   // Sync files
   public static String incomingFile1 = "";
   public static String kdfPath = "";
   public static String zipPath = "";
   public static String exportFilePath = "";
   public static String importFilePath = "";
   public static String importFileInfo = "";
   public static int folderMapCount = 0;
   public static String[] folderMapPrefixes = new String[0];
   public static String[] folderMapFolders = new String[0];
   public static boolean useTextFiles = false;

   // Script and form state
   public static final String separator = ";";
   public static String autoFillValue = "";
   public static int lastEventCode = 0;
   public static int clickedIndex = 0;
   public static String formIdText = "";
   public static ErrorContext loadedState = null;
   public static IntHolder loadedIndex = new IntHolder(0);
   public static IntHolder loadedCount = new IntHolder(0);
   public static boolean stateLoaded = false;
   public static String configVersion = "";
   public static String scanValueVariable = "";
   public static String scanSymbologyVariable = "";
   public static boolean intentLaunchFailed = false;
   public static boolean phoneCallFailed = false;
   public static int barcodeScanResult = 0;
   public static final int jpegImageType = 2;
   public static final int tiffImageType = 3;
   public static final int pcxImageType = 4;
   public static final int pngImageType = 5;

   static {
      widthScale[0] = 1.0;
      widthScale[1] = 1.0;
      heightScale[0] = 1.0;
      heightScale[1] = 1.0;
      flipX[0] = false;
      flipX[1] = false;
      zoomX[0] = 1.0;
      zoomX[1] = 1.0;
      zoomY[0] = 1.0;
      zoomY[1] = 1.0;
      flipY[0] = false;
      flipY[1] = false;
      dpiX[0] = 1.0;
      dpiX[1] = 1.0;
      dpiY[0] = 1.0;
      dpiY[1] = 1.0;
      bitmapPaint.setAntiAlias(true);
      bitmapPaint.setFilterBitmap(true);
      bitmapPaint.setDither(true);
   }

   public static void initialize(Activity activity) {
      openConfigDatabase();

      for (int i = 0; i < 10; ++i) {
         tcpSockets[i] = null;
         udpSockets[i] = null;
         btSockets[i] = null;
      }
      for (int i = 0; i < 10; ++i) files[i] = null;
      for (int i = 0; i < 10; ++i) locks[i] = new ReentrantLock();
      for (int i = 0; i < 40; ++i) {
            serialPorts[i] = null;
            bluetoothSockets[i] = null;
      }
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      fillStatusMessages();
      fillPrinterMessages();
      arialTypeface = Typeface.createFromAsset(activity.getAssets(),"Fonts/arial.ttf");
      courierTypeface = Typeface.createFromAsset(activity.getAssets(),"Fonts/cour.ttf");
      tahomaTypeface = Typeface.createFromAsset(activity.getAssets(),"Fonts/tahoma.ttf");
      timesTypeface = Typeface.createFromAsset(activity.getAssets(),"Fonts/times.ttf");
      if (arialTypeface == null) arialTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      if (courierTypeface == null) courierTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      if (tahomaTypeface == null) tahomaTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      if (timesTypeface == null) timesTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      loader = new ActivityLoader(activity);
   }

   static boolean openConfigDatabase() {
      boolean result = false;

      if (configDb != null) {
         configDb.close();
         configDb = null;
         System.gc();
      }

      String dbFile = StringUtils.toForwardSlashes(basePath + "\\Kalipso.KDB");
      boolean createTables = !StringUtils.fileExists(dbFile);

      configDb = new SqliteDatabase();
      if (!configDb.open(dbFile, "", 1000, true, false)) {
         StringUtils.showMessage("Error. Unable to connect to the terminal configuration Data Base.", currentActivity);
      }
      else {
         DbCursor query = new DbCursor(configDb);
         if (!createTables) {
            if (!query.execute("select * from sqlite_master where tbl_name='MFTER'")) {
               StringUtils.showMessage("Error. Unable to read the terminal configuration Data Base.", currentActivity);
               query.freeTable();
               return false;
            }
            if (query.getRowCount() == 0) createTables = true;
         }
         if (createTables) {
            if (!query.execute("CREATE TABLE MFSYN (SYNNUM INT, SYNDSC NTEXT, SYNTIP SMALLINT, SYNPRT INT, SYNBDR SMALLINT, SYNPAR SMALLINT, SYNDTB SMALLINT, SYNSTB SMALLINT, SYNFLX SMALLINT, SYNTMO INT, SYNTNT INT, SYNTMW INT, SYNREC NTEXT, SYNALT NTEXT, SYNNOM NTEXT, SYNSRV NTEXT, SYNTEL NTEXT, SYNUSR NTEXT, SYNPWD NTEXT, SYNMPW NTEXT, SYNCMG INT, SYNACL NTEXT, SYNSYN NTEXT, Primary Key(SYNNUM))")) {
               StringUtils.showMessage("Error. Unable to create the terminal configuration Data Base.", currentActivity);
               query.freeTable();
               return false;
            }
            if (!query.execute("CREATE TABLE MFTER (TERPAR NTEXT, TERDSC NTEXT, TERVAL NTEXT, TERACL NTEXT, TERSYN NTEXT, Primary Key(TERPAR))")) {
               StringUtils.showMessage("Error. Unable to create the terminal configuration Data Base.", currentActivity);
               query.freeTable();
               return false;
            }
            if (!query.execute("Insert Into MFTER(TERPAR, TERVAL, TERDSC) Values('COD','1','Codigo do terminal')")) {
               StringUtils.showMessage("Error. Unable to create the terminal configuration Data Base.", currentActivity);
               query.freeTable();
               return false;
            }
         }
         terminalNumber = StringUtils.loadTerminalParam(query, "COD", null);
         if (StringUtils.parseIntSafe(terminalNumber) == 0) terminalNumber = "1";
           int[] array = new int[19];
           array[0] = 8; array[1] = 2; array[2] = 4; array[3] = 7; array[4] = 5; array[5] = 4; array[6] = 3; array[7] = 8;
           array[8] = 5; array[9] = 3; array[10] = 2; array[11] = 7; array[12] = 6; array[13] = 5; array[15] = 8;
           array[16] = 3; array[17] = 2; array[18] = 7;
           if (!loadConfig()) query.freeTable();
         else {
            File pdaFolder = new File(StringUtils.toForwardSlashes(basePath + "\\ToPDA"));
            pdaFolder.mkdirs();
            pdaFolder.mkdir();
            File pcFolder = new File(StringUtils.toForwardSlashes(basePath + "\\ToPC"));
            pcFolder.mkdirs();
            pcFolder.mkdir();
            syncLogPath = StringUtils.toForwardSlashes(basePath + "\\LogSinc.txt");
            query.freeTable();
            result = true;
         }
      }
      return result;
   }

   static boolean loadConfig() {
      DbCursor query = new DbCursor(configDb);
      IniFile iniFile = new IniFile();
      iniFile.load(StringUtils.toForwardSlashes(basePath + "\\KClient.ini"));
      transportMode = 2;
      if (!StringUtils.loadTerminalParam(query, "MIS-SNT", null).equals(deviceId)) {
         ensureTerminalParams(query);
      }
      cbdValue = StringUtils.loadTerminalParam(query, "MIS-CBD", null);
      String demo = iniFile.getString("KConfig", "DemoMode", StringUtils.loadTerminalParam(query, "DEM", null));
      demoMode = demo.equalsIgnoreCase("Y") || demo.equalsIgnoreCase("YES");
      if (demoMode) {
         appSession.sessionKey = "3385";
      }
      query.freeTable();
      return true;
   }

   static boolean ensureTerminalParams(DbCursor query) {
      boolean flag = false;

      StringHolder versionMajorPart = new StringHolder("");
      StringHolder versionMinorPart = new StringHolder("");
      StringUtils.currentDateTime(versionMajorPart, versionMinorPart);
      if (!query.execute("Select TERVAL From MFTER Where TERPAR='MIS-CBD'")) {
            StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
      }
      else {
            query.moveToFirst();
            if (query.isAtEnd()
                  && !query.execute("Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-CBD','" + versionMajorPart.value + versionMinorPart.value + "','N')")) {
               StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
            }
            else if (!query.execute("Select TERVAL From MFTER Where TERPAR='MIS-SNT'")) {
               StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
            }
            else {
               query.moveToFirst();
               if (query.isAtEnd()) {
                  if (!query.execute("Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-SNT','" + StringUtils.deviceId("3.0.0") + "','N')")) {
                     StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
                     return flag;
                  }
                  if (!query.execute("Update MFTER Set TERVAL='" + versionMajorPart.value + versionMinorPart.value + "' Where TERPAR='MIS-CBD'")) {
                     StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
                     return flag;
                  }
               }
               else if (!query.getValue(0).equals(StringUtils.deviceId("3.0.0"))) {
                  if (!query.execute("Update MFTER Set TERVAL='" + versionMajorPart.value + versionMinorPart.value + "' Where TERPAR='MIS-CBD'")) {
                     StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
                     return flag;
                  }
                  if (!query.execute("Update MFTER Set TERVAL='" + StringUtils.deviceId("3.0.0") + "' Where TERPAR='MIS-SNT'")) {
                     StringUtils.showMessage("Error reading the configuration from the Data Base terminal!", currentActivity);
                     return flag;
                  }
               }
               flag = true;
            }
         }
      return flag;
   }

   static void fillStatusMessages() {
      statusMessages[0] = "Establishing local connection...";
      statusMessages[1] = "Opening COM port ";
      statusMessages[2] = "Opened COM port ";
      statusMessages[3] = "Unable to send identification!";
      statusMessages[4] = "Didn't received confirmation!";
      statusMessages[5] = "Invalid confirmation!";
      statusMessages[6] = "Authorized!";
      statusMessages[7] = "Not authorized!";
      statusMessages[8] = "Failed to establish local connection...";
      statusMessages[9] = "Unable to open COM port ";
      statusMessages[10] = "Establishing GSM connection...";
      statusMessages[11] = "Calling ";
      statusMessages[12] = "Call Established!";
      statusMessages[13] = "Failed to establish GSM connection...";
      statusMessages[14] = "Invalid phone number!";
      statusMessages[15] = "Phone busy!";
      statusMessages[16] = "TimeOut calling ";
      statusMessages[17] = "Error writing to port ";
      statusMessages[18] = "Establishing TCP/IP connection...";
      statusMessages[19] = "Opening port ";
      statusMessages[20] = "Opened port ";
      statusMessages[21] = "Failed to establish TCP/IP connection...";
      statusMessages[22] = "Unable to connect to ";
      statusMessages[23] = "Sending files!";
      statusMessages[24] = "Sent all files!";
      statusMessages[25] = "Error in communication!";
      statusMessages[26] = "Error compressing file ";
      statusMessages[27] = "Error sending file ";
      statusMessages[28] = "Receiving files!";
      statusMessages[29] = "Error receiving files!";
      statusMessages[30] = "Received all files!";
      statusMessages[31] = "Error receiving files!";
      statusMessages[32] = "Unable to send end of communication!";
      statusMessages[33] = "Didn't receive end of communication!";
      statusMessages[34] = "End of communication!";
      statusMessages[35] = "Processing files!";
      statusMessages[36] = "Online Request!";
      statusMessages[37] = "Sending request!";
      statusMessages[38] = "Error sending request!";
      statusMessages[39] = "Waiting for answer!";
      statusMessages[40] = "Error receiving answer!";
      statusMessages[41] = "Received answer!";
      statusMessages[42] = "Error! Invalid answer!";
      statusMessages[43] = "Error copying file!";
      statusMessages[44] = "Receiving answer...";
      statusMessages[45] = "Processing files on server!";
      statusMessages[46] = "Please wait...";
      statusMessages[47] = "Establishing Bluetooth connection...";
      statusMessages[48] = "Ok";
      statusMessages[49] = "Abort";
      statusMessages[50] = "Cancel";
      statusMessages[51] = "Ignore";
      statusMessages[52] = "No";
      statusMessages[53] = "Retry";
      statusMessages[54] = "Yes";
   }

   static void setStatusMessage(int index, String message) {
      if (index < 60 && index >= 0) {
         statusMessages[index] = message;
      }
   }

   // Scales a size according to the current scale mode
   public static int scaleFontSize(int value) {
      if (appResizeMode == 3) {
         value = (int) (value * densityX);
      } else if (appResizeMode != 2) {
         value = (int) (value * textScale);
      }
      return value;
   }

   // Stores a value globally when no form is given, else in the form's own slots
   public static void setVariable(CMyFormDlg dlg, FormValues formValues, int index, String value, boolean setFlag, boolean flag) {
      if (dlg == null && formValues == null) {
         if (index >= 0 && index < 1000) {
            if (setFlag) {
               globalFlags[index] = flag;
            }
            globalValues[index] = value;
         }
      } else if (dlg != null) {
         if (index >= 0 && index < 100) {
            if (setFlag) {
               dlg.flags[index] = flag;
            }
            dlg.values[index] = value;
         }
      } else if (formValues != null && index >= 0 && index < 100) {
         if (setFlag) {
            formValues.flags[index] = flag;
         }
         formValues.values[index] = value;
      }
   }

   public static void clearProjectEntry(ProjectEntry entry) {
      if (entry != null) {
         entry.code = 0;
         entry.name = "";
         entry.description = "";
         entry.type = 0;
      }
   }

   static void setProjectEntry(ProjectEntry entry, int code, String name, String description, int type) {
      if (entry != null) {
         entry.code = code;
         entry.name = name;
         entry.description = description;
         entry.type = type;
      }
   }

   static boolean isDatabaseAttached(String name) {
      return attachedDbs.indexOf(String.valueOf('\u0002') + name + String.valueOf('\u0003')) >= 0;
   }

   static String attachDatabase(String name, String fileName, String key) {
      String result;
      if (name.equals("")) {
         result = "No database name specified!";
      } else if (fileName.equals("")) {
         result = "No file name specified for database \"" + name + "\"!";
      } else {
         String path = StringUtils.toForwardSlashes(fileName);
         if (isDatabaseAttached(name)) {
            result = "A DataBase named \"" + name + "\" is already connected!";
         } else {
            // "MSS:" keys carry the administrator password of an MSS database
            if (StringUtils.left(key, 4).equals("MSS:")) {
               result = checkMssDatabase(path, StringUtils.substringFrom(key, 4));
               if (!result.equals("")) {
                  return result;
               }
               key = attachKey;
            }
            DbCursor query = new DbCursor(dataDb);
            if (!query.execute(key.equals("") ? "Attach Database \"" + path + "\" As " + name
                  : "Attach Database \"" + path + "\" As " + name + " KEY '" + key + "'")) {
               query.freeTable();
               result = "Error attaching database \"" + name + "\" with file \"" + path + "\"!\r\n" + query.lastError;
            } else {
               attachedDbs = attachedDbs + String.valueOf('\u0002') + name + String.valueOf('\u0003');
               query.freeTable();
               result = "";
            }
         }
      }
      return result;
   }

   static String detachDatabase(String name) {
      String result;
      if (name.equals("")) {
         result = "No database name specified!";
      } else if (!isDatabaseAttached(name)) {
         result = "A DataBase named \"" + name + "\" is not connected!";
      } else {
         DbCursor query = new DbCursor(dataDb);
         if (!query.execute("Detach Database " + name)) {
            query.freeTable();
            result = "Error detaching database \"" + name + "\"!\r\n" + query.lastError;
         } else {
            attachedDbs = attachedDbs.replace(String.valueOf('\u0002') + name + String.valueOf('\u0003'), "");
            query.freeTable();
            result = "";
         }
      }
      return result;
   }

   static String checkMssDatabase(String fileName, String adminPassword) {
      SqliteDatabase database = new SqliteDatabase();
      String result;
      if (!database.open(fileName, attachKey, 1000, false, false)) {
         result = "Error connecting to MSS database with file \"" + fileName + "\"!\r\n";
      } else {
         StringHolder holder = new StringHolder("");
         DbCursor query = new DbCursor(database);
         if (!readMssParameter(query, "PWA", holder).equals("")) {
            database.close();
            query.freeTable();
            result = "Error connecting to MSS database with file \"" + fileName + "\"!\r\n" + query.lastError;
         } else {
            database.close();
            result = !holder.value.equals(adminPassword) ? "Error connecting to MSS database! Invalid administrator password!" : "";
         }
      }
      return result;
   }

   static String readMssParameter(DbCursor query, String parameter, StringHolder holder) {
      String result;
      if (holder == null) {
         result = "";
      } else if (!query.execute("Select TERVAL From MSTER Where TERPAR='" + parameter + "'")) {
         result = "Error reading parameter from MSS Database!\r\n" + query.lastError;
      } else {
         query.moveToFirst();
         if (!query.isAtEnd()) {
            holder.value = query.getValue(0);
         } else {
            holder.value = "";
         }
         result = "";
      }
      return result;
   }

   static String getPrinterMessage(int index) {
      return index >= 0 && index < 25 ? printerMessages[index] : "";
   }

   static String formatPrinterMessage(int first, String middle, int second, String suffix) {
      return first < 0 && second < 0 ? ""
            : first >= 25 ? ""
            : second >= 25 ? ""
            : first < 0 ? middle + printerMessages[second] + suffix
            : second < 0 ? printerMessages[first] + middle + suffix
            : printerMessages[first] + middle + printerMessages[second] + suffix;
   }

   static void fillPrinterMessages() {
      printerMessages[0] = "Can't open file\"";
      printerMessages[1] = "\"";
      printerMessages[2] = "Error reading the Document from Database!";
      printerMessages[3] = "Error selecting printer.";
      printerMessages[4] = "Error reading printer layout.";
      printerMessages[5] = "Wrong Number of arguments for the function:";
      printerMessages[6] = "Error executing printer instruction.";
      printerMessages[7] = "Invalid SQL Function!";
      printerMessages[8] = "Error executing N1 SQL function!";
      printerMessages[9] = "Error executing N2 SQL function!";
      printerMessages[10] = "Error reading printer layout or end of layout not found!";
      printerMessages[11] = "Error registering Printer CE or invalid license!";
      printerMessages[12] = "Error executing N3 SQL function!";
      printerMessages[13] = "Continue Printing?";
      printerMessages[14] = "Click ok to continue printing...";
      printerMessages[15] = "Can't open port.";
      printerMessages[16] = "Error initializing printer!";
      printerMessages[17] = "Can't configure Serial Port!";
      printerMessages[18] = "Error reading the tables from the Data Base!";
      printerMessages[19] = "Error reading synchronization configuration!";
      printerMessages[20] = "Error executing an SQL query in a remote database!";
      printerMessages[21] = "Error writing to printer port!";
      printerMessages[22] = "Error validating certified documents requirements!";
      printerMessages[23] = "Error generating barcode image!";
      printerMessages[24] = "Error starting/finishing page or document in printer";
      printerMessages[25] = "Error creating file!";
   }

   // Stores an action's error where ERRORCODE, ERRORMSG, IERRORCODE and ERRORACTIONID read it
   public static void reportError(ControlContext ctx, int code, String message, String internalCode, int actionId) {
      if (ctx != null && ctx.info != null) {
         ctx.info.index = code;
         ctx.info.name = message;
         ctx.info.path = internalCode;
         ctx.info.selectedIndex = actionId;
      }
   }

   public static void reportSuccess(ControlContext ctx) {
      reportError(ctx, 0, "", "", 0);
   }

   // Keeps a script's loop state for the next executor
   public static void storeState(ErrorContext state) {
      loadedState = state;
      stateLoaded = true;
   }
}
