package com.milerel.kclientlibv36;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SyncEngine
{
    //constructor
    public SyncEngine(Context context, Handler handler)
    {
      super();
      this.dialog = null;
      this.context = context;
      this.handler = handler;
      whereBuilder = new ExpressionEvaluator(dialog, handler);
      lineSeparator = "\r\n";
      fieldDelimiter = 8;
      fieldDelimiterText = String.valueOf(fieldDelimiter);
      openMarker = 2;
      openMarkerText = String.valueOf(openMarker);
      closeMarker = 3;
      closeMarkerText = String.valueOf(closeMarker);
    }

    //constructor
    public SyncEngine(CMyFormDlg dialog, Handler handler)
    {
      super();
      this.dialog = dialog;
      this.context = dialog;
      this.handler = handler;
      whereBuilder = new ExpressionEvaluator(this.dialog);
      lineSeparator = "\r\n";
      fieldDelimiter = 8;
      fieldDelimiterText = String.valueOf(fieldDelimiter);
      openMarker = 2;
      openMarkerText = String.valueOf(openMarker);
      closeMarker = 3;
      closeMarkerText = String.valueOf(closeMarker);
    }

    //properties
    CMyFormDlg dialog;
    String syncNumber;
    int syncMode;
    Context context;
    Handler handler;
    final int statusLineIndex = 1;
    final int progressLineIndex = 2;
    String emptyText = "";
    ExpressionEvaluator whereBuilder;
    String lineSeparator;
    char fieldDelimiter;
    String fieldDelimiterText;
    char openMarker;
    String openMarkerText;
    char closeMarker;
    String closeMarkerText;
    String exportListing;
    String importListing;
    String commandGroup;
    boolean silentMode;
    int errorCode;
    String errorMessage;
    String errorTrace;
    int recordCount;
    String statusLine = "";
    String progressLine = "";
    int progressCounter;
    boolean receiveEnabled;
    ProgressDialog2 session;

    String connectionType;
    String port;
    String driverName;
    String parameterSet;
    String dataDatabase;
    String sysDatabase;
    String flexFlag;
    String timeoutRead;
    String timeoutTotal;
    String timeoutWait;
    String connectionName;
    String serverName;
    String telephone;
    String password;
    String userName;
    String masterPassword;
    boolean alternateFlag;
    boolean aclEnabled;

    //methods
    public void showStatusLine(int multipleLines, String line)
    {
      if (!silentMode)
      {
        if (multipleLines == statusLineIndex)
        {
          statusLine = line;
        }
        else
        {
          progressLine = line;
        }

        StringUtils.runOnUiThread(false, handler, new ProgressSetMessageTask(this));
      }
    }

    public void notifyStatus(int progress)
    {
      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ProgressSetValueTask(this, progress));
      }
    }

    int runSync()
    {
      int result = 0;
      errorCode = 0;
      errorMessage = "";
      errorTrace = "";

      if (!silentMode)
      {
        StringUtils.runOnUiThread(true, handler, new ShowSyncProgressTask(this));
      }

      errorCode = 0;
      errorMessage = "";
      errorTrace = "";

      showStatusLine(statusLineIndex, "");
      showStatusLine(progressLineIndex, "");

      if (syncMode == 2)
      {
        runImportCycle();
      }
      else
      {
        runExportCycle();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask19(this));
      }

      return(result);
    }


    boolean exportTableToFile(String tableName, String UAQ)
    {
      String fieldSeparator = String.valueOf((char)4);
      String sql;
      String valueText;
      String fieldValue;
      int colCount;
      int column;
      int batchCount;
      int[] colType2;
      String[] colFlt2;

      DbCursor dbcRead = new DbCursor(CDadosCarregados.projectDb);
      DbCursor dbcTBR = new DbCursor(CDadosCarregados.dataDb);
      DbCursor dbcCreate = new DbCursor(CDadosCarregados.dataDb);

      CDadosCarregados.exportFilePath = CDadosCarregados.basePath;
      CDadosCarregados.exportFilePath = CDadosCarregados.exportFilePath + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDF";
      CDadosCarregados.exportFilePath = StringUtils.toForwardSlashes(CDadosCarregados.exportFilePath);

      FileOutputStream fos;

      try
      {
          fos = new FileOutputStream(CDadosCarregados.exportFilePath, true);
      }
      catch (Exception e)
      {
       errorCode = -503;
       errorMessage = "Error creating export file! Error opening file!\r\n" + e.getMessage();
       errorTrace = "3.10";
       dbcRead.freeTable();
       dbcTBR.freeTable();
       dbcCreate.freeTable();
       return(false);
      }

      sql = "Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCACL, ODBODB, ODBOUS, ODBOPW, ODBUAQ, ODBPRF, ODBNLO, TBCTPC From MFTBC, MFTAB, MFODB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) And TABIDP=ODBIDP Order By TBCORD Asc";

      if (!dbcRead.execute(sql))
      {
        try{fos.close();}
        catch (Exception e) {}
        errorCode = -409;
        errorMessage = "Error creating export file! Error reading the columns from the table " + tableName;
        errorTrace = "3.11";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }
      colCount = dbcRead.getRowCount();

      if (colCount <= 0)
      {
        //no columns to export... nothing to do
        try{fos.close();}
        catch (Exception e)
        {
          errorCode = -504;
          errorMessage = "Error creating export file! Error closing file!\r\n" + e.getMessage();
          errorTrace = "3.12";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          dbcCreate.freeTable();
          return(false);
        }
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(true);
      }

      colType2 = new int[colCount];
      colFlt2 = new String[colCount];

      dbcRead.moveToNext();

      column = 0;
      sql = "Select _ROWID_";
      valueText = openMarkerText + "T" + fieldDelimiterText + tableName + fieldDelimiterText + UAQ + fieldDelimiterText + dbcRead.getValue(5) + fieldDelimiterText + dbcRead.getValue(6) + fieldDelimiterText + dbcRead.getValue(7) + fieldDelimiterText + dbcRead.getValue(8) + fieldDelimiterText + dbcRead.getValue(9) + fieldDelimiterText + dbcRead.getValue(10) + fieldDelimiterText + StringUtils.longToString(dbcRead.getRowCount());

      while (!dbcRead.isAtEnd())
      {
        sql = sql + ", \"" + dbcRead.getValue(2) + "\"";
        colType2[column] = StringUtils.parseIntSafe(dbcRead.getValue(0));
        colFlt2[column] = StringUtils.getFieldByChar(dbcRead.getValue(4), 0, (char)2);

        //append column name to record
        valueText = valueText + fieldDelimiterText + dbcRead.getValue(2) + fieldSeparator + dbcRead.getValue(0) + fieldSeparator + dbcRead.getValue(3) + fieldSeparator + dbcRead.getValue(11);

        column = column + 1;
        dbcRead.moveToNext();
      }

      if (!writeToStream(fos, valueText + closeMarkerText + lineSeparator))
      {
        try{fos.close();}
        catch (Exception e) {}
        errorCode = -508;
        errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
        errorTrace = "3.13";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }

      //select the records not yet synchronized
      if (!dbcTBR.execute(sql + ", M_SYN From \"" + tableName + "\" Where M_SYN = 'N'"))
      {
       try{fos.close();}
       catch (Exception e) {}
       errorCode = -103;
       errorMessage = "Error creating export file! Error reading the records from the table " + tableName;
       errorTrace = "3.14";
       dbcRead.freeTable();
       dbcTBR.freeTable();
       dbcCreate.freeTable();
       return(false);
      }

      recordCount = 0;
      String totalRec = StringUtils.longToString(dbcTBR.getRowCount());

      //start transaction to execute updates of M_SYN field
      if (!dbcCreate.beginTransaction("_ZK_CriaFichEnv_KZ_"))
      {
        try{fos.close();}
        catch (Exception e) {}
        errorCode = -105;
        errorMessage = "Error creating export file! Error in begin transaction!\r\n" + dbcCreate.lastError;
        errorTrace = "3.15";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }

      dbcTBR.moveToNext();
      valueText = "";
      batchCount = 0;
      while (!dbcTBR.isAtEnd())
      {
        String recordText = valueText + openMarkerText + "A" + fieldDelimiterText + tableName;

        for (column=0; column<colCount; column++)
        {
          fieldValue = dbcTBR.getValue(column+1);

          if (fieldValue.equals("") && (colType2[column] == 2 || colType2[column] == 3))
          {
            recordText = recordText + fieldDelimiterText + "0";
          }
          else
          {
            if (colType2[column] == 4)
            {
              fieldValue = StringUtils.formatDate(fieldValue, colFlt2[column]);
            }
            else if (colType2[column] == 5)
            {
              fieldValue = StringUtils.formatTime(fieldValue, colFlt2[column]);
            }
            else if (colType2[column] == 6)
            {
              fieldValue = StringUtils.formatDateTime(fieldValue, colFlt2[column]);
            }

            recordText = recordText + fieldDelimiterText + fieldValue;
          }
        }

        valueText = recordText + closeMarkerText + lineSeparator;

        if (!dbcCreate.execute("Update \"" + tableName + "\" Set M_SYN = 'Y' Where _ROWID_ = " + dbcTBR.getValue(0)))
        {
          try{fos.close();}
          catch (Exception e) {}
          dbcCreate.rollbackTransaction("_ZK_CriaFichEnv_KZ_");
          errorCode = -103;
          errorMessage = "Error creating export file! Error updating a record from the table " + tableName;
          errorTrace = "3.16";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          dbcCreate.freeTable();
          return(false);
        }
        recordCount = recordCount + 1;

        if (!silentMode)
        {
          showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount) + " / " + totalRec);
        }

        dbcTBR.moveToNext();
        batchCount += 1;

        //write and commit every 100 records
        if (batchCount >= 100)
        {
          if (!writeToStream(fos, valueText))
          {
            try{fos.close();}
            catch (Exception e) {}
            dbcCreate.rollbackTransaction("_ZK_CriaFichEnv_KZ_");
            errorCode = -508;
            errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
            errorTrace = "3.17";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }

          if (!dbcCreate.commitTransaction("_ZK_CriaFichEnv_KZ_"))
          {
            try{fos.close();}
            catch (Exception e) {}
            errorCode = -106;
            errorMessage = "Error creating export file! Error in commit transaction!\r\n" + dbcCreate.lastError;
            errorTrace = "3.18";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }

          if (!dbcCreate.beginTransaction("_ZK_CriaFichEnv_KZ_"))
          {
            try{fos.close();}
            catch (Exception e) {}
            errorCode = -105;
            errorMessage = "Error creating export file! Error in begin transaction!\r\n" + dbcCreate.lastError;
            errorTrace = "3.19";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }

          valueText = "";
          batchCount = 0;
        }

      }

      if (!valueText.equals(""))
      {
        if (!writeToStream(fos, valueText))
        {
          try{fos.close();}
          catch (Exception e){}
          errorCode = -508;
          errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFilePath;
          errorTrace = "3.20";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          dbcCreate.freeTable();
          return(false);
        }
      }

      //end transaction to execute updates of M_SYN field
      if (!dbcCreate.commitTransaction("_ZK_CriaFichEnv_KZ_"))
      {
        try{fos.close();}
        catch (Exception e) {}
        errorCode = -106;
        errorMessage = "Error creating export file! Error in commit transaction!\r\n" + dbcCreate.lastError;
        errorTrace = "3.21";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }

      try
      {
          fos.close();
      }
      catch (Exception e)
      {
        errorCode = -504;
        errorMessage = "Error creating export file! Error closing file!\r\n" + e.getMessage();
        errorTrace = "3.22";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }

      dbcRead.freeTable();
      dbcTBR.freeTable();
      dbcCreate.freeTable();
      return(true);
    }

    boolean writeToStream(FileOutputStream fos, String text)
    {
      boolean result = false;

      try
      {
        fos.write(StringUtils.utf8Bytes(text));
        fos.flush();
        result = true;
      }
      catch (Exception ex)
      {
      }

      return result;
    }

    boolean connectRemote()
    {
      boolean result;
      int i;
      String flex;
      String aclFolder;

      flex = receiveEnabled ? "1" : "0";

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.23";
        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      i = devConn.connectAndSync(StringUtils.parseIntSafe(flex));

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      processIncomingFiles();

      if (i == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(i) + ") " + devConn.statusMessage;
        errorTrace = "3.24";
        result = false;
      }

      return(result);
    }


    boolean loadSyncConfig()
    {
      boolean success;
      String SQL;
      int aclCFG;

      SQL = "Select SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW, SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNACL From MFSYN Where SYNNUM = " + syncNumber;
      DbCursor dbcServerConfig = new DbCursor(CDadosCarregados.projectDb);

      success = dbcServerConfig.execute(SQL);
      if (!success)
      {
        errorCode = -403;
        errorMessage = "Error reading synchronization configuration!";
        errorTrace = "3.3";
        dbcServerConfig.freeTable();
        return false;
      }
      dbcServerConfig.moveToNext();
      success = !dbcServerConfig.isAtEnd();
      if (!success)
      {
        errorCode = -404;
        errorMessage = "Error reading synchronization configuration!";
        errorTrace = "3.4";
        dbcServerConfig.freeTable();
        return false;
      }
      connectionType = dbcServerConfig.getValue(0);
      port = dbcServerConfig.getValue(1);
      driverName = dbcServerConfig.getValue(2);
      parameterSet = dbcServerConfig.getValue(3);
      dataDatabase = dbcServerConfig.getValue(4);
      sysDatabase = dbcServerConfig.getValue(5);
      flexFlag = dbcServerConfig.getValue(6);
      timeoutRead = dbcServerConfig.getValue(7);
      timeoutTotal = dbcServerConfig.getValue(8);
      timeoutWait = dbcServerConfig.getValue(9);
      receiveEnabled = !dbcServerConfig.getValue(10).toUpperCase().equals("N");
      alternateFlag = dbcServerConfig.getValue(11).toUpperCase().equals("S");
      connectionName = dbcServerConfig.getValue(12);
      serverName = dbcServerConfig.getValue(13);
      telephone = dbcServerConfig.getValue(14);
      userName = dbcServerConfig.getValue(15);
      password = StringUtils.decryptText(dbcServerConfig.getValue(16), CDadosCarregados.cryptKey, true);
      masterPassword = StringUtils.decryptText(dbcServerConfig.getValue(17), CDadosCarregados.cryptKey, true);
      commandGroup = dbcServerConfig.getValue(18);

      aclCFG = StringUtils.parseIntSafe(StringUtils.getFieldByChar(dbcServerConfig.getValue(19), 0, (char)2));
      aclEnabled = aclCFG == 1;


      if (connectionType.equals("")) { connectionType = "\"\""; }
      if (port.equals("")) { port = "\"\""; }
      if (driverName.equals("")) { driverName = "\"\""; }
      if (parameterSet.equals("")) { parameterSet = "\"\""; }
      if (dataDatabase.equals("")) { dataDatabase = "\"\""; }
      if (sysDatabase.equals("")) { sysDatabase = "\"\""; }
      if (flexFlag.equals("")) { flexFlag = "\"\""; }
      if (timeoutRead.equals("")) { timeoutRead = "\"\""; }
      if (timeoutTotal.equals("")) { timeoutTotal = "\"\""; }
      if (timeoutWait.equals("")) { timeoutWait = "\"\""; }
      if (serverName.equals("")) { serverName = "\"\""; }
      if (telephone.equals("")) { telephone = "\"\""; }

      dbcServerConfig.freeTable();
      return true;

    }

    boolean isActivated()
    {
        return(true);
    }

    boolean deactivate()
    {
        return(true);
    }


    void growByteBuffer(ByteWrapper byteBuffer, IntHolder bufferSize)
    {
      byte[] tempBuffer = new byte[(bufferSize.value + 1000) * 2];
      System.arraycopy(byteBuffer.bytes, 0, tempBuffer, 0, bufferSize.value);
      byteBuffer.bytes = tempBuffer;
      bufferSize.value = (bufferSize.value + 1000) * 2;
    }

    void growCharBuffer(CharArrayHolder charBuffer, IntHolder bufferSize)
    {
      char[] tempBuffer = new char[(bufferSize.value + 1000) * 2];
      System.arraycopy(charBuffer.chars, 0, tempBuffer, 0, bufferSize.value);
      charBuffer.chars = tempBuffer;
      bufferSize.value = (bufferSize.value + 1000) * 2;
    }


    boolean readFieldValue(FileCharReader fcr, ByteWrapper byteBuffer, IntHolder bufferSize, StringHolder fieldValue)
    {
    	int bPtr;
    	ByteHolder currentByte = new ByteHolder((byte)0);

    	bPtr = 0;

    	while (true)
    	{
    		if (bPtr >= bufferSize.value)
    		{
    			growByteBuffer(byteBuffer, bufferSize);
    		}

    		if (!fcr.readByte(currentByte))
    		{
    			return(false);
    		}
    		byteBuffer.bytes[bPtr] = currentByte.value;

    		//the field ends at the field delimiter or at the end of the record
    		if (currentByte.value == fieldDelimiter || currentByte.value == closeMarker)
    		{
    			break;
    		}

    		bPtr++;
    	}

    	fieldValue.value = StringUtils.utf8DecodeLength(byteBuffer.bytes, bPtr);
    	return(true);
    }


    boolean renameDownloadedFiles()
    {
      char[] in;
      StringHolder opName = new StringHolder("");
      String tableName = "";
      int[] colType = null;
      String[] colFlt = null;
      int colCount = 0;
      String trailer = "";
      int index;
      int i;
      int pos;
      int passCount;
      String fieldValue;
      IntHolder bufferSize;

      recordCount = 0;
      FileCharReader fcr = new FileCharReader(10000);

      CDadosCarregados.importFilePath = StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA\\" + CDadosCarregados.deviceId + ".KDF");
      CDadosCarregados.importFileInfo = "";
      if (!fcr.open(CDadosCarregados.importFilePath))
      {
          return(true);
      }

      CharCell in0 = new CharCell(' ');
      CharCell readChar = new CharCell(' ');
      StringHolder fieldValue2 = new StringHolder("");

      in = new char[10000];
      bufferSize = new IntHolder(10000);
      ByteWrapper byteBuffer = new ByteWrapper(new byte[1000]);
      IntHolder bufferSize2 = new IntHolder(1000);
      DbCursor dbcWriteData = new DbCursor(CDadosCarregados.dataDb);
      DbCursor dbcTableInfo = new DbCursor(CDadosCarregados.projectDb);

      if (!dbcWriteData.beginTransaction("_ZK_LeFichSinc_KZ_"))
      {
        errorCode = -105;
        errorMessage = "Error reading synchronization file! Error in begin transaction!\r\n" + dbcWriteData.lastError;
        errorTrace = "3.25";
        dbcWriteData.freeTable();
        dbcTableInfo.freeTable();
        return(false);
      }

      progressCounter = 0;
      passCount = 0;

      while (true)
      {
        progressCounter = progressCounter + 1;
        passCount = passCount + 1;
        if (progressCounter >= 23)
        {
          if (!silentMode)
          {
            showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          }
          progressCounter = 0;
        }

        if (!fcr.readChar(in0))
        {
          break;
        }

        //skip everything up to the start of the next record
        while (in0.value != openMarker)
        {
          if (!fcr.readChar(in0))
          {
            if (!silentMode)
            {
              showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
            }
            fcr.close();
            if (!dbcWriteData.commitTransaction("_ZK_LeFichSinc_KZ_"))
            {
              errorCode = -106;
              errorMessage = "Error reading synchronization file! Error in commit transaction!\r\n" + dbcWriteData.lastError;
              errorTrace = "3.26";
              dbcWriteData.freeTable();
              dbcTableInfo.freeTable();
              return(false);
            }
            dbcWriteData.freeTable();
            dbcTableInfo.freeTable();
            return(true);
          }
        }

        if (!fcr.readChar(readChar))
        {
          if (!silentMode)
          {
            showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          }
          fcr.close();
          dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
          errorCode = -507;
          errorMessage = "Error reading synchronization file! Unable to read record operation!";
          errorTrace = "3.27";
          dbcWriteData.freeTable();
          dbcTableInfo.freeTable();
          return(false);
        }

        if (!fcr.readChar(in0))
        {
          if (!silentMode)
          {
            showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          }
          fcr.close();
          dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
          errorCode = -507;
          errorMessage = "Error reading synchronization file! Unable to read separator between the operation and the table name.";
          errorTrace = "3.28";
          dbcWriteData.freeTable();
          dbcTableInfo.freeTable();
          return(false);
        }

        if (in0.value != fieldDelimiter)
        {
          continue;
        }

        if (!readFieldValue(fcr, byteBuffer, bufferSize2, opName))
        {
          if (!silentMode)
          {
            showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          }
          fcr.close();
          dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
          errorCode = -507;
          errorMessage = "Error reading synchronization file! Unable to read name of the table.";
          errorTrace = "3.29";
          dbcWriteData.freeTable();
          dbcTableInfo.freeTable();
          return(false);
        }

        if (readChar.value != 'A' && readChar.value != 'a')
        {
          //operation K deletes all records of the table
          if (readChar.value == 'K' || readChar.value == 'k')
          {
            if (!deleteAllRecords(CDadosCarregados.deviceId, opName.value, dbcWriteData))
            {
              errorCode = -103;
              errorMessage = "Error reading synchronization file! Error delleting all records from table " + opName.value + "\r\n" + dbcWriteData.lastError;
              errorTrace = "3.33";
              if (!silentMode)
              {
                showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
              }
              fcr.close();
              dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
              dbcWriteData.freeTable();
              dbcTableInfo.freeTable();
              return(false);
            }
            recordCount = recordCount + 1;
          }
          continue;
        }

        if (!tableName.equalsIgnoreCase(opName.value))
        {
          if (!silentMode)
          {
            showStatusLine(statusLineIndex, "Importing " + opName.value);
          }

          if (!dbcTableInfo.execute("Select TBCTYP, TBCCOL, TBCKEY, TBCORD, TBCMSK From MFTBC, MFTAB Where TABTAB = '" + opName.value + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc"))
          {
            if (!silentMode)
            {
              showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
            }
            fcr.close();
            dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
            errorCode = -408;
            errorMessage = "Error reading synchronization file! Error reading the fields from the table " + opName.value;
            errorTrace = "3.30";
            dbcWriteData.freeTable();
            dbcTableInfo.freeTable();
            return(false);
          }

          colCount = dbcTableInfo.getRowCount();
          colType = new int[colCount];
          colFlt = new String[colCount];
          String columnList = "(";
          dbcTableInfo.moveToNext();

          index = 0;

          while (!dbcTableInfo.isAtEnd())
          {
            columnList = columnList + "\"" + dbcTableInfo.getValue(1) + "\", ";
            colType[index] = StringUtils.parseIntSafe(dbcTableInfo.getValue(0));
            colFlt[index] = dbcTableInfo.getValue(4);
            index = index + 1;
            dbcTableInfo.moveToNext();
          }
          trailer = columnList + "M_SYN)";
          tableName = opName.value;
        }

        in[0] = '(';
        pos = 1;
        fieldValue2.value = "";

        for (i=0; i<colCount; i++)
        {
          fieldValue2.value = "";
          if (!readFieldValue(fcr, byteBuffer, bufferSize2, fieldValue2))
          {
            if (!silentMode)
            {
              showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
            }
            fcr.close();
            dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
            errorCode = -507;
            errorMessage = "Error reading synchronization file! Unable to read the values of the fields.";
            errorTrace = "3.31";
            dbcWriteData.freeTable();
            dbcTableInfo.freeTable();
            return(false);
          }

          if (colType[i] != 1 && colType[i] != 4 && colType[i] != 5 && colType[i] != 6)
          {
            if (fieldValue2.value.equals(""))
            {
              fieldValue2.value = "0";
            }
            else if (StringUtils.left(fieldValue2.value, 1).equals("."))
            {
              fieldValue2.value = "0" + fieldValue2.value;
            }

            if (fieldValue2.value.length() + pos > bufferSize.value - 20)
            {
              CharArrayHolder bufferHolder = new CharArrayHolder(in);
              growCharBuffer(bufferHolder, bufferSize);
              in = bufferHolder.chars;
            }
            fieldValue2.value.getChars(0, fieldValue2.value.length(), in, pos);
            pos += fieldValue2.value.length();
            in[pos] = ',';
            pos++;
          }
          else
          {
            fieldValue2.value = fieldValue2.value.replace("'", "''");
            if (colType[i] == 4)
            {
              fieldValue2.value = StringUtils.parseDateFormat(fieldValue2.value, colFlt[i]);
            }
            else if (colType[i] == 5)
            {
              fieldValue2.value = StringUtils.parseTimeFormat(fieldValue2.value, colFlt[i]);
            }
            else if (colType[i] == 6)
            {
              fieldValue2.value = StringUtils.parseDateTimeFormat(fieldValue2.value, colFlt[i]);
            }

            if (fieldValue2.value.length() + pos > bufferSize.value - 20)
            {
              CharArrayHolder bufferHolder = new CharArrayHolder(in);
              growCharBuffer(bufferHolder, bufferSize);
              in = bufferHolder.chars;
            }
            fieldValue = fieldValue2.value;
            in[pos] = '\'';
            pos++;
            fieldValue.getChars(0, fieldValue.length(), in, pos);
            pos += fieldValue.length();
            in[pos] = '\'';
            pos++;
            in[pos] = ',';
            pos++;
          }
        }

        //append M_SYN value
        in[pos] = '\'';
        pos++;
        in[pos] = 'Y';
        pos++;
        in[pos] = '\'';
        pos++;
        in[pos] = ')';

        if (!insertRecord(CDadosCarregados.deviceId, opName.value, String.valueOf(in, 0, pos+1), trailer, dbcWriteData))
        {
          errorCode = -103;
          errorMessage = "Error reading synchronization file! Error inserting new record in database\r\n" + dbcWriteData.lastError;
          errorTrace = "3.32";
          if (!silentMode)
          {
            showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          }
          fcr.close();
          dbcWriteData.rollbackTransaction("_ZK_LeFichSinc_KZ_");
          dbcWriteData.freeTable();
          dbcTableInfo.freeTable();
          return(false);
        }
        recordCount = recordCount + 1;
      }

      if (!silentMode)
      {
        showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
      }

      fcr.close();

      if (!dbcWriteData.commitTransaction("_ZK_LeFichSinc_KZ_"))
      {
        errorCode = -106;
        errorMessage = "Error reading synchronization file! Error in commit transaction!\r\n" + dbcWriteData.lastError;
        errorTrace = "3.34";
        dbcWriteData.freeTable();
        dbcTableInfo.freeTable();
        return(false);
      }
      dbcWriteData.freeTable();
      dbcTableInfo.freeTable();
      return(true);
    }


    boolean insertRecord(String deviceID, String table, String valuesClause, String colNames, DbCursor dbc)
    {
      boolean success;
      String sql;

      sql = "Insert Or Replace Into \"" + table + "\" " + colNames + " Values" + valuesClause;
      success = dbc.execute(sql);

      return(success);
    }


    void deleteExportFile()
    {
      String exportFile;

      exportFile = CDadosCarregados.basePath + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDD";
      exportFile = StringUtils.toForwardSlashes(exportFile);
      File f2 = new File(exportFile);
      f2.delete();
    }

    //the tables are always taken from the import listing
    boolean writeParameterFile(String listing)
    {
      FileOutputStream fos;

      try{fos = new FileOutputStream(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC\\KDriverProject.KDR"), false);}
      catch (Exception e)
      {
        errorCode = -503;
        errorMessage = "Error creating parameter file! Unable to open file!\r\n" + e.getMessage();
        errorTrace = "3.5";
        return(false);
      }

      byte[] bytes = StringUtils.utf8Bytes(CDadosCarregados.deviceId);

      try{fos.write(bytes);}
      catch (Exception e)
      {
        errorCode = -508;
        errorMessage = "Error creating parameter file! Error writing to file!\r\n" + e.getMessage();
        errorTrace = "3.96";
        try{fos.close();}
        catch (Exception e2){}
        return(false);
      }

      try{fos.close();}
      catch (Exception e)
      {
      }

      try{fos = new FileOutputStream(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDD"), false);}
      catch (Exception e)
      {
        errorCode = -503;
        errorMessage = "Error creating parameter file! Unable to open file!\r\n" + e.getMessage();
        errorTrace = "3.6";
        return(false);
      }

      boolean success;
      char fieldSeparator;
      fieldSeparator = (char)4;
      Tokenizer next;
      char fieldSeparator2;
      fieldSeparator2 = (char)5;
      Tokenizer nestedToken;
      String SQL;
      String outputRecord;
      String tableName;
      String tableKey;
      String tableFlt;
      DbCursor dbcTable;
      int colCount;
      int i;
      String dbName;
      String dbUser;
      String dbPwd;
      String dbTDO;
      String dbTDC;
      boolean dbQualify;
      boolean dbNoLock;
      String dbPrefix;
      String tableVersion;
      String ft;


      dbcTable = new DbCursor(CDadosCarregados.projectDb);


      next = new Tokenizer(importListing, String.valueOf(fieldSeparator));
      while (next.hasMoreTokens())
      {
    	  nestedToken = new Tokenizer(next.nextToken(), String.valueOf(fieldSeparator2));

        tableName = nestedToken.nextToken();
        tableKey = nestedToken.nextToken();
        tableFlt = nestedToken.nextToken();

        if (!tableName.equals(""))
        {
          SQL = "Select ODBODB, ODBOUS, ODBOPW, ODBUAQ, ODBNLO, ODBPRF, TABFLT, ODBLTM, ODBRTM, TABFVR From MFTAB, MFODB Where TABTAB = '" + tableName + "' And TABIDP = ODBIDP";
          success = dbcTable.execute(SQL);

          if (!success)
          {
            errorCode = -406;
            errorMessage = "Error reading the tables from the Data Base!";
            errorTrace = "3.1";
            dbcTable.freeTable();
            return(false);
          }

          dbcTable.moveToNext();

          success = !dbcTable.isAtEnd();

          if (!success)
          {
            errorCode = -407;
            errorMessage = "Error reading the tables from the Data Base!";
            errorTrace = "3.2";
            dbcTable.freeTable();
            return(false);
          }
          dbName = dbcTable.getValue(0);
          dbUser = dbcTable.getValue(1);
          dbPwd = dbcTable.getValue(2);
          dbTDO = dbcTable.getValue(7);
          dbTDC = dbcTable.getValue(8);

          dbQualify = dbcTable.getValue(3).equals("1");
          dbNoLock = dbcTable.getValue(4).equals("1");

          dbPrefix = dbcTable.getValue(5);
          if (!dbPrefix.equals("")) {dbPrefix = dbPrefix + ".";}

          if (tableFlt.equals("1"))
          {
            ft = dbcTable.getValue(6);
            tableVersion = dbcTable.getValue(9);
          }
          else
          {
            ft = "";
            tableVersion = "3.0";
          }

          SQL = "Select TBCTYP, TBCORD, TBCCOL, TBCKEY From MFTBC, MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc";
          success = dbcTable.execute(SQL);

          if (!success)
          {
            errorCode = -408;
            errorMessage = "Error creating parameter file! Error reading the columns from the table " + tableName;
            errorTrace = "3.7";
            dbcTable.freeTable();
            return(false);
          }

          colCount = dbcTable.getRowCount();
          if (colCount > 0)
          {
            dbcTable.moveToNext();

            SQL = "Select ";
            i = 0;
            while (!dbcTable.isAtEnd())
            {
              if (i > 0)
              {
                SQL += ", ";
              }
              if (dbQualify)
              {
                SQL += ("\"" + dbcTable.getValue(2) + "\"");
              }
              else
              {
                SQL += dbcTable.getValue(2);
              }

              dbcTable.moveToNext();
              i = i + 1;
            }

            if (dbNoLock)
            {
              if (dbQualify)
              {
                SQL += (" From " + dbPrefix + "\"" + tableName + "\"(nolock)");
              }
              else
              {
                SQL += (" From " + dbPrefix + tableName + "(nolock)");
              }
            }
            else
            {
              if (dbQualify)
              {
                SQL += (" From " + dbPrefix + "\"" + tableName + "\"");
              }
              else
              {
                SQL += (" From " + dbPrefix + tableName);
              }
            }

            if (!ft.equals(""))
            {
              StringHolder tempHolder = new StringHolder(SQL);
              String flt;
              if (tableVersion.equals("2.4"))
              {
                flt = whereBuilder.expandFieldRefs(ft, tempHolder, dbQualify, dbNoLock, dbPrefix, null);
              }
              else
              {
                flt = whereBuilder.evaluateConcat(ft, null, 1, 1, tempHolder, dbQualify, dbNoLock, dbPrefix, null, 0, null, 0);
              }
              SQL = tempHolder.value;
              if (!flt.equals(""))
              {
                SQL += (" Where " + flt);
              }
            }

            outputRecord = openMarkerText + tableName + fieldDelimiterText + tableKey + fieldDelimiterText + dbName + fieldDelimiterText +  dbUser  + fieldDelimiterText +  dbPwd + fieldDelimiterText + dbTDO + fieldDelimiterText + dbTDC + fieldDelimiterText + StringUtils.longToString(colCount) + fieldDelimiterText + SQL +  closeMarkerText +  lineSeparator;

            byte[] bytes2 = StringUtils.utf8Bytes(outputRecord);
            int byteLength = bytes2.length;

            try{fos.write(bytes2);}
            catch (Exception e)
            {
              errorCode = -508;
              errorMessage = "Error creating parameter file! Error writing to file!\r\n" + e.getMessage();
              errorTrace = "3.8";
              try{fos.close();}
              catch(Exception e2){}
              dbcTable.freeTable();
              return(false);
            }
          }
        }
      }

      try{fos.close();}
      catch (Exception e)
      {
        errorCode = -504;
        errorMessage = "Error creating parameter file! Error closing file!\r\n" + e.getMessage();
        errorTrace = "3.9";
        dbcTable.freeTable();
        return(false);
      }

      dbcTable.freeTable();
      return(true);
    }

    boolean countsMatch()
    {
      boolean result = false;
      int i;
      int j;
      File directory;
      boolean success;
      StringHolder errorMessage2;
      File f;
      File[] fileList;

      for (i=0; i<CDadosCarregados.folderMapCount; i++)
      {
        if (!CDadosCarregados.folderMapPrefixes[i].equals("") && !CDadosCarregados.folderMapFolders[i].equals(""))
        {
          directory = new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"));
          fileList = directory.listFiles();
          for (j=0; j<fileList.length; j++)
          {
            if (fileList[j].isFile() && fileList[j].getName().startsWith(CDadosCarregados.folderMapPrefixes[i]))
            {
              f = new File(StringUtils.toForwardSlashes(StringUtils.normalizePath(CDadosCarregados.folderMapFolders[i], false) + StringUtils.substringFrom(fileList[j].getName(), CDadosCarregados.folderMapPrefixes[i].length())));
              if (!isWithinFolder(StringUtils.normalizePath(CDadosCarregados.folderMapFolders[i], false), f))
              {
                continue;
              }
              f.delete();
              errorMessage2 = new StringHolder("");
              success = StringUtils.copyFile(fileList[j].getAbsolutePath(), f.getAbsolutePath(), false, errorMessage2);
              if (!success)
              {
                StringUtils.showMessage("", "Error renaming file \"" + fileList[j].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errorMessage2.value, context, handler);
                return(result);
              }
              fileList[j].delete();
            }
          }
        }
      }
      result = true;
      return(result);
    }

    boolean processIncomingFiles()
    {
      boolean result = false;
      int i;
      File directory;
      boolean success;
      StringHolder errorMessage2;
      String filename2;

      if (CDadosCarregados.folderMapCount <= 0)
      {
        directory = new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"));
        File[] fileList = directory.listFiles();
        File f;
        String subdirName;

        for (i=0; i<fileList.length; i++)
        {
          if (fileList[i].isFile() && fileList[i].getName().startsWith("#01"))
          {
            f = new File(StringUtils.toForwardSlashes(StringUtils.normalizePath(CDadosCarregados.basePath, false) + StringUtils.substringFrom(fileList[i].getName(), 3)));
            if (!isWithinFolder(StringUtils.normalizePath(CDadosCarregados.basePath, false), f))
            {
              continue;
            }
            f.delete();
            errorMessage2 = new StringHolder("");
            success = StringUtils.copyFile(fileList[i].getAbsolutePath(), f.getAbsolutePath(), false, errorMessage2);
            if (!success)
            {
              StringUtils.showMessage("", "Error renaming file \"" + fileList[i].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errorMessage2.value, context, handler);
              return(result);
            }
          }
        }


          directory = new File(StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"));

          fileList = directory.listFiles();

          //files named #folder#name are copied into the named subfolder
          for (i=0; i<fileList.length; i++)
          {
            if (fileList[i].isFile() && fileList[i].getName().startsWith("#") && StringUtils.countChar(fileList[i].getName(), '#') > 1)
            {
              subdirName = StringUtils.getFieldByChar(fileList[i].getName(), 1, '#');
              filename2 = StringUtils.getFieldByChar(fileList[i].getName(), 2, '#');

              f = new File(StringUtils.toForwardSlashes(StringUtils.normalizePath(CDadosCarregados.basePath, false) + subdirName + "\\" + filename2));
              if (!isWithinFolder(StringUtils.normalizePath(CDadosCarregados.basePath, false), f))
              {
                continue;
              }
              f.delete();
              errorMessage2 = new StringHolder("");
              success = StringUtils.copyFile(fileList[i].getAbsolutePath(), f.getAbsolutePath(), false, errorMessage2);
              if (!success)
              {
                StringUtils.showMessage("", "Error renaming file \"" + fileList[i].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errorMessage2.value, context, handler);
                return(result);
              }
            }
          }

          return(true);
      }

      result = countsMatch();
      return(result);
    }

    private static boolean isWithinFolder(String folder, File target)
    {
      try
      {
        String base = new File(StringUtils.toForwardSlashes(folder)).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
      }
      catch (IOException e)
      {
        return false;
      }
    }

    void runExportCycle()
    {
      Tokenizer nextToken1;
      Tokenizer nextToken2;
      char fieldSeparator1;
      char fieldSeparator2;
      String tableName;
      String tableUAQ;

      if (syncMode != 3)
      {
        if (!silentMode)
        {
          showStatusLine(statusLineIndex, "Reading synchronization configuration...");
        }

        if (!loadSyncConfig())
        {
          errorTrace = "3.56;" + errorTrace;
          return;
        }
      }

      if (!silentMode)
      {
        showStatusLine(statusLineIndex, "Creating parameter file...");
      }

      if (!writeParameterFile(importListing))
      {
        deleteExportFile();
        return;
      }

      recordCount = 0;

      fieldSeparator1 = (char)4;
      fieldSeparator2 = (char)5;
      nextToken1 = new Tokenizer(exportListing, String.valueOf(fieldSeparator1));
      while (nextToken1.hasMoreTokens())
      {
        nextToken2 = new Tokenizer(nextToken1.nextToken(), String.valueOf(fieldSeparator2));
        tableName = nextToken2.nextToken();
        tableUAQ = nextToken2.nextToken();
        if (!tableName.equals(""))
        {
          if (!silentMode)
          {
            showStatusLine(statusLineIndex, "Exporting " + tableName);
            showStatusLine(progressLineIndex, "");
          }
          if (!exportTableToFile(tableName, tableUAQ))
          {
            deleteExportFile();
            return;
          }
        }
      }

      if (syncMode != 3)
      {
        if (!silentMode)
        {
          showStatusLine(statusLineIndex, "Comunication");
          showStatusLine(progressLineIndex, "");
        }
        if (!connectRemote())
        {
          deleteExportFile();
          return;
        }
      }

      if (renameDownloadedFiles())
      {
        if (!silentMode)
        {
          showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.intToString(recordCount));
          showStatusLine(statusLineIndex, "");
          showStatusLine(progressLineIndex, "");
        }

        File f2 = new File(CDadosCarregados.importFilePath);
        f2.delete();
      }
    }

    void runImportCycle()
    {
      Tokenizer nextToken1;
      char fieldSeparator1;
      char fieldSeparator2;
      String SQL;
      String tableName;
      String tableKey;
      String tableFlt;
      String dbName;
      String dbUser;
      String dbPwd;
      boolean dbTDO;
      boolean dbTDC;
      boolean dbQualify;
      boolean dbNoLock;
      String dbPrefix;
      String dbFlt;
      String dbVersion;
      String serverName2;
      String protocol2;
      int timeoutRead2;
      int timeoutTotal2;
      int timeoutWait2;
      String password2;
      boolean useSSL;

      showStatusLine(statusLineIndex, "Reading synchronization configuration...");
      DbCursor dbcSync = new DbCursor(CDadosCarregados.projectDb);

        SQL = "Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNNOM, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNACL From MFSYN Where SYNNUM = " + syncNumber;

        if(!dbcSync.execute(SQL))
        {
          errorCode = -403;
          errorMessage = "Error reading synchronization configuration!";
          errorTrace = "3.35";
          dbcSync.freeTable();
          return;
        }

        dbcSync.moveToNext();

        if (dbcSync.isAtEnd())
        {
          errorCode = -404;
          errorMessage = "Error reading synchronization configuration!";
          errorTrace = "3.36";
          dbcSync.freeTable();
          return;
        }

        serverName2 = dbcSync.getValue(0);
        protocol2 = dbcSync.getValue(1);
        timeoutRead2 = StringUtils.parseIntSafe(dbcSync.getValue(2));
        timeoutTotal2 = StringUtils.parseIntSafe(dbcSync.getValue(3));
        timeoutWait2 = StringUtils.parseIntSafe(dbcSync.getValue(4));
        connectionName = dbcSync.getValue(5);
        telephone = dbcSync.getValue(6);
        userName = dbcSync.getValue(7);
        password = StringUtils.decryptText(dbcSync.getValue(8), CDadosCarregados.cryptKey, true);
        password2 = StringUtils.decryptText(dbcSync.getValue(9), CDadosCarregados.cryptKey, true);
        commandGroup = dbcSync.getValue(10);

        useSSL = StringUtils.parseIntSafe(StringUtils.getFieldByChar(dbcSync.getValue(11), 0, (char)2)) == 1;

        if (!isActivated())
        {
          errorCode = -18;
          errorMessage = "Error connecting to: " + connectionName;
          errorTrace = "3.37";
          dbcSync.freeTable();
          return;
        }

        recordCount = 0;

        fieldSeparator1 = (char)4;
        fieldSeparator2 = (char)5;
        nextToken1 = new Tokenizer(exportListing, String.valueOf(fieldSeparator1));
        while (nextToken1.hasMoreTokens())
        {
          Tokenizer nextToken2 = new Tokenizer(nextToken1.nextToken(), String.valueOf(fieldSeparator2));
          tableName = nextToken2.nextToken();
          tableKey = nextToken2.nextToken();

          showStatusLine(statusLineIndex, "Exporting " + tableName);
          showStatusLine(progressLineIndex, "");

          if (!tableName.equals(""))
          {
            SQL = "Select ODBODB, ODBOUS, ODBOPW, ODBUAQ, ODBNLO, ODBPRF, ODBLTM, ODBRTM From MFTAB, MFODB Where TABTAB = '" + tableName + "' And TABIDP = ODBIDP";

            if(!dbcSync.execute(SQL))
            {
              errorCode = -406;
              errorMessage = "Error reading the tables information from the Data Base!";
              errorTrace = "3.38";
              deactivate();
              dbcSync.freeTable();
              return;
            }

            dbcSync.moveToNext();

            if (dbcSync.isAtEnd())
            {
              errorCode = -407;
              errorMessage = "Error reading the tables information from the Data Base!";
              errorTrace = "3.39";
              deactivate();
              dbcSync.freeTable();
              return;
            }

            dbName = dbcSync.getValue(0);
            dbUser = dbcSync.getValue(1);
            dbPwd = StringUtils.decryptText(dbcSync.getValue(2), CDadosCarregados.cryptKey, true);
            dbTDO = dbcSync.getValue(6).equals("1");
            dbTDC = dbcSync.getValue(7).equals("1");

            dbQualify = dbcSync.getValue(3).equals("1");
            dbNoLock = dbcSync.getValue(4).equals("1");

            dbPrefix = dbcSync.getValue(5);
            if (!dbPrefix.equals("")) {dbPrefix = dbPrefix + ".";}

            if (!exportTableRemote(tableName, tableKey.equals("1"), serverName2, StringUtils.parseIntSafe(protocol2), timeoutRead2, timeoutTotal2, timeoutWait2, password2, useSSL, dbName, dbUser, dbPwd, dbTDO, dbTDC, dbQualify, dbNoLock, dbPrefix))
            {
              deactivate();
              dbcSync.freeTable();
              return;
            }

          }
        }

        showStatusLine(statusLineIndex, "");
        showStatusLine(progressLineIndex, "");

        recordCount = 0;

        nextToken1 = new Tokenizer(importListing, String.valueOf(fieldSeparator1));
        while (nextToken1.hasMoreTokens())
        {
          Tokenizer nextToken2 = new Tokenizer(nextToken1.nextToken(), String.valueOf(fieldSeparator2));
          tableName = nextToken2.nextToken();
          tableKey = nextToken2.nextToken();
          tableFlt = nextToken2.nextToken();

          showStatusLine(statusLineIndex, "Importing " + tableName);
          showStatusLine(progressLineIndex, "");

          if (!tableName.equals(""))
          {
            SQL = "Select ODBODB, ODBOUS, ODBOPW, ODBUAQ, ODBNLO, ODBPRF, TABFLT, ODBLTM, ODBRTM, TABFVR From MFTAB, MFODB Where TABTAB = '" + tableName + "' And TABIDP = ODBIDP";

            if (!dbcSync.execute(SQL))
            {
              errorCode = -406;
              errorMessage = "Error reading the tables information from the Data Base!";
              errorTrace = "3.47";
              deactivate();
              dbcSync.freeTable();
              return;
            }
            dbcSync.moveToNext();
            if (dbcSync.isAtEnd())
            {
              errorCode = -407;
              errorMessage = "Error reading the tables information from the Data Base!";
              errorTrace = "3.48";
              deactivate();
              dbcSync.freeTable();
              return;
            }
            dbName = dbcSync.getValue(0);
            dbUser = dbcSync.getValue(1);
            dbPwd = StringUtils.decryptText(dbcSync.getValue(2), CDadosCarregados.cryptKey, true);
            dbTDO = dbcSync.getValue(7).equals("1");
            dbTDC = dbcSync.getValue(8).equals("1");
            dbQualify = dbcSync.getValue(3).equals("1");
            dbNoLock = dbcSync.getValue(4).equals("1");

            dbPrefix = dbcSync.getValue(5);
            if (!dbPrefix.equals("")) {dbPrefix = dbPrefix + ".";}

            if (tableFlt.equals("1"))
            {
              dbFlt = dbcSync.getValue(6);
              dbVersion = dbcSync.getValue(9);
            }
            else
            {
              dbVersion = "3.0";
              dbFlt = "";
            }

            if (!importTableRemote(tableName, tableKey.equals("1"), dbVersion, dbFlt, serverName2, StringUtils.parseIntSafe(protocol2), timeoutRead2, timeoutTotal2, timeoutWait2, password2, useSSL, dbName, dbUser, dbPwd, dbTDO, dbTDC, dbQualify, dbNoLock, dbPrefix))
            {
              deactivate();
              dbcSync.freeTable();
              return;
            }

          }
        }

        deactivate();
        dbcSync.freeTable();
    }


    String executeRemoteSql(int commandId, String SQL)
    {
      String error = "";
      StringHolder errorMsg = new StringHolder("");

      if (CDadosCarregados.remoteDb.executeQuery(commandId, SQL) != 0)
      {
        CDadosCarregados.remoteDb.getLastError(commandId, errorMsg);
        error = "Error executing an SQL query in a remote database!\r\n" + errorMsg.value;
      }
      return error;
    }


    boolean exportTableRemote(String tableName, boolean checkExisting, String serverName2, int protocol2, int timeoutRead2, int timeoutTotal2, int timeoutWait2, String password2, boolean useSSL, String dbName, String dbUser, String dbPwd, boolean dbTDO, boolean dbTDC, boolean dbQualify, boolean dbNoLock, String dbPrefix)
    {
      DbCursor dbcRead;
      DbCursor dbcTBR;
      DbCursor dbcCreate;
      String SQL;
      String valueText;
      String insertValue;
      String returnedText2;
      int colCount;
      int column;
      int i;
      int connectResult;
      int connectionId;
      int primaryKeyCounter;
      boolean recordExists;
      StringHolder errorMsg = new StringHolder("");

      //connect to the remote database
      IntHolder connectionId2 = new IntHolder(0);
      connectResult = CDadosCarregados.remoteDb.connect(connectionId2, protocol2, serverName2, timeoutRead2, timeoutTotal2, timeoutWait2, password2, useSSL, "", StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), CDadosCarregados.terminalName, dbName, dbUser, dbPwd, dbTDO, dbTDC, errorMsg, CDadosCarregados.sqlInjectionOn);
      connectionId = connectionId2.value;

      if (connectResult != 0)
      {
          errorCode = -201;
          errorMessage = "Error exporting table! Unable to connect to remote database\r\n" + errorMsg.value;
          errorTrace = "3.40";
          return(false);
      }

      dbcRead = new DbCursor(CDadosCarregados.projectDb);
      dbcTBR = new DbCursor(CDadosCarregados.dataDb);
      dbcCreate = new DbCursor(CDadosCarregados.dataDb);

      SQL = "Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCACL, TBCTPC From MFTBC, MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) Order By TBCORD Asc";

      if (!dbcRead.execute(SQL))
      {
        CDadosCarregados.remoteDb.disconnect(connectionId);
        errorCode = -408;
        errorMessage = "Error exporting table! Error reading the columns from the table " + tableName;
        errorTrace = "3.41";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }
      colCount = dbcRead.getRowCount();

      if (colCount == 0)
      {
        //no columns to export... nothing to do
        CDadosCarregados.remoteDb.disconnect(connectionId);
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(true);
      }

      int[] colType2 = new int[colCount];
      String[] colFlt2 = new String[colCount];
      int[] primaryKeyListIndex = new int[colCount];
      boolean[] updateListPointer = new boolean[colCount];

      dbcRead.moveToNext();

      SQL = "Select _ROWID_";
      String insertFields;
      if (dbQualify)
      {
        insertFields = "Insert Into " + dbPrefix + "\"" + tableName + "\"(";
      }
      else
      {
        insertFields = "Insert Into " + dbPrefix + tableName + "(";
      }
      String selectFields = "Select ";
      String selectFrom;
      if (dbNoLock)
      {
        if (dbQualify)
        {
          selectFrom = " From " + dbPrefix + "\"" + tableName + "\"(nolock) Where ";
        }
        else
        {
          selectFrom = " From " + dbPrefix + tableName + "(nolock) Where ";
        }
      }
      else
      {
        if (dbQualify)
        {
          selectFrom = " From " + dbPrefix + "\"" + tableName + "\" Where ";
        }
        else
        {
          selectFrom = " From " + dbPrefix + tableName + " Where ";
        }
      }

      String updateFields;
      if (dbQualify)
      {
        updateFields = "Update " + dbPrefix + "\"" + tableName + "\" Set ";
      }
      else
      {
        updateFields = "Update " + dbPrefix + tableName + " Set ";
      }

      boolean firstFieldUpdate = true;
      boolean firstField = true;
      column = 0;
      primaryKeyCounter = 0;
      String primaryKeyList = " Where ";
      String insertValues = " Values(";

      while (!dbcRead.isAtEnd())
      {
        SQL = SQL + ", \"" + dbcRead.getValue(2) + "\"";
        colType2[column] = StringUtils.parseIntSafe(dbcRead.getValue(0));
        colFlt2[column] = StringUtils.getFieldByChar(dbcRead.getValue(4), 0, (char)2);
        updateListPointer[column] = StringUtils.parseIntSafe(dbcRead.getValue(5)) == 1;

        if (checkExisting)
        {
          if (dbcRead.getValue(3).equals("1"))
          {
            if (primaryKeyCounter == 0)
            {
              if (dbQualify)
              {
                selectFields += ("\"" + dbcRead.getValue(2) + "\"");
              }
              else
              {
                selectFields += dbcRead.getValue(2);
              }
            }
            else
            {
              selectFrom += " And ";
            }

            if (dbQualify)
            {
              selectFrom += ("\"" + dbcRead.getValue(2) + "\"=");
            }
            else
            {
              selectFrom += (dbcRead.getValue(2) + "=");
            }

            //text values and masked date/time values without parentheses are enclosed in single quotes
            if (colType2[column] != 1 && ((colType2[column] != 4 && colType2[column] != 5 && colType2[column] != 6) || (colFlt2[column].indexOf('(') >= 0 && colFlt2[column].indexOf(')') >= 0)))
            {
              selectFrom += ("\u0002KEY#" + StringUtils.longToString(column) + "#\u0003");
            }
            else
            {
              selectFrom += ("'\u0002KEY#" + StringUtils.longToString(column) + "#\u0003'");
            }
          }

          if (dbcRead.getValue(3).equals("1"))
          {
            if (primaryKeyCounter > 0)
            {
              primaryKeyList += " And ";
            }

            if (dbQualify)
            {
              primaryKeyList += ("\"" + dbcRead.getValue(2) + "\"=");
            }
            else
            {
              primaryKeyList += (dbcRead.getValue(2) + "=");
            }

            if (colType2[column] != 1 && ((colType2[column] != 4 && colType2[column] != 5 && colType2[column] != 6) || (colFlt2[column].indexOf('(') >= 0 && colFlt2[column].indexOf(')') >= 0)))
            {
              primaryKeyList += ("\u0002KEY#" + StringUtils.longToString(column) + "#\u0003");
            }
            else
            {
              primaryKeyList += ("'\u0002KEY#" + StringUtils.longToString(column) + "#\u0003'");
            }

            primaryKeyListIndex[primaryKeyCounter] = column;
            primaryKeyCounter++;
          }
          else if (updateListPointer[column])
          {
            if (!firstFieldUpdate)
            {
              updateFields += ", ";
            }

            if (dbQualify)
            {
              updateFields += ("\"" + dbcRead.getValue(2) + "\"=");
            }
            else
            {
              updateFields += (dbcRead.getValue(2) + "=");
            }

            if (colType2[column] != 1 && ((colType2[column] != 4 && colType2[column] != 5 && colType2[column] != 6) || (colFlt2[column].indexOf('(') >= 0 && colFlt2[column].indexOf(')') >= 0)))
            {
              updateFields += ("\u0002FIELD#" + StringUtils.longToString(column) + "#\u0003");
            }
            else
            {
              updateFields += ("'\u0002FIELD#" + StringUtils.longToString(column) + "#\u0003'");
            }
            firstFieldUpdate = false;
          }
        }

        if (updateListPointer[column])
        {
          if (!firstField)
          {
            insertFields += ", ";
            insertValues += ", ";
          }

          if (dbQualify)
          {
            insertFields += ("\"" + dbcRead.getValue(2) + "\"");
          }
          else
          {
            insertFields += dbcRead.getValue(2);
          }

          if (colType2[column] != 1 && ((colType2[column] != 4 && colType2[column] != 5 && colType2[column] != 6) || (colFlt2[column].indexOf('(') >= 0 && colFlt2[column].indexOf(')') >= 0)))
          {
            insertValues += ("\u0002FIELD#" + StringUtils.longToString(column) + "#\u0003");
          }
          else
          {
            insertValues += ("'\u0002FIELD#" + StringUtils.longToString(column) + "#\u0003'");
          }
          firstField = false;
        }

        dbcRead.moveToNext();
        column = column + 1;
      }

      SQL = SQL + ", M_SYN From \"" + tableName + "\" Where M_SYN = 'N'";
      String insertSql = insertFields + ")" + insertValues + ")";
      String selectSql = selectFields + selectFrom;
      String updateSql = updateFields + primaryKeyList;

      if (!dbcTBR.execute(SQL))
      {
        CDadosCarregados.remoteDb.disconnect(connectionId);
        errorCode = -103;
        errorMessage = "Error exporting table! Error reading the records from the table " + tableName + "\n" + dbcTBR.lastError;
        errorTrace = "3.42";
        dbcRead.freeTable();
        dbcTBR.freeTable();
        dbcCreate.freeTable();
        return(false);
      }

      recordCount = 0;
      recordExists = false;

      String totalRec = StringUtils.intToString(dbcTBR.getRowCount());
      dbcTBR.moveToNext();
      while (!dbcTBR.isAtEnd())
      {
        //look for the record in the remote table
        if (checkExisting && primaryKeyCounter > 0)
        {
          valueText = selectSql;
          for (column=0; column<colCount; column++)
          {
            insertValue = dbcTBR.getValue(column+1);

            if (colType2[column] != 2 && colType2[column] != 3)
            {
              if (colType2[column] == 4)
              {
                insertValue = StringUtils.formatDate(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 5)
              {
                insertValue = StringUtils.formatTime(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 6)
              {
                insertValue = StringUtils.formatDateTime(insertValue, colFlt2[column]);
              }
              else
              {
                insertValue = insertValue.replace("'", "''");
              }
            }
            else if (insertValue.equals(""))
            {
              insertValue = "0";
            }
            else if (StringUtils.left(insertValue, 1).equals("."))
            {
              insertValue = "0" + insertValue;
            }

            valueText = valueText.replace("\u0002FIELD#" + StringUtils.longToString(column) + "#\u0003", insertValue);
          }

          for (i=0; i<primaryKeyCounter; i++)
          {
            column = primaryKeyListIndex[i];
            insertValue = dbcTBR.getValue(column+1);

            if (colType2[column] != 2 && colType2[column] != 3)
            {
              if (colType2[column] == 4)
              {
                insertValue = StringUtils.formatDate(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 5)
              {
                insertValue = StringUtils.formatTime(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 6)
              {
                insertValue = StringUtils.formatDateTime(insertValue, colFlt2[column]);
              }
              else
              {
                insertValue = insertValue.replace("'", "''");
              }
            }
            else if (insertValue.equals(""))
            {
              insertValue = "0";
            }
            else if (StringUtils.left(insertValue, 1).equals("."))
            {
              insertValue = "0" + insertValue;
            }

            valueText = valueText.replace("\u0002KEY#" + StringUtils.intToString(column) + "#\u0003", insertValue);
          }

          returnedText2 = executeRemoteSql(connectionId, valueText);
          if (!returnedText2.equals(""))
          {
            CDadosCarregados.remoteDb.disconnect(connectionId);
            errorCode = -202;
            errorMessage = "Error exporting table! Error reading data from remote table " + tableName + "\n" + returnedText2;
            errorTrace = "3.43";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }

          recordExists = CDadosCarregados.remoteDb.getRowCount(connectionId) > 0;
        }

        if (primaryKeyCounter != 0 && recordExists && checkExisting)
        {
          //update existing record
          valueText = updateSql;

          for (column=0; column<colCount; column++)
          {
            if (updateListPointer[column])
            {
              insertValue = dbcTBR.getValue(column+1);

              if (colType2[column] != 2 && colType2[column] != 3)
              {
                if (colType2[column] == 4)
                {
                  insertValue = StringUtils.formatDate(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 5)
                {
                  insertValue = StringUtils.formatTime(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 6)
                {
                  insertValue = StringUtils.formatDateTime(insertValue, colFlt2[column]);
                }
                else
                {
                  insertValue = insertValue.replace("'", "''");
                }
              }
              else if (insertValue.equals(""))
              {
                insertValue = "0";
              }
              else if (StringUtils.left(insertValue, 1).equals("."))
              {
                insertValue = "0" + insertValue;
              }

              valueText = valueText.replace("\u0002FIELD#" + StringUtils.intToString(column) + "#\u0003", insertValue);
            }
          }

          for (i=0; i<primaryKeyCounter; i++)
          {
            column = primaryKeyListIndex[i];
            insertValue = dbcTBR.getValue(column+1);

            if (colType2[column] != 2 && colType2[column] != 3)
            {
              if (colType2[column] == 4)
              {
                insertValue = StringUtils.formatDate(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 5)
              {
                insertValue = StringUtils.formatTime(insertValue, colFlt2[column]);
              }
              else if (colType2[column] == 6)
              {
                insertValue = StringUtils.formatDateTime(insertValue, colFlt2[column]);
              }
              else
              {
                insertValue = insertValue.replace("'", "''");
              }
            }
            else if (insertValue.equals(""))
            {
              insertValue = "0";
            }
            else if (StringUtils.left(insertValue, 1).equals("."))
            {
              insertValue = "0" + insertValue;
            }

            valueText = valueText.replace("\u0002KEY#" + StringUtils.intToString(column) + "#\u0003", insertValue);
          }

          returnedText2 = executeRemoteSql(connectionId, valueText);
          if (!returnedText2.equals(""))
          {
            CDadosCarregados.remoteDb.disconnect(connectionId);
            errorCode = -202;
            errorMessage = "Error exporting table! Error updating a record on the remote table " + tableName + "\n" + returnedText2;
            errorTrace = "3.45";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }
        }
        else
        {
          //insert new record
          valueText = insertSql;
          for (column=0; column<colCount; column++)
          {
            if (updateListPointer[column])
            {
              insertValue = dbcTBR.getValue(column+1);

              if (colType2[column] != 2 && colType2[column] != 3)
              {
                if (colType2[column] == 4)
                {
                  insertValue = StringUtils.formatDate(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 5)
                {
                  insertValue = StringUtils.formatTime(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 6)
                {
                  insertValue = StringUtils.formatDateTime(insertValue, colFlt2[column]);
                }
                else
                {
                  insertValue = insertValue.replace("'", "''");
                }
              }
              else if (insertValue.equals(""))
              {
                insertValue = "0";
              }
              else if (StringUtils.left(insertValue, 1).equals("."))
              {
                insertValue = "0" + insertValue;
              }

              valueText = valueText.replace("\u0002FIELD#" + StringUtils.intToString(column) + "#\u0003", insertValue);
            }
          }

          returnedText2 = executeRemoteSql(connectionId, valueText);
          if (!returnedText2.equals(""))
          {
            CDadosCarregados.remoteDb.disconnect(connectionId);
            errorCode = -202;
            errorMessage = "Error exporting table! Error inserting a record on the remote table " + tableName + "\n" + returnedText2;
            errorTrace = "3.44";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            dbcCreate.freeTable();
            return(false);
          }
        }

        //mark the local record as synchronized
        if (!dbcCreate.execute("Update \"" + tableName + "\" Set M_SYN = 'Y' Where _ROWID_ = " + dbcTBR.getValue(0)))
        {
          CDadosCarregados.remoteDb.disconnect(connectionId);
          errorCode = -103;
          errorMessage = "Error exporting table! Error updating a record from the local table " + tableName + "\n" + dbcCreate.lastError;
          errorTrace = "3.46";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          dbcCreate.freeTable();
          return(false);
        }
        recordCount = recordCount + 1;

        showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.longToString(recordCount) + " / " + totalRec);

        dbcTBR.moveToNext();
      }

      CDadosCarregados.remoteDb.disconnect(connectionId);
      dbcRead.freeTable();
      dbcTBR.freeTable();
      dbcCreate.freeTable();
      return(true);
    }

    boolean importTableRemote(String tableName, boolean deleteOldRecords, String importVersion, String importWhere, String serverName2, int protocol2, int timeoutRead2, int timeoutTotal2, int timeoutWait2, String password2, boolean useSSL, String dbName, String dbUser, String dbPwd, boolean dbTDO, boolean dbTDC, boolean dbQualify, boolean dbNoLock, String dbPrefix)
    {
      int column;
      DbCursor dbcRead;
      DbCursor dbcTBR;
      String SQL;
      String valueText;
      String colName;
      int colCount;
      int connectResult;
      int connectionId;
      String insertValue;
      int[] colType2;
      String[] colFlt2;

      StringHolder errorMsg = new StringHolder("");

        //connect to the remote database
        IntHolder connectionId2 = new IntHolder(0);
        connectResult = CDadosCarregados.remoteDb.connect(connectionId2, protocol2, serverName2, timeoutRead2, timeoutTotal2, timeoutWait2, password2, useSSL, "", StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), CDadosCarregados.terminalName, dbName, dbUser, dbPwd, dbTDO, dbTDC, errorMsg, CDadosCarregados.sqlInjectionOn);
        connectionId = connectionId2.value;

        if (connectResult != 0)
        {
          errorCode = -201;
          errorMessage = "Error importing table! Unable to connect to remote database\r\n" + errorMsg.value;
          errorTrace = "3.49";
          return(false);
        }

        dbcRead = new DbCursor(CDadosCarregados.projectDb);
        dbcTBR = new DbCursor(CDadosCarregados.dataDb);

        SQL = "Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCMSK From MFTBC, MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc";

        if (!dbcRead.execute(SQL))
        {
          CDadosCarregados.remoteDb.disconnect(connectionId);
          errorCode = -408;
          errorMessage = "Error importing table! Error reading the columns information from the table " + tableName;
          errorTrace = "3.50";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          return(false);
        }
        colCount = dbcRead.getRowCount();

        if (colCount == 0)
        {
          //no columns to import... nothing to do
          CDadosCarregados.remoteDb.disconnect(connectionId);
          dbcRead.freeTable();
          dbcTBR.freeTable();
          return(true);
        }

        colType2 = new int[colCount];
        colFlt2 = new String[colCount];
        String[] beforeValue = new String[colCount+1];

        dbcRead.moveToNext();

        column = 0;
        SQL = "Insert Or Replace Into \"" + tableName + "\"(";
        beforeValue[0] = "";
        colName = "Select ";

        //create fields string and value separators
        while (!dbcRead.isAtEnd())
        {
          if (column > 0)
          {
            colName = colName + ", ";
          }

          if (dbQualify)
          {
            colName = colName + "\"" + dbcRead.getValue(2) + "\"";
          }
          else
          {
            colName = colName + dbcRead.getValue(2);
          }

          colType2[column] = StringUtils.parseIntSafe(dbcRead.getValue(0));
          colFlt2[column] = dbcRead.getValue(4);

          if (column > 0)
          {
            SQL = SQL + ", ";
            beforeValue[column] = beforeValue[column] + ", ";
          }

          SQL = SQL + "\"" + dbcRead.getValue(2) + "\"";

          //values of text/date/time/datetime fields are enclosed in single quotes
          if (colType2[column] != 1 && colType2[column] != 4 && colType2[column] != 5 && colType2[column] != 6)
          {
            beforeValue[column+1] = "";
          }
          else
          {
            beforeValue[column] = beforeValue[column] + "'";
            beforeValue[column+1] = "'";
          }

          dbcRead.moveToNext();
          column = column + 1;
        }

        SQL = SQL + ", M_SYN) Values(";

        beforeValue[column] = beforeValue[column] + ", 'Y')";

        if (dbNoLock)
        {
          if (dbQualify)
          {
            colName += (" From " + dbPrefix + "\"" + tableName + "\"(nolock)");
          }
          else
          {
            colName += (" From " + dbPrefix + tableName + "(nolock)");
          }
        }
        else
        {
          if (dbQualify)
          {
            colName += (" From " + dbPrefix + "\"" + tableName + "\"");
          }
          else
          {
            colName += (" From " + dbPrefix + tableName);
          }
        }

        if (!importWhere.equals(""))
        {
          StringHolder tempHolder = new StringHolder(colName);
          String flt;
          if (importVersion.equals("2.4"))
          {
            flt = whereBuilder.expandFieldRefs(importWhere, tempHolder, dbQualify, dbNoLock, dbPrefix, null);
          }
          else
          {
            flt = whereBuilder.evaluateConcat(importWhere, null, 1, 1, tempHolder, dbQualify, dbNoLock, dbPrefix, null, 0, null, 0);
          }
          colName = tempHolder.value;
          if (!flt.equals(""))
          {
            colName += (" Where " + flt);
          }
        }

        //open remote table
        String returnedText = executeRemoteSql(connectionId, colName);

        if (!returnedText.equals(""))
        {
          CDadosCarregados.remoteDb.disconnect(connectionId);
          errorCode = -408;
          errorMessage = "Error importing table! Error reading data from temote table " + tableName + "\n" + returnedText;
          errorTrace = "3.51";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          return(false);
        }

        recordCount = 0;

        String totalRec = StringUtils.intToString(CDadosCarregados.remoteDb.getRowCount(connectionId));

        //start transaction to execute deletes and inserts
        if (!dbcTBR.beginTransaction("_ZK_ImportTableOnline_KZ_"))
        {
          CDadosCarregados.remoteDb.disconnect(connectionId);
          errorCode = -105;
          errorMessage = "Error importing table! Error in begin transaction!\r\n" + dbcTBR.lastError;
          errorTrace = "3.52";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          return(false);
        }

        //check if current data must be deleted
        if (deleteOldRecords)
        {
          if (!dbcTBR.execute("Delete From \"" + tableName + "\""))
          {
            String errorDescription = dbcTBR.lastError;
            dbcTBR.rollbackTransaction("_ZK_ImportTableOnline_KZ_");
            CDadosCarregados.remoteDb.disconnect(connectionId);
            errorCode = -103;
            errorMessage = "Error importing table! Error deleting records from table: " + tableName + "!\r\n" + errorDescription;
            errorTrace = "3.53";
            dbcRead.freeTable();
            dbcTBR.freeTable();
            return(false);
          }
        }

        if (CDadosCarregados.remoteDb.moveFirst(connectionId))
        {
          int counter = 0;
          //create and execute SQL to insert records
          while (true)
          {
            valueText = "";

            for (column=0; column < colCount; column++)
            {
              valueText += beforeValue[column];
              StringHolder insertValueHolder = new StringHolder("");
              CDadosCarregados.remoteDb.getColumn(connectionId, column, insertValueHolder);
              insertValue = insertValueHolder.value;

              if ((colType2[column] != 2) && (colType2[column] != 3))
              {
                insertValue = insertValue.replace("'", "''");

                if (colType2[column] == 4)
                {
                  insertValue = StringUtils.parseDateFormat(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 5)
                {
                  insertValue = StringUtils.parseTimeFormat(insertValue, colFlt2[column]);
                }
                else if (colType2[column] == 6)
                {
                  insertValue = StringUtils.parseDateTimeFormat(insertValue, colFlt2[column]);
                }
              }
              else if (insertValue.equals(""))
              {
                insertValue = "0";
              }
              else if (StringUtils.left(insertValue, 1).equals("."))
              {
                insertValue = "0" + insertValue;
              }

              valueText += insertValue;
            }

            if (!dbcTBR.execute(SQL + valueText + beforeValue[column]))
            {
              String errorDescription = dbcTBR.lastError;
              dbcTBR.rollbackTransaction("_ZK_ImportTableOnline_KZ_");
              CDadosCarregados.remoteDb.disconnect(connectionId);
              errorCode = -103;
              errorMessage = "Error importing table! Error inserting a record on the local table " + tableName + "\n" + errorDescription;
              errorTrace = "3.54";
              dbcRead.freeTable();
              dbcTBR.freeTable();
              return(false);
            }
            recordCount = recordCount + 1;

            //update the progress every 23 records
            counter += 1;
            if (counter >= 23)
            {
              showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.longToString(recordCount) + " / " + totalRec);
              counter = 0;
            }

            if (!CDadosCarregados.remoteDb.moveNext(connectionId))
            {
              showStatusLine(progressLineIndex, "Nº of records: " + StringUtils.longToString(recordCount) + " / " + totalRec);
              break;
            }
          }
        }

        CDadosCarregados.remoteDb.disconnect(connectionId);

        //end transaction to execute deletes and inserts
        if (!dbcTBR.commitTransaction("_ZK_ImportTableOnline_KZ_"))
        {
          errorCode = -106;
          errorMessage = "Error importing table! Error in commit transaction!" + dbcTBR.lastError;
          errorTrace = "3.55";
          dbcRead.freeTable();
          dbcTBR.freeTable();
          return(false);
        }

        dbcRead.freeTable();
        dbcTBR.freeTable();
        return(true);
    }

    boolean deleteAllRecords(String UAQ, String tablename, DbCursor dbcWriteData)
    {
      boolean result;
      String SQL;

      SQL = "Delete From \"" + tablename + "\"";

      result = dbcWriteData.execute(SQL);

      return(result);
    }

    boolean sendFile(String folder, String filename, int compression, boolean skipSend)
    {
      boolean result;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask1(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.57;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask1(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.64";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask2(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.sendFileWithRetry(folder, filename, compression, skipSend);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask3(this));
      }

      if (errorCode2 == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.65";
        result = false;
      }

      return(result);
    }

    boolean receiveFile(String folder, String filename, int compression, boolean logError)
    {
      boolean result;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask2(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.58;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask4(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.66";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask5(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.sendFolder(folder, filename, compression, logError);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask6(this));
      }

      if (errorCode2 == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.67";
        result = false;
      }

      return(result);
    }

    boolean fetchRemoteRows(String last2Digits, boolean skipSend, StringHolder fileNames, IntHolder compression)
    {
      boolean result;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask3(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.59;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask7(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.68";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask8(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.fetchFileList(last2Digits, skipSend, fileNames, compression);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask9(this));
      }

      if (errorCode2 == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.69";
        result = false;
      }

      return(result);
    }

    boolean sendFileWithRetry(String path, String skipReceive, int restoreTransfer)
    {
      boolean result;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask4(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.60;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask10(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.70";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask11(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.uploadFile(path, skipReceive, restoreTransfer);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask12(this));
      }

      if (errorCode2 == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.71";
        result = false;
      }

      return(result);
    }


    boolean executeRemoteCommand(BooleanBox result)
    {
      boolean result2;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask5(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.61;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask13(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.72";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask14(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.pingServer(result);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask15(this));
      }

      if (errorCode2 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.intToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.73";
        result2 = false;
      }

      return(result2);
    }

    boolean readRemoteValues(StringHolder errorMessage2, StringHolder statusMessage, StringHolder timeStamp, IntHolder result)
    {
      boolean result2;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask6(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.62;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask16(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.74";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask17(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.getServerInfo(errorMessage2, statusMessage, timeStamp, result);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask18(this));
      }

      if (errorCode2 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.75";
        result2 = false;
      }

      return(result2);
    }

    boolean executeRemoteRequest(String requestName, String requestTarget, int requestMode, String firstText, String secondText, String thirdText, String fourthText, String fifthText, int requestOption, boolean requestFlag, int requestLimit, StringHolder firstResult, StringHolder secondResult, IntHolder countResult, StringHolder thirdResult)
    {
      boolean result2;
      String aclFolder;

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new ShowProgressTask7(this));
      }

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.63;" + errorTrace;

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask20(this));
        }

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.76";

        if (!silentMode)
        {
          StringUtils.runOnUiThread(false, handler, new DismissProgressTask21(this));
        }

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.submitPayload(requestName, requestTarget, requestMode, firstText, secondText, thirdText, fourthText, fifthText, requestOption, requestFlag, requestLimit, firstResult, secondResult, countResult, thirdResult);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (!silentMode)
      {
        StringUtils.runOnUiThread(false, handler, new DismissProgressTask22(this));
      }

      if (errorCode2 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.77";
        result2 = false;
      }

      return(result2);
    }

    boolean queryRemote(String tableName, StringHolder valueText, IntHolder syncEnabled2)
    {
      boolean result;
      String aclFolder;

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.81;" + errorTrace;
        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.82";

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.getConfigValue(tableName, valueText, syncEnabled2);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (errorCode2 == 0)
      {
        result = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.83";
        result = false;
      }

      return(result);
    }

    boolean callRemoteProcedure(String emptyText4, String dataPackage, StringHolder packageID, StringHolder recordCount, StringHolder result, StringHolder errorMessage2, StringHolder errorCode2, StringHolder path, StringHolder skipReceive, StringHolder emptyText6, StringHolder emptyText7, StringHolder emptyText8, StringHolder emptyText9, StringHolder emptyText10, StringHolder emptyText11, StringHolder emptyText12, StringHolder emptyText13, StringHolder emptyText14, StringHolder emptyText15)
    {
      boolean result2;
      String aclFolder;

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.84;" + errorTrace;

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.85";

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode3 = devConn.queryRecord(emptyText4, dataPackage, packageID, recordCount, result, errorMessage2, errorCode2, path, skipReceive, emptyText6, emptyText7, emptyText8, emptyText9, emptyText10, emptyText11, emptyText12, emptyText13, emptyText14, emptyText15);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (errorCode3 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode3) + ") " + devConn.statusMessage;
        errorTrace = "3.86";
        result2 = false;
      }

      return(result2);
    }

    boolean updateRemoteRows(String emptyText4, String dataPackage, boolean skipReceive, String emptyText6, boolean emptyText7, String emptyText8, boolean emptyText9, String emptyText10, boolean emptyText11, String emptyText12, boolean emptyText13, String emptyText14, boolean emptyText15, String emptyText16, boolean emptyText17, String emptyText18, boolean emptyText19, String emptyText20, boolean emptyText21, String emptyText22, boolean emptyText23, String emptyText24, boolean emptyText25, String emptyText26, boolean emptyText27, String emptyText28, boolean emptyText29, String emptyText30, boolean emptyText31, String emptyText32, boolean emptyText33, String emptyText34, boolean emptyText35, String emptyText36)
    {
      boolean result2;
      String aclFolder;

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.87;" + errorTrace;

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.88";

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode3 = devConn.updateRecord(emptyText4, dataPackage, skipReceive, emptyText6, emptyText7, emptyText8, emptyText9, emptyText10, emptyText11, emptyText12, emptyText13, emptyText14, emptyText15, emptyText16, emptyText17, emptyText18, emptyText19, emptyText20, emptyText21, emptyText22, emptyText23, emptyText24, emptyText25, emptyText26, emptyText27, emptyText28, emptyText29, emptyText30, emptyText31, emptyText32, emptyText33, emptyText34, emptyText35, emptyText36, false, "");

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (errorCode3 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode3) + ") " + devConn.statusMessage;
        errorTrace = "3.89";
        result2 = false;
      }

      return(result2);
    }

    boolean selectRemoteRows(String skipReceive, String p, String path, String emptyText6, IntHolder RID)
    {
      boolean result2;
      String aclFolder;

      //load configuration
      if (!loadSyncConfig())
      {
        errorTrace = "3.90;" + errorTrace;

        return(false);
      }

      if (connectionType.equals("3") && !isActivated())
      {
        errorCode = -18;
        errorMessage = "Error activating connection: " + connectionName;
        errorTrace = "3.91";

        return(false);
      }

      aclFolder = CDadosCarregados.terminalName;
      aclFolder = aclFolder.replace(' ', '_');

      DeviceConnection devConn = new DeviceConnection(this, StringUtils.parseIntSafe(connectionType), StringUtils.parseIntSafe(port), serverName, telephone, StringUtils.parseIntSafe(timeoutRead), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutWait), StringUtils.parseIntSafe(driverName), parameterSet, StringUtils.parseIntSafe(dataDatabase), StringUtils.parseIntSafe(sysDatabase), "X", StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPDA"), StringUtils.toForwardSlashes(CDadosCarregados.basePath + "\\ToPC"), CDadosCarregados.syncFolder, StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), aclFolder, CDadosCarregados.syncUser, CDadosCarregados.syncPassword, !silentMode, masterPassword, aclEnabled);

      int errorCode2 = devConn.checkFileStatus(skipReceive, p, path, emptyText6, RID);

      errorMessage = devConn.statusMessage;

      if (connectionType.equals("3"))
      {
        deactivate();
      }

      if (errorCode2 == 0)
      {
        result2 = true;
      }
      else
      {
        errorCode = -19;
        errorMessage = "(" + StringUtils.longToString(errorCode2) + ") " + devConn.statusMessage;
        errorTrace = "3.92";
        result2 = false;
      }

      return(result2);
    }

}
