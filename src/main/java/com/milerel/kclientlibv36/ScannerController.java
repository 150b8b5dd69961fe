package com.milerel.kclientlibv36;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;

import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.decodemanager.SymbologyConfigs;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.barcode.SymbologyConfig;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan8;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCA;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCE;

import java.util.concurrent.atomic.AtomicBoolean;

// controller class for the Honeywell scanners
public class ScannerController 
	{
	// DecodeManager instance for controlling scanner
	private DecodeManager decodeManager = null;
	
	// contains a description of the last error posted by this object
	public String lastError = "";    
	
	// tracks whether scanning is enabled
	private AtomicBoolean scanning = new AtomicBoolean(false);
	
	// names of the fields to update after scan
	public String barcodeData = "";
	/**
	 * Both hold field names, not values: a decode outside readBarcode writes the text to
	 * barcodeData and the mapped code number to barcodeValue.
	 */
	public String barcodeValue = "";
	
	// tracks whether a decode call is in progress
	private AtomicBoolean decoding = new AtomicBoolean(false);
	
	// used currently for beep feedback
	ToneGenerator beeper = null;
	
	// synchronization lock for initialization
	final Object syncLock = new Object();
	
	// initialization complete flag
	final AtomicBoolean initialized = new AtomicBoolean(false);
	
	// scan handling fields
	boolean waitingForScan = false;
	/**
	 * Set up fresh by each readBarcode call and read by the handler; they are only used while
	 * waitingForScan is true.
	 */
	Object scanLock = null;
	AtomicBoolean scanDone = null;
	DecodeResult lastResult = null;
	
	// handler to receive scanning events
	private Handler handler = new ScannerHandler(this);
	
	// returns whether the scanner is currently scanning
	public boolean isScanning()
		{
		// A scan is reported while either the trigger is enabled or a decode request is still
		// outstanding.
		return (scanning.get() || decoding.get());
		}
	
	// returns whether the scanner is connected
	public boolean isConnected()
		{
		return (decodeManager != null);
		}

	// init scanner -- returns 0 if successful
	public int initialize(Context context)
		{
		// Stays -908 unless the decoder signals readiness and the beeper is created.
		int nRet = -908;
		
		// Drops any earlier decoder first, so calling initialize twice never leaves two instances
		// bound to the same handler.
		release();
		
		try
			{
			// Cleared before the decoder is built, so a ready message from an earlier instance
			// cannot satisfy this wait.
			initialized.set(false);
			
			decodeManager = new DecodeManager(context, handler);
			
			synchronized (syncLock)
				{				
				try 
					{				
					// Waits at most 1.5 s for the handler to set initialized; a spurious or early
					// wakeup just falls through to the check below.
					syncLock.wait(1500);
					}
				catch (Exception ex)
					{
					}

				// The flag, not the wait's return, decides success, so a notify that arrives
				// before wait starts is still seen here.
				if (!initialized.get())
					{
					release();
					// Cleared again because release leaves the field set when releasing throws.
					decodeManager = null;
					
					lastError = "Error initializing sanner!";
					
					return nRet; 
					}
				}
			
			// Created only after the decoder is ready; until then a decode message would reach a
			// null beeper, which the handler's try/catch absorbs.
			beeper = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
			
			nRet = 0;
			}
		catch (Exception ex)
			{
			lastError = 
				"Error creating decodeManager object!\r\n" + StringUtils.exceptionText(ex);
			}
		
		return nRet;
		}
	
	// releases scanner resources -- returns 0 on success
	public int release()
		{
		// check for valid object
		if (decodeManager != null)
			{		
			try
				{			
				// The field is cleared only when this call succeeds; on failure it is kept and
				// -911 is returned.
				decodeManager.a();
				decodeManager = null;
				}
			catch (Exception ex)
				{
				lastError = "Error releasing decodeManager resources!\r\n" + 
					StringUtils.exceptionText(ex);
	
				return -911;
				}
			}
		
		// success
		return 0;
		}
	
	// enables or disables the scanner trigger -- returns 0 on success
	// *** NOTE can only stop scan, not start it
	public int setTriggerEnabled(boolean enabled)
		{
		// assume success
		int nRet = 0;

	    // verify valid decoder object
	    if (decodeManager == null)
	    	{
	    	lastError = "Not connected to scanner!";
	    	nRet = -912;
	    	}
	    else
	    	{
	    	// if scanning, and scanning is being turned off?
	    	if (scanning.get() && !enabled)
	    		{
	    		// stop decoding
				stopDecoding();
	    		}

    		// Enabling only records the state; no decode is started here.
    		scanning.set(enabled);
	    	}

		// return  success if no errors
		return nRet; 
		}

	// starts a decode unless one is already in progress
	public void startDecoding()
		{
		// only allow start if not already decoding
		if (!decoding.get())
			{
			try
				{
				// decoding is set only after the request is accepted, so a throw leaves it false
				// and a later call can retry. The timeout is 30000 ms.
				decodeManager.c(30000);  
				decoding.set(true);
				}
			catch (Exception ex)
				{
				}
			}
		}

	// stops a decode in progress
	public void stopDecoding()
		{
		if (decoding.get())
			{
			try
				{
				decodeManager.b();  
				}
			catch (Exception ex)
				{
				}
			// Cleared even if the stop call throws, so the next startDecoding is not blocked.
			decoding.set(false);
			}
		}
	
	// enable specified symbologies
	int enableSymbologies(int[] kerberosSCs, int count)
		{
		// verify valid decoder object
		if (decodeManager != null)
			{
			// scan the list to find unique, valid scanner IDs
			int[] honeywellSCs = new int[count];
			// Duplicates are dropped; for example codes mapping to 5, 5, 7 give honeywellSCs = {5,
			// 7} and uniqueCount = 2.
			int uniqueCount = 0;
			int honeywellSC;
			
			for (int index = 0; index < count; index++)
				{
				// map the code to honeywell's ID
				honeywellSC = KeyCodeMaps.toNativeCode(kerberosSCs[index]);
				
				// exists?
				if ((honeywellSC >= 0) && 
					!KeyCodeMaps.contains(honeywellSCs, uniqueCount, 
						honeywellSC))
					{
					// include
					honeywellSCs[uniqueCount] = honeywellSC;
					uniqueCount ++;
					}
				}
				
			int nRet;
			
			// first disable all Symbologies
			try
				{
				// Everything is disabled first, so after this call only the listed symbologies are
				// on and earlier settings do not carry over.
				nRet = decodeManager.b(100);
				if (nRet != 0)
					{
					lastError = "Error disabling all symbologies(" +
						StringUtils.intToString(nRet) + ")!";
					
					return -905;
					}
				}
			catch (Exception e)
				{
				lastError = "Error disabling all symbologies!\r\n" +
					e.getMessage();
				
				return -905;
				}
			
			// now enable the specified symbologies
			lastError = "";
			// Failures here are collected in lastError rather than ending the loop, so one bad ID
			// does not stop the rest being enabled.
			for (int index = 0; index < uniqueCount; index++)
				{
				try
					{
					nRet = decodeManager.a(honeywellSCs[index]);
					if (nRet != 0)
						{
						lastError += "Error enabling symbology " +
							"(" + StringUtils.intToString(nRet) + ")!\r\n" +
							"Native Symbology ID " +
							StringUtils.intToString(honeywellSCs[index]) + "\r\n";
						}
					}
				catch (Exception e)
					{
					lastError += "Error enabling symbology!\r\n" +
						StringUtils.exceptionText(e) + "\r\n" +
						"Native Symbology ID " +
						StringUtils.intToString(honeywellSCs[index]) + "\r\n";
					}
				}
			
			// need to work on supplementals
			boolean supsSet = false;
			// Each type has one config object reused across the list, so asking for several
			// supplemental options on the same type adds up on that one object.
			SymbologyConfigs configs = new SymbologyConfigs();
			SymbologyConfigCodeEan13 cfgEan13 = new SymbologyConfigCodeEan13();
			SymbologyConfigCodeEan8 cfgEan8 = new SymbologyConfigCodeEan8();
			SymbologyConfigCodeUPCA cfgUPCA = new SymbologyConfigCodeUPCA();
			SymbologyConfigCodeUPCE cfgUPCE = new SymbologyConfigCodeUPCE();
			
			// process each requested symbology for supplemental changes
			for (int index = 0; index < count; index++)
				{
				try
					{
					// These cases use the caller's codes, not the mapped IDs, and go over the full
					// list including duplicates.
					if (kerberosSCs[index] == 1)
						{
						cfgEan13.a(true); 
						cfgEan13.b(true); 
						configs.a(cfgEan13);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 2)
						{
						cfgEan8.a(true);
						cfgEan8.b(true);
						configs.a(cfgEan8);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 3)
						{
						cfgUPCA.a(true);
						cfgUPCA.b(true); 
						configs.a(cfgUPCA);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 4)
						{
						cfgUPCE.a(true);
						cfgUPCE.b(true); 
						configs.a(cfgUPCE);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 5)
						{
						cfgEan13.c(true);  
						cfgEan13.a(true);
						configs.a(cfgEan13);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 6)
						{
						cfgEan8.c(true);  
						cfgEan8.a(true);
						configs.a(cfgEan8);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 7)
						{
						cfgUPCA.c(true);  
						cfgUPCA.a(true);
						configs.a(cfgUPCA);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 8)
						{
						cfgUPCE.c(true);  
						cfgUPCE.a(true);
						configs.a(cfgUPCE);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 9)
						{
						cfgEan13.d(true);  
						cfgEan13.a(true);
						configs.a(cfgEan13);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 10)
						{
						cfgEan8.d(true);  
						cfgEan8.a(true);
						configs.a(cfgEan8);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 11)
						{
						cfgUPCA.d(true);  
						cfgUPCA.a(true);
						configs.a(cfgUPCA);
						supsSet = true;
						}
					else if (kerberosSCs[index] == 12)
						{
						cfgUPCE.d(true);  
						cfgUPCE.a(true);
						configs.a(cfgUPCE);
						supsSet = true;
						}
					}
				catch (Exception e)
					{
					lastError += "Error enabling symbology!\r\n" +
						StringUtils.exceptionText(e) + "\r\n" +
						"Symbology ID " +
						StringUtils.intToString(kerberosSCs[index]) + "\r\n";
					}
				}

			// supplementals set?
			if (supsSet)
				{
				// enable them now 
				try
					{
					// Sent once, only when at least one case above matched.
					nRet = decodeManager.a(configs);
					
					// immediate result code
					if (nRet != 0)
						{
						lastError += "Error enabling symbology (" +
							StringUtils.intToString(nRet) + ")!\r\n";
						}
					}
				catch (Exception ex)
					{
					lastError += "Error enabling symbology!\r\n" +
						StringUtils.exceptionText(ex) + "\r\n";
					}
				}
			
			// return success by default, else failure
			return ((lastError.equals("")) ? 
				0 : -905);
			}
		else
			{
	    	lastError = "Not connected to scanner!";
			return -912;
			}
		}
	
	// read enabled symbologies from scanner
	int readSymbologies(EnabledSymbologies enabled, IntHolder count)
		{
		// verify valid decoder object
		if (decodeManager != null)
			{
			// 128 slots fit every index from 1 to 128, so the array cannot overflow.
			int[] nativeSymbologies = new int[128];
			int numSymbologies = 0;
			
			// for each possible code type in Kerberos
			for (int index = 1; index <= 128; index++)
				{
				// convert to native ID
				int honeywellSC = KeyCodeMaps.toNativeCode(index);
				
				// valid?
				if (honeywellSC >= 0)
					{
					// create a configuration for this symbology
					SymbologyConfig symCfg = 
						new SymbologyConfig(honeywellSC);

					// check current value in scanner
					symCfg.b = 1; 
					try
						{
						// A result of 10 is skipped as unsupported; any other nonzero result stops
						// the whole read.
						int nRet = decodeManager.a(symCfg, true);

                        // not supported?
						if (nRet == 10)
							{
							continue;
							}
						else if (nRet != 0)
							{
							lastError = "Error reading symbology configuration(" +
								StringUtils.intToString(nRet) + ")!";
							
							return -905;
							}

						// if enabled flag is set, record this symbology
						if ((symCfg.c & 1) == 1)
							{
							// The caller's code (index) is stored, not the mapped ID.
							nativeSymbologies[numSymbologies] = index;
							numSymbologies++;
							}
						}
					catch (Exception e)
						{
						lastError = "Error reading symbology configuration!\r\n" +
							StringUtils.exceptionText(e);
						
						return -905;
						}
					}
				}
			
			// set results
			enabled.value = nativeSymbologies;
			count.value = numSymbologies;
			
			return 0;
			}
		else
			{
	    	lastError = "Not connected to scanner!";
			return -912;
			}
		}
	
	// triggers the scanner
	int readBarcode(int timeoutMS, boolean triggerScan,
		StringHolder data, IntHolder symbology)
		{
		// assume failure
		int nRet = -912;

		// verify valid decoder object
     	if (decodeManager != null)
        	{
         	// Restored on every exit, so a synchronous read does not change the enabled state the
         	// caller set.
         	boolean oldScanning = scanning.get();
        	
        	// if not triggering the scan, should be scanning
         	scanning.set(!triggerScan);
         	
	        // These must be in place before any decode can start, since the handler checks
	        // waitingForScan and then uses scanLock and scanDone.
	        waitingForScan = true;
			scanLock = new Object();
			scanDone = new AtomicBoolean(false);

	        // if manually triggering the scan
	        if (triggerScan)
	        	{
	        	// make sure it's stopped
	        	stopDecoding();

	        	// short delay before triggering the scan
	        	StringUtils.sleepQuietly(100);

	        	// trigger the scan
	            try
					{
					// Any decode still running was stopped above, so this request starts from
					// idle.
					decodeManager.c(timeoutMS);
					}
	            catch (Exception ex)
					{
	            	scanning.set(oldScanning);
		        	waitingForScan = false;
					lastError = "Error triggering scan!";
					return -903;
					}
	        	}

	        // wait for the scan to finish
	        synchronized (scanLock)
	            {
                try 
                	{                   
	            	// If the result arrived before this wait, scanDone is already true and the
	            	// check below still passes once the timeout ends.
	            	scanLock.wait(timeoutMS);
                	}
                catch (Exception ex)
                	{
                	}

                // not completed?
                if (!scanDone.get())
                   	{
                	// abort scanner
                    try
						{
                    	// Cancels the outstanding decode so a late result does not come in after
                    	// the timeout was reported.
                    	decodeManager.b(); 
						}
                    catch (Exception ex)
						{
						}
                    
                    scanning.set(oldScanning);
                	waitingForScan = false;
                    lastError = "Timeout waiting for scan!";
                    return -903;
                   	}
	            }
            
	        // set results
	        data.value = lastResult.a;
	        symbology.value = KeyCodeMaps.fromNativeCode(lastResult.b);
	    	scanning.set(oldScanning);
        	waitingForScan = false;
        	nRet = 0;
        	}
     	else
     		{
	    	lastError = "Not connected to scanner!";
     		}

		return nRet;
		}
	}
