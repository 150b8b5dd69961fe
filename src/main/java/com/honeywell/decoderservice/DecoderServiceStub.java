/*
 * Dispatcher for the decoder service. onTransact reads the arguments for each numbered transaction
 * from the request parcel, calls the matching DecoderService method a subclass implements, and
 * writes the outcome into the reply. Each numbered case first checks the interface token. The
 * reply starts with writeNoException, followed by the return value and any object written back.
 * The codes and the order of fields form the wire contract with the calling side, so a change to
 * one side must be matched on the other.
 */
package com.honeywell.decoderservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.honeywell.decodemanager.SymbologyConfigs;
import com.honeywell.decodemanager.barcode.BitmapParcel;
import com.honeywell.decodemanager.barcode.CenteringWindow;
import com.honeywell.decodemanager.barcode.CenteringWindowLimits;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.barcode.IQBitmapParcel;
import com.honeywell.decodemanager.barcode.IQImagingProperties;
import com.honeywell.decodemanager.barcode.ImageAttributes;
import com.honeywell.decodemanager.barcode.ImagerProperties;
import com.honeywell.decodemanager.barcode.SymbologyConfig;

public abstract class DecoderServiceStub extends Binder implements DecoderService {

    /**
     * Returns null for a null binder. queryLocalInterface finds an object only when one was
     * attached under this descriptor; otherwise the binder is wrapped in a DecoderServiceProxy.
     */
    static public DecoderService asInterface(IBinder b) {
	if(b == null)
	    return null;
	IInterface obj = b.queryLocalInterface("com.honeywell.decoderservice.IDecoderService");
	if(obj != null && obj instanceof DecoderService) {
	    return (DecoderService)obj;
	}
	return new DecoderServiceProxy(b);
    }

    public boolean onTransact(int code, 
                              Parcel data, 
                              Parcel reply, 
                              int flags) throws RemoteException {
	// Stays true for every handled code. Only the default branch replaces it, with Binder's own
	// answer.
	boolean flag = true;

	switch(code) {
	    default:
		flag = super.onTransact(code, data, reply, flags);
		break;
		
	    // Answers the standard descriptor query without checking the token.
	    case INTERFACE_TRANSACTION: 
		reply.writeString("com.honeywell.decoderservice.IDecoderService");
		break;
		
	    case 1:
		// enforceInterface throws SecurityException when the caller's token differs, so nothing is
		// read from a foreign request.
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int symbology = data.readInt();
		String res = getSymbologyName(symbology);
		// The exception header must come before the payload, because the client reads it first and
		// then the value.
		reply.writeNoException();
		reply.writeString(res);
		break;
		
	    case 2:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// Codes 2 to 13 take no arguments and reply with the single int or string from the
		// matching getter.
		int stat = getStatus();
		reply.writeNoException();
		reply.writeInt(stat);
		break;
		
	    case 3:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int modeCnt = getModeCount();
		reply.writeNoException();
		reply.writeInt(modeCnt);
		break;
		
	    case 4:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int fmVer = getFirmwareVersion();
                reply.writeNoException();
                reply.writeInt(fmVer);
                break;
		
	    case 5:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String modelName = getModelName();
		reply.writeNoException();
		reply.writeString(modelName);
		break;
	
	    case 6:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                String sn = getSerialNumber();
                reply.writeNoException();
		reply.writeString(sn);
                break;
	    case 7:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String hwVer = getHardwareRevision();
		reply.writeNoException();
		reply.writeString(hwVer);
		break;
		
	    case 8:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String swVer = getSoftwareRevision();
		reply.writeNoException();
		reply.writeString(swVer);
		break;
	    case 9:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String boot = getBootloaderVersion();
		reply.writeNoException();
		reply.writeString(boot);
		break;
		
	    case 10:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String libVer = getLibraryVersion();
		reply.writeNoException();
		reply.writeString(libVer);
		break;
		
	    case 11:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		String devName = getDeviceName();
		reply.writeNoException();
		reply.writeString(devName);
		break;
		
	    case 12:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int capFlags = getCapabilityFlags();
		reply.writeNoException();
		reply.writeInt(capFlags);
		break;
		
	    case 13:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int err = getLastError();
		reply.writeNoException();
		reply.writeInt(err);
		break;
		
	    case 14:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// Codes 14 to 18 each read one int parameter name and answer with one int.
		int intparam = getIntParam(data.readInt());
		reply.writeNoException();
		reply.writeInt(intparam);
		break;
		
	    case 15:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int paramLmt = getParamLimit(data.readInt());
		reply.writeNoException();
		reply.writeInt(paramLmt);
		break;
		
	    case 16:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int pmin = getParamMin(data.readInt());
		reply.writeNoException();
		reply.writeInt(pmin);
		break;
		
	    case 17:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int pmax = getParamMax(data.readInt());
		reply.writeNoException();
		reply.writeInt(pmax);
		break;
		
	    case 18:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int paramDef = getParamDefault(data.readInt());
		reply.writeNoException();
		reply.writeInt(paramDef);
		break;
		
	    case 19:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// The implementation fills the object it is given. Because the object was just created,
		// the reply carries flag 1 and then its fields.
		ImagerProperties properties = new ImagerProperties();
		getImagerProperties(properties);
		reply.writeNoException();
		if(properties != null) {
		    reply.writeInt(1);
		    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the write as a
		    // return value.
		    properties.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
		break;
		
	    case 20:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		ImageAttributes attrs = new ImageAttributes();
		// The reply order is the returned byte array, then the presence flag, then the filled
		// attributes.
		byte[] imgData = getImageAttributes(attrs);
		reply.writeNoException();
		reply.writeByteArray(imgData);
		if(attrs != null) {
		    reply.writeInt(1);
		    attrs.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
		break;
		
	    case 21:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// The request order is fixed as image bytes, symbol count, attributes, and the reads must
		// follow it one after another.
		byte[] img = data.createByteArray();
		DecodeResult decResult = new DecodeResult();
		int symbolCnt = data.readInt();
		// The readInt inside the argument list runs after symbolCnt was read, so it yields the
		// fourth field, attributes.
		int decode = decodeImage(img, decResult, symbolCnt, data.readInt());
		reply.writeNoException();
		// The int result goes before the filled DecodeResult.
		reply.writeInt(decode);
		if(decResult != null) {
		    reply.writeInt(1);
		    decResult.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
		break;
		
	    case 22:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// Code 22 is a one-int parameter query outside the block of 14 to 18.
		int paramStep = getParamStep(data.readInt());
		reply.writeNoException();
		reply.writeInt(paramStep);
		break;
		    
	    case 23:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		    
		// Java evaluates arguments left to right, so the name is read before the byte array, and
		// the sender must write them in that order.
		int setbyRes = setParameterBytes(data.readInt(), data.createByteArray());
		reply.writeNoException();
		reply.writeInt(setbyRes);
		break;
		
	    case 24:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// The only request field read here is the restart flag, and any nonzero int means true.
		// The config passed in is created here, and it is sent back after the result code.
		SymbologyConfig symCnf = new SymbologyConfig();
		int applySym = applySymbologyConfig(symCnf, data.readInt() != 0? true:false);
		reply.writeNoException();
		reply.writeInt(applySym);
		if(symCnf != null) {
		    reply.writeInt(1);
		    symCnf.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
		break;
		
	    case 25:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		SymbologyConfig cnf;
		// A nullable parcelable arrives as a 0/1 flag, followed by the object when the flag is
		// nonzero. A 0 hands null to the implementation.
		if(data.readInt() != 0) {
		    cnf = (SymbologyConfig)SymbologyConfig.CREATOR.createFromParcel(data);
		} else {
		    cnf = null;
		}
		int res2 = setSymbologyConfig(cnf);
		reply.writeNoException();
		reply.writeInt(res2);
		break;
	    case 26:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		SymbologyConfigs cnfs;
		int appconf;		
		if(data.readInt() != 0) {
		    cnfs = (SymbologyConfigs)SymbologyConfigs.CREATOR.createFromParcel(data);
		} else {
		    cnfs = null;
		}
		appconf = applySymbologyConfigs(cnfs);
		reply.writeNoException();
		reply.writeInt(appconf);
		break;
	    case 27:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// The config name comes before the optional config in the request.
		String configName = data.readString();
		SymbologyConfig namedConfig;
		if(data.readInt() != 0) {
		    namedConfig = (SymbologyConfig)SymbologyConfig.CREATOR.createFromParcel(data);
		} else {
		    namedConfig = null;
		}
		int setSymCnf = setNamedSymbologyConfig(configName, namedConfig);
		reply.writeNoException();
		reply.writeInt(setSymCnf);
		break;
	    case 28:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		DecodeCompleteListener callbackWithId;
		// readStrongBinder gives the caller's callback binder. asInterface turns it into the local
		// listener when it is in this process, into a new proxy otherwise, and into null when the
		// binder is null.
		callbackWithId = DecodeCompleteStub.asInterface(data.readStrongBinder());
		// The id follows the binder in the request.
		int callbackId = data.readInt();
		registerCallbackWithId(callbackWithId, callbackId);
		reply.writeNoException();
		break;
	    case 29:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		DecodeCompleteListener callback;
		callback = DecodeCompleteStub.asInterface(data.readStrongBinder());
		registerCallback(callback);
		reply.writeNoException();
		break;
	    case 30:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// Codes 30 to 34 are further one-int parameter queries for flags, type, count, offset and
		// range.
		int flagsParam = data.readInt();
		int paramFlags = getParamFlags(flagsParam);
		reply.writeNoException();
		reply.writeInt(paramFlags);
		break;
	    case 31:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int typeParam = data.readInt();
		int paramType = getParamType(typeParam);
		reply.writeNoException();
		reply.writeInt(paramType);
		break;
	    case 32:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int countParam = data.readInt();
		int paramCount = getParamCount(countParam);
		reply.writeNoException();
		reply.writeInt(paramCount);
		break;
	    case 33:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int offsetParam = data.readInt();
		int paramOffset = getParamOffset(offsetParam);
		reply.writeNoException();
		reply.writeInt(paramOffset);
		break;
	    case 34:
		data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		int rangeParam = data.readInt();
		int paramRange = getParamRange(rangeParam);
		reply.writeNoException();
		reply.writeInt(paramRange);
		break;
	    case 35:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		// createIntArray reads a length-prefixed int array as the caller wrote it.
		int[] symbologies = data.createIntArray();
                int setSymList = setSymbologyList(symbologies);
                reply.writeNoException();
		reply.writeInt(setSymList);
                break;
	    case 36:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // The three mode queries, codes 36 to 38, answer with one byte rather than an int.
                byte trigMode = getTriggerMode();
                reply.writeNoException();
                reply.writeByte(trigMode);
                break;
	    case 37:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                byte illuminationMode = getIlluminationMode();
                reply.writeNoException();
                reply.writeByte(illuminationMode);
                break;
	    case 38:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                byte aimerMode = getAimerMode();
                reply.writeNoException();
                reply.writeByte(aimerMode);
                break;
	    case 39:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // Codes 39 to 41 and 45 to 48 take no arguments. Each answers with one value, and
                // only code 40 answers with a string.
                int decodeMode = getDecodeMode();
                reply.writeNoException();
                reply.writeInt(decodeMode);
                break;
	    case 40:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                String lastRes = getLastResult();
                reply.writeNoException();
                reply.writeString(lastRes);
                break;
	    case 41:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int rtCnt = getRetryCount();
                reply.writeNoException();
                reply.writeInt(rtCnt);
                break;
	    case 42:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		IQImagingProperties iqProperties;
                // Two optional parcelables arrive in order, properties then bitmap, each with its
                // own presence flag.
                if(data.readInt() != 0)	
		    iqProperties = (IQImagingProperties)IQImagingProperties.CREATOR.createFromParcel(data);
		else
		    iqProperties = null;
		IQBitmapParcel iqBitmap;
		if(data.readInt() != 0)	
		    iqBitmap = (IQBitmapParcel)IQBitmapParcel.CREATOR.createFromParcel(data);
		else
		    iqBitmap = null;
                int iqImgProc = processIqImage(iqProperties, iqBitmap);
                reply.writeNoException();
		reply.writeInt(iqImgProc);
		// Only the bitmap is written back, and a missing bitmap is answered with flag 0.
		if(iqBitmap != null) {
		    reply.writeInt(1);
		    iqBitmap.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
                break;
	    case 43:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                DecodeCompleteListener removedCallback;
                // For a remote caller this builds a new proxy around the binder, separate from the
                // object that registration received.
                removedCallback = DecodeCompleteStub.asInterface(data.readStrongBinder());
                int removedId = data.readInt();
                unregisterCallbackWithId(removedCallback, removedId);
                reply.writeNoException();
		break;
	
	    case 44:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		BitmapParcel _bm;
		if(data.readInt() != 0) {
		    _bm = (BitmapParcel)BitmapParcel.CREATOR.createFromParcel(data);
		} else {
		    _bm = null;
		} 
		// The timeout is read after the optional bitmap, so its position in the parcel depends on
		// the bitmap flag.
		int decodeBit = decodeBitmap(_bm, data.readInt()); 	
                reply.writeNoException();
		reply.writeInt(decodeBit);
		// After the result code, the bitmap is sent back, or flag 0 when none was sent.
		if(_bm != null) {
		    reply.writeInt(1);
		    _bm.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
                break;
	    case 45:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int scTimOut = getScanTimeout();
                reply.writeNoException();
		reply.writeInt(scTimOut);
                break;
	    case 46:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int goodRdCnt = getGoodReadCount();
                reply.writeNoException();
		reply.writeInt(goodRdCnt);
                break;
	    case 47:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int badRdCnt = getBadReadCount();
                reply.writeNoException();
		reply.writeInt(badRdCnt);
                break;
	    case 48:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                int framCnt = getFrameCount();
                reply.writeNoException();
		reply.writeInt(framCnt);
                break;
	    case 49:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // A null array is written as length -1, which the client reads back as null.
                byte[] imgDt = getRawImageData();
                reply.writeNoException();
		reply.writeByteArray(imgDt);
                break;
	    case 50:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // Left-to-right argument evaluation reads the name first and the value second.
                int setshPar = setParameter(data.readInt(), data.readInt());
                reply.writeNoException();
		reply.writeInt(setshPar);
                break;
	    case 51:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // Code 51 is the last one-int parameter query.
                int indx = getParamIndex(data.readInt());
                reply.writeNoException();
                reply.writeInt(indx);
                break;
	    case 52:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // The implementation fills this new limits object. The reply holds the result code
                // and then the limits.
                CenteringWindowLimits _cn = new CenteringWindowLimits();
                int cnwlimits = getCenteringWindowLimits(_cn);
                reply.writeNoException();
		reply.writeInt(cnwlimits);
		if(_cn != null) {
		    reply.writeInt(1);
		    _cn.writeToParcel(reply, 1);
		} else {
		    reply.writeInt(0);
		}
                break;
	    case 53:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
		CenteringWindow cw;
		// The window is optional, and a 0 flag passes null.
		if(data.readInt() != 0) {
		    cw = (CenteringWindow)CenteringWindow.CREATOR.createFromParcel(data);
		} else {
		    cw = null;
		}
                int cnwlimits2 = setCenteringWindow(cw);
                reply.writeNoException();
		reply.writeInt(cnwlimits2);
                break;
	    case 54:
                data.enforceInterface("com.honeywell.decoderservice.IDecoderService");
                // Any nonzero int becomes true.
                int stOpt = setOption(data.readInt() != 0? true:false);
                reply.writeNoException();
		reply.writeInt(stOpt);
                break;
	}
		
	// A true return tells Binder the code was handled.
	return flag;
    }
}
