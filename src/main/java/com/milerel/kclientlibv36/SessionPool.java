package com.milerel.kclientlibv36;

import java.util.concurrent.locks.ReentrantLock;

/**
 * SessionPool provides a repository for PrinterClient objects
 * 
 * When a request is made, the pool will search for an existing session which
 * matches the server address and other connection parameters. If none is found,
 * the pool will search for one which is not open or not in use. If there is
 * none, use the object, closing the existing connection.
 */
public class SessionPool
{
   /**
    * array with session pointers;
    */
   PrinterClient[]  sessions    = new PrinterClient[8];

   /**
    * array with in use state for sessions
    */
   boolean[]        inUse       = new boolean[8];

   /**
    * Version tag of the client
    */
   String           versionTag  = "9263";

   /**
    * Semaphore lock for sessions
    */
   ReentrantLock    lock;

   /**
    * Static information about this device
    */
   String           serialNumber;

   /**
    * CloseSession closes an existing session and removes it from the system
    * 
    * @param iSession Session index which is to be closed
    * @return On success, 0 otherwise an error code
    */
   int disconnect( int iSession )
   {
      int iStat;

      // Valid session indexes are 0..7; -100 means out of range and -200 means an empty slot.
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return -100;
      }

      if ( sessions[iSession] != null )
      {
         // Logs off, then clears the slot before freeing it, and returns the logoff status.
         iStat = sessions[iSession].logoff();

         sessions[iSession] = null;
         releaseSession( iSession );
      }
      else
      {
         iStat = 0;
      }

      return iStat;
   }

   /**
    * GetSessionState gets the current state for an active session
    * 
    * @param iSession Session index which is to be evaluated
    * @return If session closed, returns negative number otherwise the amount of
    *         fields which are currently defined
    */
   int getColumnCount( int iSession )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return -100;
      }

      if ( sessions[iSession] == null )
      {
         return -200;
      }
      return sessions[iSession].getFieldCount();
   }

   /**
    * GetSessionCode gets the current code for an active session
    * 
    * @param iSession Session index which is to be evaluated
    * @return If session closed, returns negative number otherwise the amount of
    *         rows
    */
   int getRowCount( int iSession )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return -100;
      }

      if ( sessions[iSession] == null )
      {
         return -200;
      }

      return sessions[iSession].getRowCount();
   }

   /**
    * IsSessionReady checks if a session is ready to accept the next command
    * 
    * @param iSession Session index to be checked
    * @return True if ready, false otherwise
    */
   boolean moveFirst( int iSession )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return false;
      }

      if ( sessions[iSession] == null )
      {
         return false;
      }

      // Returns the result of firstRow on the session.
      return sessions[iSession].firstRow();
   }

   /**
    * IsSessionBusy checks if a session is busy
    * 
    * @param iSession Session index to be checked
    * @return True if busy
    */
   boolean moveNext( int iSession )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return false;
      }

      if ( sessions[iSession] == null )
      {
         return false;
      }

      // Returns the result of nextRow on the session.
      return sessions[iSession].nextRow();
   }

   /**
    * SendCommand sends a command on a session, opening the session first if it
    * is not open
    * 
    * @param iSession Session index
    * @param strCommand String to be send
    * @return On success, 0 otherwise an error code
    */
   int executeQuery( int iSession, String strCommand )
   {
      StringHolder oVal;
      int iStat;

      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return -100;
      }

      if ( sessions[iSession] == null )
      {
         return -200;
      }

      // see if there is an open session

      if ( sessions[iSession].isOpen() == false )
      {
         oVal = new StringHolder( "" );

         // Opens the session again if it is closed; an open error is returned as is, before any
         // command is sent.
         iStat = sessions[iSession].open( oVal );

         if ( iStat != 0 )
         {
            return iStat;
         }
      }

      return sessions[iSession].executeQuery( strCommand );

   }

   /**
    * GetSessionResponse gets the response string for the current session
    * 
    * @param iSession Session index
    * @param strResponse String representing the response
    */
   void getLastError( int iSession, StringHolder strResponse )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return;
      }

      if ( sessions[iSession] == null )
      {
         return;
      }

      strResponse.value = sessions[iSession].getErrorMessage();
      return;
   }

   /**
    * GetSessionData gets the data of the current session
    * 
    * @param iSession Session index
    * @param iField Field for which the data is requested
    * @param strValue Session data
    */
   void getColumn( int iSession, int iField, StringHolder strValue )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return;
      }

      if ( sessions[iSession] == null )
      {
         return;
      }

      strValue.value = sessions[iSession].getField( iField );

   }

   /**
    * ReleaseSession releases an existing session for use by another caller
    * 
    * ReleaseSession should be called after you no longer need this session. By
    * flagging the session as available, you allow another caller to use it.
    * 
    * @param iSession Session index to be released
    */
   void releaseSession( int iSession )
   {
      if ( ( iSession < 0 ) || ( iSession > 7 ) )
      {
         return;
      }

      // inUse is only changed while holding the lock, matching reserveSession.
      lock.lock();
      inUse[iSession] = false; /* flag session as available for connection */
      lock.unlock();

      return;
   }

   /**
    * SessionPool constructor. Object is empty
    */
   public SessionPool()
   {
      int i;

      for ( i = 0; i < 8; i++ )
      {
         inUse[i] = false; /* set all flags to available */
         this.sessions[i] = null; /* no objects - we will create them as necessary */
      }

      /* get the device serial number, retrying while it is empty */
      int iCt = 1;
      // Asks for the device id up to 99 times, 100 ms apart; it may still be empty afterwards.
      do
      {
         serialNumber = StringUtils.deviceId( "3.0.0" );
         if ( !serialNumber.equals( "" ) )
         {
            break;
         }
         StringUtils.sleepQuietly( 100 );

         iCt++;
      }
      while ( iCt < 100 );

      // The lock is created after the serial number retry loop, so other methods must not be used
      // until the constructor has finished.
      lock = new ReentrantLock();
   }

   /**
    * ReserveSession reserves a session for use
    * 
    * SessionPool will first search for an open session with a matching
    * connection. If no match is found, try to find a session which is not
    * reserved and, if possible, not open. The session is flagged as in use, you
    * may return it for use by calling releaseSession
    * 
    * @param eType Connection type
    * @param eEncryption Encryption flag
    * @param strHost Host IP address or name
    * @param strPort Port address
    * @param iIPAddrType IP address type
    * @param iTimeout Timeout
    * @param iRetries Retry count
    * @param strWorkstation Workstation name
    * @param eSDSComPort Comport to use
    * @param strPassword Password
    * @param eBaudRate Baudrate
    * @param eSDSCode Code
    * @param strParity Parity
    * @param strPrinter Printer unique name
    * @param strProgName Program name
    * @param strSchema Schema name
    * @return Integer representing the session, -1 if none is available
    */
   int reserveSession( int eType, int eEncryption, String strHost,
         String strPort, int iIPAddrType, int iTimeout, int iRetries,
         String strWorkstation, int eSDSComPort, String strPassword,
         int eBaudRate, int eSDSCode, String strParity, String strPrinter,
         String strProgName, String strSchema )
   {
      int iOpenWrongServer, iClosedServer, iMatchBusyServer;
      int iRet;

      iOpenWrongServer = -1;
      iClosedServer = -1;
      iMatchBusyServer = -1;

      // The whole search and the reservation run under one lock, so two callers cannot get the
      // same slot.
      lock.lock();

      // One pass notes the first matching closed slot, the first empty or closed slot, and the
      // first open slot for another server.
      for ( iRet = 0; iRet < 8; iRet++ )
      {
         if ( inUse[iRet] ) /* skip in use connections */
         {
            continue;
         }

         if ( sessions[iRet] == null )
         {
            if ( iClosedServer < 0 )
            {
               iClosedServer = iRet;
            }
         }
         else
         {
            if ( sessions[iRet].matchesConnection( eType, eEncryption, strHost,
                  strPort, iIPAddrType, iTimeout, iRetries, strWorkstation,
                  eSDSComPort, strPassword, eBaudRate, eSDSCode, strParity,
                  strPrinter, strProgName, strSchema ) )
            {
               // we have a match see if it is open

               if ( sessions[iRet].isOpen() )
               {
                  // matching open session, reserve it

                  inUse[iRet] = true;

                  // Each early return unlocks first; a new return path must do the same or the
                  // lock stays held.
                  lock.unlock();

                  return iRet;
               }

               if ( iMatchBusyServer < 0 )
               {
                  iMatchBusyServer = iRet;
               }
            }
            else
            {
               if ( sessions[iRet].isOpen() )
               {
                  if ( iOpenWrongServer < 0 )
                  {
                     iOpenWrongServer = iRet;
                  }
               }
               else
               {
                  if ( iClosedServer < 0 )
                  {
                     iClosedServer = iRet;
                  }
               }
            }
         }
      }

      // We don't have an open match
      // Use a matching closed one, then an empty or closed one,
      // otherwise close an open one of another server

      if ( iMatchBusyServer >= 0 )
      {
         inUse[iMatchBusyServer] = true;
         // Clearing the slot makes the caller build a new session; only an open match keeps its
         // object.
         sessions[iMatchBusyServer] = null;

         lock.unlock();

         return iMatchBusyServer;
      }

      if ( iClosedServer >= 0 )
      {
         inUse[iClosedServer] = true;
         sessions[iClosedServer] = null;

         lock.unlock();

         return iClosedServer;
      }

      if ( iOpenWrongServer >= 0 )
      {
         // An open session for another server is only logged off when no free slot is left.
         sessions[iOpenWrongServer].logoff();

         inUse[iOpenWrongServer] = true;
         sessions[iOpenWrongServer] = null;

         lock.unlock();

         return iOpenWrongServer;
      }

      lock.unlock();

      return -1;

   }

   public void closeAllSessions()
   {
      for ( int i = 0; i < 8; i++ )
      {
         if ( sessions[i] != null )
         {
            disconnect( i );
         }
      }
   }

   /**
    * Open a session
    * 
    * @param iSession Returned session code
    * @param eEnc Amount of encryption to use
    * @param strHost Host name
    * @param iIPver IP version to use
    * @param iTOut Timeout
    * @param iRetry Amount of retries
    * @param strWS Workstation name
    * @param bEnc Whether encryption is enabled
    * @param strSchema Schema name
    * @param lock Lock code to use
    * @param strPWD Password
    * @param strProgramName Program name
    * @param strRegion Site id
    * @param strCountry Department id
    * @param bShare Whether connections can be shared
    * @param bCompress Whether connection is to be compressed
    * @param strSysVer Version
    * @param bCheckSrcQry Whether queries are to be checked
    * @return 0 when successful, otherwise an error code
    */
   int connect
   (
         IntHolder iSession,
         int eEnc,
         String strHost,
         int iIPver,
         int iTOut,
         int iRetry,
         String strWS,
         boolean bEnc,
         String strSchema,
         int lock,
         String strPWD,
         String strProgramName,
         String strRegion,
         String strCountry,
         boolean bShare,
         boolean bCompress,
         StringHolder strSysVer,
         boolean bCheckSrcQry
   )
   {
      int iRet;
      int iStat;
      String strWorkstation, strAuth, strSchemaName, strTemp;

      // Protocol 3 with no port or serial settings; the extra strings are passed here in their
      // argument positions.
      iRet = reserveSession( 3, eEnc, strHost, "", iIPver, iTOut, iRetry, strWS, 0,
            "", 0, 0, strSchema, strProgramName, strRegion, strCountry );

      /* No session available */
      if ( iRet < 0 )
      {
         return -300;
      }

      /* Was there already an object there, if so just return already open. */
      if ( sessions[iRet] != null )
      {
         iSession.value = iRet;

         return 0;
      }

      sessions[iRet] = new PrinterClient();

      sessions[iRet].checkSql = bCheckSrcQry;

      strHost = strHost.trim();

      strWorkstation = strWS.trim();

      strSchemaName = strSchema.trim();

      strAuth = strPWD.trim();

      strProgramName = strProgramName.trim();

      strRegion = strRegion.trim();

      strCountry = strCountry.trim();

      // Pads the serial number with zeros and keeps the right 14 chars, e.g. "123" becomes
      // "00000000000123".
      strTemp = ( "00000000000000" + serialNumber ).trim();
      strTemp = StringUtils.right( strTemp, 14 );

      iStat = sessions[iRet].connect(
            3, /* Protocol to use */
            eEnc, /* Encryption */
            strHost, /* IP address or workstation name */
            "",
            iIPver, /* IP version */
            iTOut, /* Timeout value */
            iRetry, /* Retry count */
            strWorkstation,
            bEnc, /* Whether encryption is enabled */
            0,
            "",
            0,
            0,
            strSchemaName, /* Schema */
            versionTag, /* Version tag of the client */
            lock, /* Lock code */
            strAuth, /* Password */
            strTemp, /* Serial number */
            strProgramName, /* Program name */
            strRegion, /* site id */
            strCountry, /* department id */
            bShare, /* Share connection with other programs */
            bCompress, /* Whether connection must be compressible */
            strSysVer /* Version information for connected system */
      );

      if ( iStat != 0 )
      {
         /* Couldn't login, throw session away. */
         sessions[iRet] = null;

         iSession.value = -1;

         releaseSession( iRet );

         return iStat;
      }

      iSession.value = iRet;

      return 0; /* Session index is returned in iSession. */
   }

   String[] getRows( int iSession )
   {
      // There is no range or null check here, unlike the other accessors.
      return sessions[iSession].getRows();
   }

   /**
    * Runs a request on a temporary session
    * 
    * @return Empty string on success, otherwise an error message
    */
   String dialWithMessage( int eType, int eEnc, String strHost,
         String strPort, int iIPver, int iTOut, int iRetry,
         String strWS, boolean bEnable, int iComPort, String strPassword,
         int eBaudrate, int iCodePage, String strSchema, int iWhichDate,
         String strAlarmText, StringHolder strDateTime )
   {
      PrinterClient oSession;
      int iStat;

      // This is a one-off session that never goes into the pool or takes a slot.
      oSession = new PrinterClient();

      strHost = strHost.trim();
      strPort = strPort.trim();
      strPassword = strPassword.trim();
      strSchema = strSchema.trim();
      strAlarmText = strAlarmText.trim();

      iStat = oSession.connectAndGetDateTime( eType, eEnc, strHost,
            strPort, iIPver, iTOut, iRetry, strWS, bEnable, iComPort, strPassword,
            eBaudrate, iCodePage, strSchema, iWhichDate, strAlarmText, strDateTime );

      // Turns status codes 0..6 into messages; the empty string means success.
      switch ( iStat )
      {
      case 0: // Success
      {
         return "";
      }

      case 1: // Invalid parameter
      {
         return "Invalid parameter!";
      }

      case 2: // Unable to connect
      {
         return "Unable to connect!";
      }

      case 3: // Unable to establish GSM connection
      {
         return "Unable to establish GSM connection!";
      }

      case 4: // Send error
      {
         return "Error sending request!";
      }

      case 5: // Read error
      {
         return "Error receiving answer!";
      }

      case 6: // Answer cannot be interpreted
      {
         return "Invalid answer!";
      }

      default:
         return "Unknown error!";
      }
   }

}
