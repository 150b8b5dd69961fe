/*
 * Java declarations of functions implemented in the native library "NativeDCipher" for encrypting
 * and decrypting files and byte buffers. The library loads once, when the class is first
 * initialized. The constants name integer status codes that callers can compare with the int
 * results. Array parameters let the native side pass values back, since Java has no
 * out-parameters.
 */
package com.milerel.kclientlibv36;

public class NativeDCipher 
{
	final static int NO_ERRORS_DONE        =    0;
	final static int ERROR_SRC_FILE        =    1;
	final static int ERROR_DST_FILE        =    2;
	final static int ERROR_CANT_ENC        =    3;
	final static int ERROR_CANT_DEC        =    4;
	final static int ENCRYPTED_FILE        =    5;
	final static int NORMAL_FILE           =    6;
	final static int READ_WRITE_ERROR      =    7;
	final static int ALLOC_ERROR           =    8;
	final static int BAD_SIGNATURE         =    9;
	
	/**
	 * If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError, the class
	 * fails to initialize, and no method here can be called.
	 */
	static
	{
	   System.loadLibrary("NativeDCipher");
	}
	
	public static native int EncryptFile(String srcFileBuf,String dstFileBuf,String aesKey,int[] cancelState,
			                             boolean doAesEnc,boolean allowRegAES);
	public static native int DecryptFile(String srcFileBuf,String dstFileBuf,String aesKey,int[] cancelState,
                                         boolean doAesDec,boolean allowRegAES);
	public static native int DecryptFromFileOrBuffer(String srcFileBuf,int[] ptrToDstBuffer,String aesKey,
                                                     byte[] inBuffer,int encBufferLen,byte[] ptrToOutByteBuffer,
                                                     int[] iFileIOStatus,boolean doAesDec,boolean allowRegAES);

	public static native boolean Encrypt(String aesKey,byte[] inByteBuffer,int bufferLen,byte[] ptrToOutByteBuffer,
            int[] outByteBufferLen,boolean doAesEnc,boolean allowRegAES);
	public static native boolean Decrypt(String aesKey,byte[] inByteBuffer, int encBufferLen,byte[] ptrToOutByteBuffer,
                                         int[] outByteBufferLen,boolean doAesDec,boolean allowRegAES);
	public static native int EncryptToFileOrBuffer(byte[] inByteBuffer,int bufferLen,String dstFileBuf,
                                         int[] ptrToDstBuffer,String aesKey,byte[] outEncByteBuffer,
                                         int[] ptrToEncBufferLen,boolean doAesEnc,boolean allowRegAES);
}
