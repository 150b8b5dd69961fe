/*
 * Remote interface of the decoder service, covering callback registration, image decoding,
 * symbology configuration, parameter queries and device and counter getters. DecoderServiceStub
 * maps each method to a numbered transaction, reads the arguments and calls the implementation.
 * Most methods answer with an int code or a single value. For methods that take an object to fill,
 * the stub gives the implementation a freshly created object and writes it into the reply after
 * the call.
 */
package com.honeywell.decoderservice;

import android.os.IInterface;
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

public interface DecoderService extends IInterface {
    /**
     * Registers a callback to be invoked when a decode event happens.
     */
    abstract void registerCallbackWithId(DecodeCompleteListener callback, int id) throws RemoteException;
    /**
     * Transaction 29. The stub turns the incoming binder into a listener with
     * DecodeCompleteStub.asInterface, so the implementation may receive a proxy rather than the
     * caller's own object.
     */
    abstract void registerCallback(DecodeCompleteListener callback) throws RemoteException;
    /**
     * Transaction 43. For a remote caller, each call builds a new proxy, so the object received
     * here is not the one received at registration; asBinder returns the underlying binder.
     */
    abstract void unregisterCallbackWithId(DecodeCompleteListener callback, int id) throws RemoteException;
	
    abstract void getImagerProperties(ImagerProperties properties) throws RemoteException;
    /**
     * Transaction 20. The reply holds the returned bytes first, then the filled ImageAttributes.
     */
    abstract byte[] getImageAttributes(ImageAttributes attrs) throws RemoteException;
    /**
     * Transaction 21. Arguments arrive in the order image bytes, symbolCount, attributes. The stub
     * sends the int result and then the filled DecodeResult.
     */
    abstract int decodeImage(byte[] imageData, 
			     DecodeResult result,
			     int symbolCount,
			     int attributes) throws RemoteException;
    abstract byte[] getRawImageData() throws RemoteException;
	
    abstract int setSymbologyConfig(SymbologyConfig config) throws RemoteException;
    abstract int setNamedSymbologyConfig(String config, SymbologyConfig value) throws RemoteException;
    /**
     * Transaction 24. The stub passes a newly created SymbologyConfig and writes it back after the
     * result. The restart flag arrives as an int, and any nonzero value means true.
     */
    abstract int applySymbologyConfig(SymbologyConfig config, boolean restart) throws RemoteException;
    abstract int applySymbologyConfigs(SymbologyConfigs configs) throws RemoteException;
    /**
     * Transaction 44. The bitmap is written back after the result, so the implementation may fill
     * it; a timeout follows the bitmap in the request.
     */
    abstract int decodeBitmap(BitmapParcel bitmapParcel, int timeout) throws RemoteException;
    abstract int setOption(boolean value) throws RemoteException;
    abstract int setParameterBytes(int name, byte[] value) throws RemoteException;
    /**
     * Transactions 50 and 23 both read the parameter name first and then the value.
     */
    abstract int setParameter(int name, int value) throws RemoteException;

    abstract int getLastError() throws RemoteException;
    abstract int getStatus() throws RemoteException;
    abstract String getLastResult() throws RemoteException;
    abstract int getRetryCount() throws RemoteException;
    abstract int getGoodReadCount() throws RemoteException;
    abstract int getBadReadCount() throws RemoteException;
    abstract int getFrameCount() throws RemoteException;
    abstract int getScanTimeout() throws RemoteException;
    /**
     * The trigger, illumination and aimer modes are the only values sent as a single byte, on
     * transactions 36 to 38.
     */
    abstract byte getTriggerMode() throws RemoteException;
    abstract byte getIlluminationMode() throws RemoteException;
    abstract byte getAimerMode() throws RemoteException;
    abstract int getDecodeMode() throws RemoteException;
    abstract String getDeviceName() throws RemoteException;
    abstract String getLibraryVersion() throws RemoteException;
    abstract String getBootloaderVersion() throws RemoteException;
    abstract String getSoftwareRevision() throws RemoteException;
    abstract String getHardwareRevision() throws RemoteException;
    abstract String getSerialNumber() throws RemoteException;
    abstract String getModelName() throws RemoteException;
    abstract int getFirmwareVersion() throws RemoteException;
    /**
     * Each getParam query takes a parameter name and returns one int. Every one has its own
     * transaction code, from 14 to 18, 22, 30 to 34 or 51.
     */
    abstract int getParamType(int name) throws RemoteException;
    abstract int getIntParam(int name) throws RemoteException;
    abstract int getParamCount(int name) throws RemoteException;
    abstract int getParamMin(int name) throws RemoteException;
    abstract int getParamMax(int name) throws RemoteException;
    abstract int getParamOffset(int name) throws RemoteException;
    abstract int getParamRange(int name) throws RemoteException;
    abstract int getParamDefault(int name) throws RemoteException;
    abstract int getParamStep(int name) throws RemoteException;
    abstract int getParamLimit(int name) throws RemoteException;
    abstract int getParamFlags(int name) throws RemoteException;
    abstract int getParamIndex(int name) throws RemoteException;
    abstract String getSymbologyName(int symbology) throws RemoteException;
    abstract int setSymbologyList(int[] list) throws RemoteException;
    /**
     * Transaction 42. Either argument arrives as null when the caller sends a 0 flag for it, and
     * the bitmap is sent back after processing.
     */
    abstract int processIqImage(IQImagingProperties iqImagingProperties,
				IQBitmapParcel iqBitmapParcel) throws RemoteException;
    abstract int getCenteringWindowLimits(CenteringWindowLimits limits) throws RemoteException;
    abstract int setCenteringWindow(CenteringWindow centeringWindow) throws RemoteException;
    abstract int getCapabilityFlags() throws RemoteException;
    abstract int getModeCount() throws RemoteException;
}
