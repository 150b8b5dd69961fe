/*
 * Implements DecoderService on the client side of a Binder connection by turning each remote
 * method into one synchronous transaction on a held IBinder. Each remote method follows the same
 * order: obtain a request and a reply parcel, write the interface descriptor and then the
 * arguments, call transact with a fixed numeric code, let readException rethrow any failure
 * reported by the far side, read the results in a fixed order, and recycle both parcels. Object
 * arguments either travel as nullable parcelables (an int marker of 1 followed by the object's
 * fields, or 0 alone) or act as out-parameters filled from the reply after a nonzero marker. The
 * only shared state is the IBinder given to the constructor; each call uses its own fresh parcels.
 */
package com.honeywell.decoderservice;

import android.os.IBinder;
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

/**
 * Binder proxy that marshals calls to the remote IDecoderService.
 */
class DecoderServiceProxy
  implements DecoderService
{
  /**
   * Binder handle that every transaction goes through; set once in the constructor and also handed
   * out by asBinder.
   */
  private IBinder remote;
  
  /**
   * Wraps an already obtained handle without checking it, so a null handle would only surface as a
   * NullPointerException at the first remote call.
   */
  DecoderServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  /**
   * Returns the wrapped remote handle rather than this proxy, so code that unwraps the interface
   * gets the underlying Binder object.
   */
  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public String getSymbologyName(int symbologyId) throws RemoteException {
	    // Both parcels come from Android's parcel pool and must be handed back with recycle; the
	    // finally block does that even when transact or readException throws.
	    Parcel data = Parcel.obtain();
	    Parcel reply = Parcel.obtain();
	    try
	    {
	      // The descriptor is written ahead of any argument because the AIDL wire format puts the
	      // interface token first; every remote method here writes the same string.
	      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
	      data.writeInt(symbologyId);
	      // Code 1 selects this operation on the receiving side; flags 0 makes it a blocking
	      // two-way call, so reply is filled by the time transact returns.
	      this.remote.transact(1, data, reply, 0);
	      // Must run before the payload is read: the reply starts with a status header, and a
	      // nonzero status is rethrown here as the matching exception instead of being misread as
	      // the result string.
	      reply.readException();
	      String str = reply.readString();
	      return str;
	    }
	    finally
	    {
	      // Reply is recycled before data, and neither may be used afterwards; the result has
	      // already been copied into a local, so returning it is unaffected.
	      reply.recycle();
	      data.recycle();
	    }
	  }

  @Override
  public int getStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // No arguments, so the request holds only the interface token; the int result follows the
      // status header in the reply.
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getModeCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getFirmwareVersion()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getModelName()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Same string-returning shape as getSymbologyName, but with code 5 and no argument; codes 6
      // to 11 below repeat it for the other text values.
      this.remote.transact(5, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getSerialNumber()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getHardwareRevision()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getSoftwareRevision()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(8, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getBootloaderVersion()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(9, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getLibraryVersion()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(10, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getDeviceName()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(11, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getCapabilityFlags()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // The returned int is passed through untouched; any bit meaning is defined by the far side,
      // not decoded here.
      this.remote.transact(12, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getLastError()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(13, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getIntParam(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // The parameter id is the only argument; the other per-parameter queries (codes 15 to 18,
      // 22, 30 to 34 and 51) send it the same way and differ only in the transaction code.
      data.writeInt(paramId);
      this.remote.transact(14, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamLimit(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(15, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamMin(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(16, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamMax(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(17, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamDefault(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(18, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public void getImagerProperties(ImagerProperties properties)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Nothing beyond the token is sent; properties is used purely as a destination for the
      // reply.
      this.remote.transact(19, data, reply, 0);
      reply.readException();
      // A zero marker means the far side sent no object; properties is then left exactly as passed
      // in and the method returns normally without error.
      if (reply.readInt() != 0) {
        properties.readFromParcel(reply);
      }
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public byte[] getImageAttributes(ImageAttributes attributes)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(20, data, reply, 0);
      reply.readException();
      // The image bytes sit in the reply before the presence marker, so this read has to stay
      // first; reading the marker first would shift every later field. createByteArray yields null
      // when the far side wrote a null array.
      byte[] imageData = reply.createByteArray();
      // Both paths return the same array; the marker only decides whether attributes is
      // overwritten in place.
      if (reply.readInt() != 0)
      {
        attributes.readFromParcel(reply);
        return imageData;
      }
      return imageData;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int decodeImage(byte[] imageData, DecodeResult result, int width, int height)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // writeByteArray stores a length followed by the bytes, and a null array goes out as length
      // -1; image, width and height must be written in the order the receiver reads them.
      data.writeByteArray(imageData);
      data.writeInt(width);
      data.writeInt(height);
      this.remote.transact(21, data, reply, 0);
      reply.readException();
      // The reply layout here is status header, int return code, presence marker, then the result
      // fields, so this int is read before the marker. For example, a reply carrying code 0 and
      // marker 1 fills result and returns 0.
      int i = reply.readInt();
      if (reply.readInt() != 0) {
        // result is filled in place from the remaining reply bytes; with a zero marker it keeps
        // whatever the caller put in it.
        result.readFromParcel(reply);
      }
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamStep(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(22, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setParameterBytes(int paramId, byte[] value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      // The id precedes the byte array; as in decodeImage, a null value is sent as length -1.
      data.writeByteArray(value);
      this.remote.transact(23, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int applySymbologyConfig(SymbologyConfig config, boolean useDefaults)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // The boolean goes over the wire as int 1 or 0. config is not written into the request at
      // all; it only receives data from the reply.
      data.writeInt(useDefaults ? 1 : 0);
      this.remote.transact(24, data, reply, 0);
      reply.readException();
      // Return code first, then the presence marker, then the config fields, mirroring
      // decodeImage.
      int i = reply.readInt();
      if (reply.readInt() != 0) {
        config.readFromParcel(reply);
      }
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setSymbologyConfig(SymbologyConfig config)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Nullable parcelable encoding: marker 1 followed by the object's own writeToParcel output,
      // or marker 0 alone. A null config therefore produces a request of just the token and int 0.
      // The 0 passed to writeToParcel means no write flags.
      if (config != null)
      {
        data.writeInt(1);
        config.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(25, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int applySymbologyConfigs(SymbologyConfigs configs)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Same nullable encoding as setSymbologyConfig, applied to the whole collection in one
      // transaction under code 26.
      if (configs != null)
      {
        data.writeInt(1);
        configs.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(26, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setNamedSymbologyConfig(String name, SymbologyConfig config)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // The name is written before the config marker, and writeString also accepts null; the
      // receiver has to read them in this order.
      data.writeString(name);
      if (config != null)
      {
        data.writeInt(1);
        config.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(27, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public void registerCallbackWithId(DecodeCompleteListener listener, int id)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // writeStrongBinder sends the listener's Binder so the far side can call back into this
      // process; a null listener is sent as a null binder. registerCallback and
      // unregisterCallbackWithId encode the listener the same way.
      data.writeStrongBinder(listener != null ? listener.asBinder() : null);
      // The id follows the binder, so swapping these two writes would desynchronise the receiver.
      data.writeInt(id);
      this.remote.transact(28, data, reply, 0);
      // Void call: only the status header is checked and no payload is read.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public void registerCallback(DecodeCompleteListener listener)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeStrongBinder(listener != null ? listener.asBinder() : null);
      this.remote.transact(29, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamFlags(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(30, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamType(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(31, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamCount(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(32, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamOffset(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(33, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamRange(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(34, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setSymbologyList(int[] symbologyIds)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // writeIntArray stores the length and then each element; a null array is sent as length -1.
      data.writeIntArray(symbologyIds);
      this.remote.transact(35, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public byte getTriggerMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(36, data, reply, 0);
      reply.readException();
      // A single byte is read here, so the far side must write exactly one byte;
      // getIlluminationMode and getAimerMode use the same encoding under codes 37 and 38.
      byte b = reply.readByte();
      return b;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public byte getIlluminationMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(37, data, reply, 0);
      reply.readException();
      byte b = reply.readByte();
      return b;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public byte getAimerMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(38, data, reply, 0);
      reply.readException();
      byte b = reply.readByte();
      return b;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getDecodeMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(39, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public String getLastResult()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(40, data, reply, 0);
      reply.readException();
      // Text is returned as written remotely; a null written by the far side comes back as null.
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getRetryCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(41, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int processIqImage(IQImagingProperties properties, IQBitmapParcel bitmap)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Two nullable parcelables are written back to back, properties first and then bitmap, each
      // with its own 1 or 0 marker.
      if (properties != null)
      {
        data.writeInt(1);
        properties.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      if (bitmap != null)
      {
        data.writeInt(1);
        bitmap.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(42, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      // The marker after the return code says whether updated bitmap data follows; it is read into
      // the same bitmap object the caller passed in.
      if (reply.readInt() != 0) {
        bitmap.readFromParcel(reply);
      }
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public void unregisterCallbackWithId(DecodeCompleteListener listener, int id)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeStrongBinder(listener != null ? listener.asBinder() : null);
      data.writeInt(id);
      this.remote.transact(43, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int decodeBitmap(BitmapParcel bitmap, int decodeFlags)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // bitmap uses the nullable encoding, and decodeFlags is written after its marker and fields.
      if (bitmap != null)
      {
        data.writeInt(1);
        bitmap.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeInt(decodeFlags);
      this.remote.transact(44, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      // As in processIqImage, a nonzero marker overwrites the passed bitmap in place with the
      // returned data.
      if (reply.readInt() != 0) {
        bitmap.readFromParcel(reply);
      }
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getScanTimeout()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(45, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getGoodReadCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(46, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getBadReadCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(47, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getFrameCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(48, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public byte[] getRawImageData()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(49, data, reply, 0);
      reply.readException();
      // The reply holds only the byte array after the status header; it may be null if the far
      // side wrote a null array.
      byte[] imageData = reply.createByteArray();
      return imageData;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setParameter(int paramId, int value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      // Id and value are two consecutive ints; the returned int is the status code from the far
      // side.
      data.writeInt(value);
      this.remote.transact(50, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getParamIndex(int paramId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      data.writeInt(paramId);
      this.remote.transact(51, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int getCenteringWindowLimits(CenteringWindowLimits limits)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      this.remote.transact(52, data, reply, 0);
      reply.readException();
      // Return code first, then the marker; limits is only overwritten when the marker is nonzero.
      int i = reply.readInt();
      if (reply.readInt() != 0) {
        limits.readFromParcel(reply);
      }
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setCenteringWindow(CenteringWindow window)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // window uses the nullable encoding, so a null window sends just marker 0 under code 53.
      if (window != null)
      {
        data.writeInt(1);
        window.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(53, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public int setOption(boolean enabled)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.honeywell.decoderservice.IDecoderService");
      // Boolean encoded as int 1 or 0, the same as useDefaults in applySymbologyConfig.
      data.writeInt(enabled ? 1 : 0);
      this.remote.transact(54, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
