package com.milerel.kclientlibv36;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;

import com.honeywell.decodemanager.barcode.DecodeResult;

// handler for scanning events
class ScannerHandler extends Handler 
	{
	final ScannerController owner;
	
	ScannerHandler(ScannerController owner)
		{
		super();
		this.owner = owner;
		}
	
	@Override
	public void handleMessage(Message msg)
		{	
		switch (msg.what) 
			{
			// Readiness signal; the flag is set before notify, so the waiting initialize sees it
			// even if its wait has already timed out.
			case 4098:
				// notify setup that the decoder is initialized
		    	if (!owner.initialized.get())
		    		{
		    		owner.initialized.set(true);
		    		synchronized (owner.syncLock) 
		    			{
			    		owner.syncLock.notify();
		    			}
		    		}
				break;
							
			// Decode result: it wakes a waiting readBarcode, and otherwise writes straight into
			// the named form fields.
			case 4096:
				// standard beep
				try 
					{
					owner.beeper.startTone(ToneGenerator.TONE_PROP_BEEP);
					}
				catch (Exception ex)
					{
					}
					
				// get barcode reference
				owner.lastResult = (DecodeResult)msg.obj;
				
				// if synchronously scanning
             	if (owner.waitingForScan)
             		{
	                //event occurs, scan done, lets wake up the thread to go on
             		owner.scanDone.set(true);
	                synchronized (owner.scanLock) 
	                    {
	    	    		owner.scanLock.notify();	
	                    }
             		}
             	else
             		{
             		// just set the form fields
    				CDadosCarregados.currentForm.setValue(owner.barcodeData, 
						owner.lastResult.a,  true, true, null);
					// The code is stored as decimal text after mapping it back from the native ID.
					CDadosCarregados.currentForm.setValue(owner.barcodeValue, 
						StringUtils.intToString(
							KeyCodeMaps.fromNativeCode(owner.lastResult.b)),  true, false, null);
    				CDadosCarregados.currentForm.refresh();
             		}
				break;
				
			case 4097:
	            // ignored
				break;
				
			// Messages not handled above go to the base Handler.
			default:
				super.handleMessage(msg);
			} 
		}
	}
