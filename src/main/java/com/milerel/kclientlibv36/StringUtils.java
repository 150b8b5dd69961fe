/*
 * Static helpers for an Android client. They cover fixed-position string slicing and
 * delimiter-packed fields, and dates and times as compact digit strings (YYYYMMDD, HHMMSS,
 * YYYYMMDDHHMISSCCC). They also cover hashing, char-per-byte and charset conversions, a reversible
 * character shift, DOM lookups, file, zip and bitmap output, fonts, power, Bluetooth and
 * serial-port lookup. Most helpers build on left, mid, right, substringFrom, parseIntSafe and
 * padNumberInt, which clamp out-of-range positions and turn bad numbers into 0 instead of
 * throwing. Process-wide values come from CDadosCarregados, whose fields are read but never
 * assigned here. A DrawState is filled by executeQuery with a result set, a row count and a column
 * count, then stepped through by the move methods and read by getValue and getValueAt. Most
 * failures come back as an empty string, false, null or a returned error text rather than an
 * exception.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static and the class keeps no fields of its own, so helpers can be called from
 * any thread; those that touch views, dialogs or handlers carry their own thread rules below.
 */
public class StringUtils {
	
	/**
	 * Builds a cancelable dialog with a single OK button and shows it at once, so it has to be
	 * called on the UI thread with a Context that can host a dialog.
	 */
	public static void showAlert(String title, String text, Context context){
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage(text);
		dlg.setTitle(title);
		
		dlg.setPositiveButton("OK", new NoOpDialogClickListener());
		dlg.setCancelable(true);
		dlg.show();
	}

	/**
	 * Blocks the calling thread until the dialog posted to h reports a button. Calling it on the
	 * thread that runs h would block forever, because the posted task could never run.
	 */
	public static void showAlertAndWait(String title, String text, final Context context, Handler h, IntHolder buttonReturnValue){
		// The -1 marks "no answer yet"; the loop below only ends once ConfirmDialogTask, the sole
		// holder of buttonReturnValue besides the caller, stores a value of 0 or more.
		buttonReturnValue.value=-1;
		h.post(new ConfirmDialogTask(context, text, title, buttonReturnValue));
		while(buttonReturnValue.value<0){
			sleepQuietly(250);
		}
	}
	
	public static void showMessage(String text, Context context){
		showAlert("", text, context);
	}
	
	/**
	 * Unlike the two-argument overload, this one posts the dialog through h and returns
	 * immediately without waiting for the user.
	 */
	public static void showMessage(String title, String text, Context context, Handler h){
		ShowMessageTask smTask = new ShowMessageTask(title, text, context);
		h.post(smTask);
	}
	
	/**
	 * Reads one value from the MFTER name/value table. An empty string is returned both for a
	 * failed query and for a missing name, so callers that need to tell them apart must pass a
	 * BooleanBox, which may be null otherwise.
	 */
	public static String loadTerminalParam(DbCursor query, String pName, BooleanBox error)
	{
		String returnValue="";
		
		// escapeQuote doubles single quotes so the name stays inside the SQL string literal.
		if(!query.execute("Select TERVAL From MFTER Where TERPAR='"+escapeQuote(pName)+"'", true)){
			if(error!=null) error.value=true;
			returnValue="";
		}else{
			if(error!=null) error.value=false;
			query.moveToFirst();
			if(!query.isAtEnd()) returnValue=query.getValue(0);
			else returnValue="";
		}
		
		return returnValue;
	}
	
	/**
	 * Upserts a name/value pair in MFTER. It selects first, then inserts when no row came back or
	 * updates the existing row. It returns false when any statement, the commit or the follow-up
	 * transaction start fails.
	 */
	static boolean saveTerminalParam(DbCursor query, String pName, String pValue, boolean doCommit)
	{
		boolean returnValue=true;
		if(!query.execute("Select TERVAL From MFTER Where TERPAR='"+escapeQuote(pName)+"'")){
			returnValue=false;
		}else{
			// A cursor that is at its end right after moveToNext means no row holds this name, so
			// the insert branch is taken.
			query.moveToNext();
			if(query.isAtEnd()){
				if(!query.execute("Insert Into MFTER(TERPAR, TERVAL) Values('"+
						escapeQuote(pName)+"', '"+escapeQuote(pValue)+"')")){
					returnValue=false;
				}
			}else{
				if(!query.execute("Update MFTER Set TERVAL='"+escapeQuote(pValue)+"' Where TERPAR='"
						+escapeQuote(pName)+"'")){
					returnValue=false;
				}
			}
			if(returnValue==true){
				// After a successful commit it immediately calls beginExclusiveTransaction, and a
				// failure of either call returns false even though the write itself succeeded.
				if(doCommit){
					if(!query.commitTransaction()){
						return false;
					}else if(!query.beginExclusiveTransaction()){
						return false;
					}
				}
			}
		}
		return returnValue;
	}
	
	public static double multiplyDivide(final double multiplicand1, final double multiplicand2, final double divisor)
	{
		return (multiplicand1*multiplicand2/divisor);
	}
	
	/**
	 * A dpi of 0 falls back to 72, making points and dots equal. The result is the negated dot
	 * count, for example 12 points at 96 dpi gives 12*96/72 = 16, returned as -16.
	 */
	public static int pointsToDots(final int points, final int dpi)
	{
		final int u_dpi=(dpi==0? 72 : dpi);
		return ((int)(-multiplyDivide(points, u_dpi, 72)));
	}
	
	public static double inchToMm(final double inch)
	{
		return 25.4*inch;
	}
	
	public static double mmToInch(final double mm)
	{
		return mm/25.4;
	}
	
	/**
	 * Cuts strings longer than n to n characters and space-fills shorter ones, so padRight("ab",
	 * 4) gives "ab  " and padRight("abcdef", 4) gives "abcd".
	 */
	public static String padRight(String s, int n) {
        if(s.length()>n) return left(s, n);
        while(s.length() < n) {
        	s=s+" ";
        }
        return s;
   }
	
	/**
	 * Each appended value is followed by the 0x01 delimiter, so a packed message always ends with
	 * a delimiter; takeField relies on that trailing delimiter to pop values back off.
	 */
	public static void appendField(StringHolder currentMsg, String value){
		appendWithDelimiter(currentMsg, value, (char)0x01);
		return;
	}
	

	/**
	 * Appends by string concatenation, so building long messages field by field copies the whole
	 * message each time.
	 */
	public static void appendWithDelimiter(StringHolder currentMsg, String value, char delimiter){
		currentMsg.value=currentMsg.value+value+delimiter;
		return;
	}
	
	
	public static boolean takeField(StringHolder currentMsg, StringHolder value){
		return takeFieldWithDelimiter(currentMsg, value, (char)0x01);
	}
	
	public static boolean takeFieldWithDelimiter(StringHolder currentMsg, StringHolder value, char delimiter){
		if(currentMsg.value.endsWith(String.valueOf(delimiter))){
			currentMsg.value=left(currentMsg.value, currentMsg.value.length()-1);
			// After the trailing delimiter is stripped, the previous delimiter, if any, marks
			// where the last field starts; with none left, the whole remainder is the field.
			int pos=currentMsg.value.lastIndexOf(delimiter);
			if(pos<0){
				value.value=currentMsg.value;
				currentMsg.value="";
			}else{
				value.value=substringFrom(currentMsg.value, pos+1);
				// The kept prefix still ends with its delimiter, which keeps the message in the
				// form the next call expects.
				currentMsg.value=left(currentMsg.value, pos+1);
			}
			
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Searches only the first hayLen bytes for the first needleLen bytes of needle, jumping
	 * between candidate first bytes via indexOfByte. For haystack "abcabd" and needle "abd" the
	 * candidate at 0 fails on the third byte and the one at 3 matches, returning 3.
	 */
	public static int indexOfBytes(byte[] haystack, int hayLen, byte[] needle, int needleLen){
		if(hayLen==0 || needleLen==0)
			return -1;
		int pos=indexOfByte(haystack, 0, hayLen, needle[0]);
		boolean found;
		if(pos<0) return -1;
		while(pos>=0){
			found=true;
			for(int i=1;i<needleLen;i++){
				// A partial match running past hayLen counts as a miss rather than reading beyond
				// the allowed length.
				if(pos+i>=hayLen || haystack[pos+i]!=needle[i]){
					found=false;
					break;
				}
			}
			if(found) return pos;
			pos=indexOfByte(haystack, pos+1, hayLen, needle[0]);
		}
		// The loop only exits when indexOfByte finds no further candidate, so the value returned
		// here is -1.
		return pos;
	}

	public static int indexOfByte(byte[] haystack, int offset, int hayLen, byte needle){
		for(int i=offset;i<hayLen;i++){
			if(haystack[i]==needle) return i;
		}
		return -1;
	}
	
	/**
	 * Writes each char as two bytes, low byte first (UTF-16 little-endian without a byte order
	 * mark), so "A" becomes 0x41, 0x00.
	 */
	public static byte[] toUtf16Bytes(String input)
	{
		final char[] inputChars=input.toCharArray();
		final byte[] outBytes=new byte[inputChars.length*2];
		for(int i=0;i<inputChars.length;i++){
			outBytes[i * 2] = (byte) (inputChars[i] & 0x00FF);
	        outBytes[(i * 2) + 1] = (byte) ((inputChars[i] & 0xFF00) >> 8);
        }
		
		return outBytes;
	}
	
	/**
	 * Hex-encodes bytes as two uppercase digits each, with the separator between bytes; null gives
	 * "". For {0x0F, (byte)0xA0} with ":" the result is "0F:A0".
	 */
	static String bytesToHex(final byte[] data, final String separator)
	{
		if (data == null)
		{
			return "";
		}
		else
		{
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++)
			{
				// Integer.toHexString sign-extends negative bytes, e.g. (byte)0xA0 gives
				// "ffffffa0", and right(..., 2) keeps only the last two digits "a0"; the "00"
				// prefix pads single digits like "f" to "0f".
				String hex = Integer.toHexString(data[i]);
				if (i > 0) {
					str += separator;
				}
				str += right("00" + hex, 2);
			}
			return str.toUpperCase();
		}
	}
	
	/**
	 * Hashes the first len bytes and returns the digest as uppercase hex without separators; any
	 * exception, including a len beyond the array, yields "".
	 */
	static String md5Hex(final byte[] data, int len)
	{
		String strRetorno="";
		try{
			MessageDigest md =
			        MessageDigest.getInstance("MD5");
			md.update(data, 0, len);
			byte[] aMessageDigest = md.digest(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}

	
	/**
	 * Streams the file through the digest in 1024-byte chunks, so large files are not loaded
	 * whole; a missing or unreadable file yields "".
	 */
	static String md5File(String filePath)
	{
		String strRetorno="";
		try{
			MessageDigest md =
			        MessageDigest.getInstance("MD5");
			FileInputStream f = new FileInputStream(filePath); 
			byte[] buffer = new byte[1024];
			int rd = 0;
			while( (rd = f.read( buffer )) > 0 )
			    md.update(buffer, 0, rd);
			byte[] aMessageDigest = md.digest(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}
	
	/**
	 * Same pattern as md5Hex with the "SHA256" algorithm name; if the provider does not accept
	 * that name, the caught exception makes the result "".
	 */
	static String sha256Hex(byte[] data, int len)
	{
		String strRetorno="";
		try{
			MessageDigest md =
			        MessageDigest.getInstance("SHA256");
			md.update(data, 0, len);
			byte[] aMessageDigest = md.digest(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}

	
	static String sha256File(String filePath)
	{
		String strRetorno="";
		try{
			MessageDigest md =
			        MessageDigest.getInstance("SHA256");
			FileInputStream f = new FileInputStream(filePath); 
			byte[] buffer = new byte[1024];
			int rd = 0;
			while( (rd = f.read( buffer )) > 0 )
			    md.update(buffer, 0, rd);
			byte[] aMessageDigest = md.digest(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}
	
	/**
	 * The key string is turned into bytes by stringToBytes, one byte per char, and the MAC over
	 * the first len bytes is returned as uppercase hex, or "" on any exception.
	 */
	static String hmacSha256Hex(byte[] data, int len, String key)
	{
		String strRetorno="";
		try{
        	Mac mac =
        	        Mac.getInstance("hmacSHA256");
        	mac.init(new SecretKeySpec(stringToBytes(key), "hmacSHA256"));
        	mac.update(data, 0, len);
			byte[] aMessageDigest = mac.doFinal(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";}
		return strRetorno;
	}
	
	/**
	 * File variant of hmacSha256Hex, feeding the file to the MAC in 1024-byte chunks.
	 */
	static String hmacSha256File(String filePath, String key)
	{
		String strRetorno="";
		try{
        	Mac mac =
	        Mac.getInstance("hmacSHA256");
			mac.init(new SecretKeySpec(stringToBytes(key), "hmacSHA256"));
			FileInputStream f = new FileInputStream(filePath); 
			byte[] buffer = new byte[1024];
			int rd = 0;
			while( (rd = f.read( buffer )) > 0 )
				mac.update(buffer, 0, rd);
			byte[] aMessageDigest = mac.doFinal(); 
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}
	
	/**
	 * Passes data as the first init argument and the key's bytes as the second, with iterCount
	 * rounds, and hex-encodes the derived key bytes. The output depends on all three inputs and
	 * the same inputs give the same text, with "" on any exception.
	 */
	static String encryptBytes(byte[] data, int len, String key, int iterCount)
	{
		String strRetorno="";
		try{
			Pbkdf2Generator ppg=new Pbkdf2Generator(new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA256Digest()));
			ppg.init(data, stringToBytes(key), iterCount);
			org.bouncycastle.crypto.params.KeyParameter knp=(org.bouncycastle.crypto.params.KeyParameter)(ppg.generateDerivedParameters(256));
			byte[] aMessageDigest = knp.getKey();
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";}
		return strRetorno;
	}
	
	
	/**
	 * Unlike the streaming hash helpers, this reads the entire file into one array sized from
	 * fileLength, so the file must fit in memory and in an int length.
	 */
	static String encryptFile(String filePath, String key, int iterCount)
	{
		String strRetorno="";
		try{
			long len = fileLength(filePath);
			RandomAccessFile raf = new RandomAccessFile(filePath, "r");
			byte[] buffer = new byte[(int)len];
			raf.readFully(buffer, 0, (int)len);
			raf.close();
        	Pbkdf2Generator ppg=new Pbkdf2Generator(new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA256Digest()));
			ppg.init(buffer, stringToBytes(key), iterCount);
			org.bouncycastle.crypto.params.KeyParameter knp=(org.bouncycastle.crypto.params.KeyParameter)(ppg.generateDerivedParameters(256));
			byte[] aMessageDigest = knp.getKey();
			strRetorno=bytesToHex(aMessageDigest, "");
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";}
		return strRetorno;
	}
	
	/**
	 * The CRC value goes through longToHex, which pads only to two digits, so a checksum of
	 * 0x0000ABCD comes out as "ABCD", not "0000ABCD".
	 */
	static String crc32Hex(byte[] data, int len)
	{
		CRC32 crc = new CRC32();
		crc.update(data, 0, len);
		final String strRetorno=longToHex(crc.getValue());
		return strRetorno.toUpperCase();
	}

	
	static String crc32File(String filePath)
	{
		String strRetorno="";
		try{
			CRC32 crc = new CRC32();
			FileInputStream f = new FileInputStream(filePath); 
			byte[] buffer = new byte[1024];
			int rd = 0;
			while( (rd = f.read( buffer )) > 0 )
			    crc.update(buffer, 0, rd);
			strRetorno=longToHex(crc.getValue());
			strRetorno=strRetorno.toUpperCase();
		}catch(Exception e){strRetorno="";} 
		return strRetorno;
	}
	
	/**
	 * Builds an identifier from the device's ANDROID_ID read through
	 * CDadosCarregados.currentActivity: "03-" plus the id, uppercased, then "-" and the
	 * crc32OfString checksum of that whole prefix.
	 */
	public static String deviceId(String reserved)
	{
		final String androidID=Settings.System.getString(CDadosCarregados.currentActivity.getContentResolver(),  
	            Settings.Secure.ANDROID_ID); 
		final String strRetorno=("03-"+androidID).toUpperCase();
		return (strRetorno+'-'+crc32OfString(strRetorno));
	}
	
	/**
	 * Computes a table-driven CRC over the string's bytes. Each table entry is built by
	 * bit-reversing the index into the top byte, running eight shift-and-xor steps with the
	 * polynomial 0x04C11DB7 and reversing the 32-bit result. The register starts as all ones, each
	 * byte is folded in from the low end, and the register is inverted at the end.
	 */
	static String crc32OfString(final String input)
	{
		long crcTable[]=new long[256];
		long crc;
		int i;
		int dataLen=input.length();
		byte[] data;
		
		for(i=0; i <= 0xFF; i++) 
	      {
	        crcTable[i]=reverseBits(i, (byte)8) << 24;
	        for (int j = 0; j < 8; j++)
	          crcTable[i] = (crcTable[i] << 1) ^ ((crcTable[i] & (1 << 31))!=0 ? 0x04C11DB7 : 0);
	        crcTable[i] = reverseBits(crcTable[i], (byte)32);
	      }
		
		crc = 0xFFFFFFFF;
	    int stringPos=0;
		// stringToBytes maps each char to one byte, so only chars up to 0xFF take part unchanged.
		data=stringToBytes(input);
	      while(dataLen!=0)
	      {
	       crc=(crc >> 8) ^ crcTable[(int)((crc&0xFF) ^ data[stringPos++])];
	       dataLen--;
	      }
	      crc=~crc;
	      // The register is narrowed to int before hex formatting, so exactly the low 32 bits are
	      // printed, without leading zeros beyond the two-digit minimum.
	      final String strRetorno=longToHex((int)crc);
		return strRetorno.toUpperCase();
	}
	
	/**
	 * Mirrors the low `bits` bits of value, moving bit 0 to bit bits-1 and so on; reverseBits(1,
	 * 8) gives 128.
	 */
	static long reverseBits(long value, byte bits)
	  {
	      long reversed = 0L;
	      for (byte position = 1; position < bits + 1; position++)
	      {
	  		if((1&value)!=0){
	  			byte shift = (byte)(bits - position);
	  			reversed |= (long)(1 << shift);
	  		}
	        value >>= 1;
	      }
	      return reversed;
	  }

	
	/**
	 * File.length returns 0 for a missing file, so callers cannot tell a missing file from an
	 * empty one by this value alone.
	 */
	static long fileLength(String filePath)
	{
		File myFile = new File(filePath);
		return myFile.length();
	}
	
	/**
	 * Reads one character through FileReader, which decodes with the platform default charset, and
	 * reports whether it is U+FEFF; any exception, such as a missing file, gives false.
	 */
	static boolean hasBom(String filePath)
	{
		boolean bomFound=false;
		FileReader fr;
		int c;
		try{
			fr=new FileReader(filePath);
			c=fr.read();
			if(c=='\uFEFF') bomFound=true;
			fr.close();
		}catch(Exception e){bomFound=false;}
		return bomFound;
	}
	
	/**
	 * Falls back to parseDoubleSafe and truncates, so "12.7" gives 12, and text that neither
	 * parser accepts gives 0.
	 */
	static public int parseIntSafe(final String anInput){
		int iRetorno=0;
		try{iRetorno=Integer.parseInt(anInput);}
		catch(NumberFormatException e){iRetorno=(int)parseDoubleSafe(anInput);}
		return iRetorno;
	}
	
	/**
	 * Only NumberFormatException is caught, so bad text gives 0, but a null input still throws
	 * from Double.parseDouble.
	 */
	static public double parseDoubleSafe(final String anInput){
		double dRetorno=0;
		try{dRetorno=Double.parseDouble(anInput);}
		catch(NumberFormatException e){}
		return dRetorno;
	}
	
	/**
	 * Same contract as parseDoubleSafe: unparsable text gives 0 and a null input still throws.
	 */
	static public float parseFloatSafe(final String anInput){
		float fRetorno=0;
		try{fRetorno=Float.parseFloat(anInput);}
		catch(NumberFormatException e){}
		return fRetorno;
	}
	
	/**
	 * Unparsable or out-of-range text gives 0 through the caught NumberFormatException.
	 */
	static public long parseLongSafe(final String anInput){
		long lRetorno=0;
		try{lRetorno=Long.parseLong(anInput);}
		catch(NumberFormatException e){}
		return lRetorno;
	}
	
	public static String boolToFlag(final boolean anInput){
		return (anInput ? "1" : "0");
	}
	
    
    public static String intToString(final int anInput){
    	return String.valueOf(anInput);
    }
    
    
    static String longToString(final long anInput){
    	return String.valueOf(anInput);
    }
    
    
    /**
     * Rounds half away from zero with roundTo, then prints with at most nDecimal fraction digits,
     * no grouping, '.' as separator and '-' as minus, dropping trailing zeros. So
     * formatNumber(2.345, 0, 2) gives "2.35" and formatNumber(3.0, 0, 2) gives "3".
     */
    public static String formatNumber(final double avalue, final int nRequiredLength, int nDecimal){
        final double fValue = roundTo(avalue, nDecimal);
    	DecimalFormat formatador = new DecimalFormat("#.#");
		formatador.setMaximumFractionDigits(nDecimal);
		formatador.setGroupingUsed(false);
		DecimalFormatSymbols dfsymbols = new DecimalFormatSymbols();
		dfsymbols.setDecimalSeparator('.');
		dfsymbols.setMinusSign('-');
		formatador.setDecimalFormatSymbols(dfsymbols);    	
		String strRetorno = formatador.format(fValue);
        if(strRetorno.endsWith(".0")) {
        	strRetorno=left(strRetorno, strRetorno.length()-2);
        }
        return strRetorno;
    }

    
    /**
     * Rounds to `decimals` places by rounding the absolute value half up and restoring the sign.
     * The tiny 0.000000001 nudge keeps values like 2.345, stored just below the half, from
     * rounding down: 234.4999… + 0.5 + 1e-9 floors to 235, giving 2.35. Negative decimals return
     * the value unchanged.
     */
    static double roundTo(double value, int decimals)
    {
        boolean isNegative = value < 0d;

        if (decimals >= 0)
        {
            double multiplier = 1d;
            for (int ix = 0; ix < decimals; ix++)
                multiplier *= 10;

            if (isNegative)
                value *= -1;

            value = Math.floor((value * multiplier) + 0.5 + 0.000000001) / multiplier;

            if (isNegative)
                value *= -1;

        }
        return value;
    }
    
    /**
     * With forceZeroes and a positive precision, pads the formatted number with zeros after the
     * point, e.g. (3.5, 0, 2, true) gives "3.50" and (3.0, 0, 2, true) gives "3.00" since
     * formatNumber first yields "3".
     */
    public static String formatFixed(final double value, final int requiredLength, int precision, final boolean forceZeroes){
		String s = formatNumber(value, requiredLength, precision);
		int i;
		if(forceZeroes && precision>0){
			if(s.indexOf('.')<0) s=s+".";
			i=s.indexOf('.');
			while((s.length()-1-i)<precision){
				s=s+"0";
			}			
		}
		// Without forced zeros a lone ".0" is dropped, so the result never ends in ".0" unless
		// padding was requested.
		if((precision==0 || !forceZeroes) && s.endsWith(".0")){
			s=left(s, s.length()-2);
		}
		return s;
	}
    

	/**
	 * Counts every occurrence of one character, stepping one past each match; countChar("a,b,,c",
	 * ',') gives 3.
	 */
	static int countChar(final String aStr, final char subStr)
	{
		final int tamSub=1;
		int pos=aStr.indexOf(subStr);
		if(pos<0) return 0;
		int count=1;
		pos=aStr.indexOf(subStr, pos+tamSub);
		while(pos>=0){
			count++;
			pos=aStr.indexOf(subStr, pos+tamSub);
		}
		return count;
	}
	
	/**
	 * Only the first character of subList is counted; a null or empty subList gives 0.
	 */
	static int countFirstCharOf(final String aStr, final String subList)
	{
		if(subList==null || subList.length()<=0) return 0;
		return countChar(aStr, subList.charAt(0));
	}
	

	/**
	 * Grows the buffer only when minCapacity reaches the recorded size. It allocates
	 * minCapacity*2+1 chars, copies the first currentSize.value chars and records minCapacity*2 as
	 * the new size. With size 8 and minCapacity 10 the array becomes 21 chars and the size 20;
	 * otherwise the same array comes back.
	 */
	static char[] ensureCapacity(final char[] currentValue, IntHolder currentSize, final int minCapacity)
	{
		if(minCapacity>=currentSize.value){
			char[] temp=new char[minCapacity*2+1];
			System.arraycopy(currentValue, 0, temp, 0, currentSize.value);
			currentSize.value=minCapacity*2;
			return temp;
		}
		return currentValue;
	}
	
	
	/**
	 * Compares len chars of a from aOffs with b from bOffs, returning false up front when either
	 * range would run past valueSize or b's length instead of throwing.
	 */
	static boolean regionMatchesChars(final char[] a, final int aOffs, final int valueSize, final String b, final int bOffs, final int len)
	{
		if((aOffs+len)>valueSize) return false;
		if((bOffs+len)>b.length()) return false;
		
		for(int i=0;i<len;i++){
			if(a[i+aOffs]!=b.charAt(i+bOffs)) return false;
		}
		return true;
	}
	
	
	/**
	 * Treats count as an end index, searching only chars offset through count-1, and shifts a hit
	 * back into whole-array coordinates by adding offset; any exception, such as a bad range,
	 * gives -1.
	 */
	static int indexOfChars(final char[] currentValue, final int offset, final int count, String str, final int fromIndex)
	{
		int iRetorno;
		String s;

		try{
			s=String.valueOf(currentValue, offset, count-offset);
			iRetorno=s.indexOf((fromIndex>0 ? substringFrom(str, fromIndex) : str));
			if(iRetorno>=0) iRetorno+=offset;
		}catch(Exception e){
			iRetorno=-1;
		}
		return(iRetorno);
	}
	
	
	/**
	 * Doubles each single quote for an SQL string literal, so "it's" becomes "it''s".
	 */
	static String escapeQuote(String instr)
	{
		return instr.replace("'", "''");
	}
	
	/**
	 * Expects nine decimal digits as three-digit red, green and blue groups, so "255000128" gives
	 * rgb(255, 0, 128); any other length gives opaque black.
	 */
	static int parseColor(String colorstr)
	{
		if(colorstr.length()!=9) return Color.BLACK;
		int red=parseIntSafe(left(colorstr, 3));
		int green=parseIntSafe(mid(colorstr, 3, 3));
		int blue=parseIntSafe(mid(colorstr, 6, 3));
		return Color.rgb(red, green, blue);
	}

	static int parseColorOrDefault(String colorstr)
	{
		// Same parsing as parseColor, but a string of the wrong length gives 0xffffffff, which is
		// opaque white.
		if(colorstr.length()!=9) return 0xffffffff;
		int red=parseIntSafe(left(colorstr, 3));
		int green=parseIntSafe(mid(colorstr, 3, 3));
		int blue=parseIntSafe(mid(colorstr, 6, 3));
		return Color.rgb(red, green, blue);
	}

	/**
	 * Inverse of parseColor: each channel is written as three digits and alpha is dropped, so
	 * rgb(255, 0, 128) gives "255000128".
	 */
	static String colorToString(int color)
	{
		if(color==0) return "000000000";
		String redstr=padNumberInt(Color.red(color), 3);
		String greenstr=padNumberInt(Color.green(color), 3);
		String bluestr=padNumberInt(Color.blue(color), 3);
		return redstr+greenstr+bluestr;
	}

	/**
	 * A prefix longer than s makes regionMatches return false rather than throw.
	 */
	public static boolean startsWithIgnoreCase(final String s, final String beginswith){
		return s.regionMatches(true, 0, beginswith, 0, beginswith.length());
	}
	
	/**
	 * Never throws for a non-null str: len of 0 or less gives "", and len beyond the length
	 * returns the whole string, so left("abc", 5) is "abc".
	 */
	public static String left(final String str, final int len){ 
		if(len <= 0){ 
			return ""; 
		}else if(str.length()==0){ 
			return ""; 
		}else if (str.length() >= len){ 
			return str.substring(0, len); 
		}else{ 
			return str; 
		} 
	} 
	
	/**
	 * Zero-based and clamped: a negative start counts as 0, a start past the end gives "", and a
	 * span past the end is cut short, so mid("abcdef", 2, 3) is "cde" and mid("abc", 2, 5) is "c".
	 */
	public static String mid(final String str,  final int from, final int len) 
	{ 
		if(len <= 0){ 
			return ""; 
		}

		final int posFrom = (from < 0) ? 0 : from; 

		if(str.length()==0){		 
			return ""; 
		}else if(str.length() <= posFrom){ 
			return ""; 
		}else if(str.length() < posFrom + len){ 
			return str.substring(posFrom); 
		}else{
			return str.substring(posFrom, posFrom + len); 
		} 
		
	}
	
	/**
	 * Like String.substring(from) but clamped, so a negative from means 0 and a from at or past
	 * the end gives "".
	 */
	public static String substringFrom(final String str, final int from){
		if(str.length()==0){
			return ""; 
		}
		int startPos=from;
		if(startPos<0) startPos=0;
		if(str.length() <= startPos) {
			return "";
		}else{
			return str.substring(startPos);
		}
	}
	
	/**
	 * Keeps the last len characters; right("abc", 2) is "bc", and a len larger than the string
	 * returns it whole.
	 */
	public static String right(final String str, final int len){ 
		if(len <= 0){ 
			return ""; 
		}else if(str.length()==0){ 
			return ""; 
		}else if (str.length() >= len){ 
			return str.substring(str.length() - len, str.length()); 
		}else{ 
			return str; 
		} 
	} 

	/**
	 * Strict form: the string must start with header and end with tail, both compared ignoring
	 * case.
	 */
	static String extractBetween(final String header, final String str, final String tail){
		return extractBetweenOpt(header, str, tail, true);
	}
	
	/**
	 * In strict mode returns what lies between a matching header and tail, e.g. ("<a>",
	 * "<A>xy</A>", "</a>") gives "xy", and "" if either end does not match.
	 */
	static String extractBetweenOpt(final String header, final String str, final String tail, final boolean strict){
		String strRetorno="";
		int headerLen=header.length();
		int tailLen=tail.length();
		String temp;
		int pos;
		if(strict){
			if(left(str, headerLen).compareToIgnoreCase(header)==0){
				if(right(str, tailLen).compareToIgnoreCase(tail)==0){
					strRetorno=substringFrom(str, headerLen);
					strRetorno=left(strRetorno, strRetorno.length()-tailLen);
				}
			}
		}else{
			// The non-strict branch skips header-length characters without checking them and
			// returns the text up to the first tail after that point, or "" when no tail follows.
			temp=substringFrom(str, headerLen);
			pos=temp.indexOf(tail);
			if(pos>=0) strRetorno=left(temp, pos);
		}
		return strRetorno;
	}
	
	
	/**
	 * When tail is absent the whole string is returned, not "".
	 */
	static String beforeFirst(final String str, final String tail)
	{
		final int pos=str.indexOf(tail);
		String strRetorno=str;
		if(pos>=0) strRetorno=left(str, pos);
		return strRetorno;
	}
	
	
	/**
	 * Resumes one character after the start of the match, so ("ns:tag", ":") gives "tag"; when
	 * tail is absent the whole string comes back.
	 */
	static String afterFirst(final String str, final String tail)
	{
		final int pos=str.indexOf(tail);
		String strRetorno=str;
		if(pos>=0) strRetorno=substringFrom(str, pos+1);
		return strRetorno;
	}
	

	/**
	 * Returns the zero-based field between delimiters. For "a;b;c" with ';', field 0 is "a", 1 is
	 * "b", 2 is "c" and 3 or more is "". A string without the delimiter is itself field 0.
	 */
	public static String getFieldByChar(final String str, final int field, final char delim)
	{
		String strRetorno;
		int pos=str.indexOf(delim);
		int nextpos;
		int count=1;

		if(pos<0){
			if(field==0){
				strRetorno=str;
			}else{
				strRetorno="";
			}
			return strRetorno;
		}
		
		if(field==0){
			strRetorno=left(str, pos);
			return strRetorno;
		}	
		
		nextpos=str.indexOf(delim, pos+1);
		// Walks delimiter positions until `field` delimiters have been passed, leaving pos on the
		// delimiter before the wanted field and nextpos on the one after it, or -1.
		while(nextpos>=0){
			count++;
			if(count>field) break;
			pos=nextpos;
			nextpos=str.indexOf(delim, pos+1);
		}
		
		// count equal to field with no later delimiter means the wanted field is the last one and
		// runs to the end; if the delimiters ran out before reaching it, the field does not exist.
		if(count==field && nextpos<0){
			strRetorno=substringFrom(str, pos+1);
		}else if(nextpos<0){
			strRetorno="";
		}else{
			if(nextpos<0){
				strRetorno=substringFrom(str, pos+1);
			}else{
				strRetorno=mid(str, pos+1, nextpos-pos-1);
			}
		}
		return strRetorno;
	}
	
	/**
	 * Same field selection as getFieldByChar with a multi-character delimiter whose length is
	 * skipped at each step, so ("a::b::c", 1, "::") gives "b".
	 */
	static String getFieldByString(final String str, final int field, final String delim_str)
	{
		String strRetorno;
		int tamStr=delim_str.length();
		int pos=str.indexOf(delim_str);
		int nextpos;
		int count=1;

		if(pos<0){
			if(field==0){
				strRetorno=str;
			}else{
				strRetorno="";
			}
			return strRetorno;
		}
		
		if(field==0){
			strRetorno=left(str, pos);
			return strRetorno;
		}	
		
		nextpos=str.indexOf(delim_str, pos+tamStr);
		while(nextpos>=0){
			count++;
			if(count>field) break;
			pos=nextpos;
			nextpos=str.indexOf(delim_str, pos+tamStr);
		}
		
		if(count==field && nextpos<0){
			strRetorno=substringFrom(str, pos+tamStr);
		}else if(nextpos<0){
			strRetorno="";
		}else{
			if(nextpos<0){
				strRetorno=substringFrom(str, pos+tamStr);
			}else{
				strRetorno=mid(str, pos+tamStr, nextpos-pos-tamStr);
			}
		}
		return strRetorno;
	}
	
	/**
	 * Counts non-overlapping occurrences, resuming after each full match, so ("aaaa", "aa") gives
	 * 2; an empty str or part gives 0.
	 */
	static int countOccurrences(final String str, final String part)
	{
		int count;
		
		if(str.equals("")) return 0;
		if(part.equals("")) return 0;
		
		int pos=str.indexOf(part);
		if(pos<0) return 0;
		count=1;
		pos+=part.length();
		pos=str.indexOf(part, pos);
		while(pos>=0){
			count++;
			pos+=part.length();
			pos=str.indexOf(part, pos);
		}
		return count;
	}
	
	/**
	 * Converts every separator to the target style and guarantees exactly one trailing separator
	 * is present, so "dir/sub" for Windows becomes "dir\sub\".
	 */
	public static String normalizePath(final String str, final boolean isWindows){
		String str_new;
		
		if(isWindows){
			str_new=str.replace('/', '\\');
			if(!str_new.endsWith("\\")) str_new=str_new+"\\";
		}else{
			str_new=str.replace('\\', '/');
			if(!str_new.endsWith("/")) str_new=str_new+"/";			
		}
		
		return str_new;
	}
	
	public static boolean fileExists(final String filename){
		File tempfile = new File(filename);
		return tempfile.exists();
	}
	
	/**
	 * Strips leading spaces only, not tabs or other whitespace; a string made only of spaces
	 * becomes "".
	 */
	public static String trimLeft(String str)
	{
		final int slen=str.length();
		if(slen<=0) return str;
		int spos=-1;
		int pos;

		for(pos=0;pos<slen;pos++){
			if(str.charAt(pos)!=' '){
				spos=pos;
				break;
			}
		}
		if(pos==slen)
			return "";
		else if(spos>=0) str=substringFrom(str, spos);
		
		return str;
	}
	
	/**
	 * Strips trailing spaces only; an all-space string becomes "" because the backward scan ends
	 * with pos below 0.
	 */
	public static String trimRight(String str)
	{
		final int slen=str.length();
		if(slen<=0) return str;
		int spos=-1;
		int pos;

		for(pos=slen-1;pos>=0;pos--){
			if(str.charAt(pos)!=' '){
				spos=pos;
				break;
			}
		}
		if(pos<0)
			return "";
		else if(spos>=0) str=left(str, spos+1);
		
		return str;
	}
	
	public static String trimBoth(String str)
	{
		return trimLeft(trimRight(str));
	}

	
	
	/**
	 * Completes a partial YYYYMMDD string. Length 7 inserts "0" before the last digit as a
	 * one-digit day, and 6 appends day "01". Length 5 treats the fifth digit as a one-digit month
	 * with day "01", and 4 or fewer pads to month and day "01". Longer input is cut to 8.
	 */
	static String padDate(final String date)
	{
		String newdate="";
		int dateLen=date.length();
		
		if(dateLen!=8){
			if(dateLen>8){
				newdate=left(date, 8);
			}else if(dateLen==7){
				newdate=left(date, 6)+ "0"+right(date, 1);
			}else if(dateLen==6){
				newdate=date+"01";
			}else if(dateLen==5){
				newdate=left(date, 4)+"0"+right(date, 1)+"01";
			}else if(dateLen==4){
				newdate=date+"0101";
			}else if(dateLen==3){
				newdate=date+"00101";
			}else if(dateLen==2){
				newdate=date+"000101";
			}else if(dateLen==1){
				newdate=date+"0000101";
			}else{
				newdate="00000101";
			}
		}else{
			newdate=date;
		}
		// Any result that is not a real calendar date is replaced by the fixed default in the next
		// line, so the output is always a valid 8-digit date.
		if(!isValidDate(newdate, ""))
			newdate="20000101";
		return newdate;
	}
	
	/**
	 * Keeps 6- and 9-character times. Shorter input is zero-filled to 6, so "1230" becomes
	 * "123000", while 7 or 8 characters are filled to 9 and longer input is cut to 9. Invalid
	 * results become "000000".
	 */
	static String padTime(final String oldTime)
	{
		String newTime="";
		int timeLen=oldTime.length();
		if(timeLen==6 || timeLen==9){
			newTime=oldTime;
		}else{
			if(timeLen<6)
				newTime=left(oldTime+"000000", 6);
			else
				newTime=left(oldTime+"000000000", 9);
		}
		if(!isValidTime(newTime, "")) newTime="000000";
		return newTime;
	}
	
	/**
	 * Checks the first qtdNumeric characters for digits or '.', so the caller must ensure the
	 * string is at least that long.
	 */
	static boolean isNumericPrefix(final String aValue, final int qtdNumeric)
	{
		boolean valid=true;
		for(int i=0;i<qtdNumeric;i++){
			if(!Character.isDigit(aValue.charAt(i))){
				if(aValue.charAt(i)!='.'){valid=false; break;}
			}
		}
		return valid;
	}
	
	/**
	 * Normalizes the value to YYYYMMDDHHMISSCCC through parseDateTimeFormat, then validates the
	 * first 8 characters as a date and the rest as a time; an empty value is invalid.
	 */
	static boolean isValidDateTime(final String aValue, final String aFormat)
	{
		boolean valid=true;
		if(aValue.equals("")) return false;
		final String newdate=parseDateTimeFormat(aValue, aFormat);
		final String date=left(newdate, 8);
		final String time=substringFrom(newdate, 8);
		valid=isValidDate(date, "YYYYMMDD");
		if(valid) valid=isValidTime(time, "HHMMSSCCC");
		return valid;
	}
	
	/**
	 * With an empty format the value is used as it stands and must already be YYYYMMDD; anything
	 * that does not normalize to 8 characters is invalid.
	 */
	static boolean isValidDate(final String aValue, final String aFormat)
	{
		boolean valid=true;
		if(aValue.equals("")) return false;
		final String newdate=parseDateFormat(aValue, aFormat);
		valid = newdate.length() == 8;
		int aAno;
		int aMes;
		int aDia;
		Calendar nrData;
		
		if (valid)
		{
			aAno = parseIntSafe(left(newdate, 4));
			aMes = parseIntSafe(mid(newdate, 4,2));
			aDia = parseIntSafe(mid(newdate, 6,2));
			nrData = Calendar.getInstance();
			// Calendar is lenient by default, so an impossible date rolls over, e.g. month 13
			// moves into the next year or day 30 of month 02 moves into March. The read-back
			// comparison below catches that roll-over and rejects the date.
			nrData.set(aAno, aMes-1, aDia);
			if(nrData.get(Calendar.YEAR)!=aAno || (nrData.get(Calendar.MONTH)+1!=aMes) || nrData.get(Calendar.DAY_OF_MONTH)!=aDia)
				valid=false;
		}
		return valid;
	}
	
	/**
	 * Only checks that hours are 0–23 and minutes and seconds 0–59 after normalizing with
	 * parseTimeFormat; an empty value is invalid.
	 */
	static boolean isValidTime(final String aValue, final String aFormat)
	{
		boolean valid=true;
		if(aValue.equals("")) return false;
		final String newtime=parseTimeFormat(aValue, aFormat);
		int aHH;
		int aMI;
		int aSS;
		aHH = parseIntSafe(left(newtime, 2));
		aMI = parseIntSafe(mid(newtime, 2,2));
		aSS = parseIntSafe(mid(newtime, 4,2));
		if(aHH<0 || aHH>23 || aMI<0 || aMI>59 || aSS<0 || aSS>59)
			valid=false;
		return valid;
	}
	
	/**
	 * Fills YYYY, YYY, YY, MM and DD tokens in aFormat from a YYYYMMDD value. A value holding only
	 * the year gets "01" for month and day, and an empty value or format is returned unchanged.
	 */
	static String formatDate(final String aValue, final String aFormat){
		String strRetorno=aValue;
		String anno;
		String mes;
		String dia;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		anno=left(strRetorno, 4);
		mes=mid(strRetorno, 4, 2);
		dia=mid(strRetorno, 6, 2);
		
		if(mes.equals(""))
			mes="01";
		else if(mes.length()==1)
			mes="0"+mes;
		if(dia.equals(""))
			dia="01";
		else if(dia.length()==1)
			dia="0"+dia;
		
		// Longer year tokens are replaced first so "YYYY" is not half-consumed by the "YY"
		// replacement.
		strRetorno=aFormat.replace("YYYY", anno).replace("YYY",
				right(anno, 3)).replace("YY", right(anno, 2)).replace("MM", 
						mes).replace("DD", dia);
		
		return(strRetorno);
	}
	
	
	/**
	 * Reads year, month and day from the positions where their tokens appear in aFormat and
	 * returns YYYYMMDD. So with format "DD/MM/YY" the characters at 0, 3 and 6 become day, month
	 * and year. Missing tokens keep the defaults declared above.
	 */
	static String parseDateFormat(final String aValue, final String aFormat)
	{
		String strRetorno=aValue;
		String anno="2000";
		String mes="01";
		String dia="01";
		int pos;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		pos=aFormat.indexOf("YYYY");
		if(pos>=0){
			// Short year tokens are widened by prefixing "2", "20" or "200", so a two-digit year
			// "yy" becomes "20yy".
			anno=padNumberInt(parseIntSafe(mid(strRetorno, pos, 4)), 4);
		}else{
			pos=aFormat.indexOf("YYY");
			if(pos>=0){
				anno="2"+padNumberInt(parseIntSafe(mid(strRetorno, pos, 3)), 3);
			}else{
				pos=aFormat.indexOf("YY");
				if(pos>=0){
					anno="20"+padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
				}else{
					pos=aFormat.indexOf("Y");
					if(pos>=0){
						anno="200"+intToString(parseIntSafe(mid(strRetorno, pos, 1)));
					}
				}
			}
		}
		
		pos=aFormat.indexOf("MM");
		if(pos>=0){
			mes=padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("M");
			if(pos>=0){
				mes=intToString(parseIntSafe(mid(strRetorno, pos, 1)));
				mes="0"+mes;
			}			
		}

		pos=aFormat.indexOf("DD");
		if(pos>=0){
			dia=padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("D");
			if(pos>=0){
				dia=intToString(parseIntSafe(mid(strRetorno, pos, 1)));
				dia="0"+dia;
			}			
		}
		
		strRetorno=anno+mes+dia;
		
		return(strRetorno);
	}

	
	/**
	 * Fills HH, H, MM, MI, SS, CCC, CC and C tokens in aFormat. A value of at least 14 characters
	 * is read as a full timestamp with the time starting at index 8, and anything shorter as
	 * HHMMSSCCC. Missing parts are zero-filled.
	 */
	static String formatTime(final String aValue, final String aFormat)
	{
		String strRetorno=aValue;
		String hh;
		String mi;
		String ss;
		String ccc;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		if(aValue.length()>=14){
			hh=mid(strRetorno, 8, 2);
			mi=mid(strRetorno, 10, 2);
			ss=mid(strRetorno, 12, 2);
			ccc=mid(strRetorno, 14, 3);
		}else{
			hh=left(strRetorno, 2);
			mi=mid(strRetorno, 2, 2);
			ss=mid(strRetorno, 4, 2);
			ccc=mid(strRetorno, 6, 3);
		}
		hh=right("00"+hh, 2);
		mi=right("00"+mi, 2);
		ss=right("00"+ss, 2);
		ccc=right("000"+ccc, 3);

		// The 12-hour conversion only applies when "AM/PM" appears after the first character of
		// the format. Hour 0 prints as 12 AM, 12 stays 12 PM and 13–23 drop by 12, so 15 prints as
		// "03" with PM.
		if(aFormat.indexOf("AM/PM")>0){
			final int val=parseIntSafe(hh);
			if(val==0){
				strRetorno=aFormat.replace("AM/PM", "AM");
				hh="12";
			}else if(val<12){
				strRetorno=aFormat.replace("AM/PM", "AM");
			}else if(val==12){
				strRetorno=aFormat.replace("AM/PM", "PM");
			}else{
				strRetorno=aFormat.replace("AM/PM", "PM");
				hh=padNumberInt(val-12, 2);
			}
		}else{
			strRetorno=aFormat;
		}
		
		// Here "MM" means minutes, like "MI"; "HH" is replaced before "H" so the single-letter
		// pass only sees a lone H, which gets the hour without padding.
		strRetorno=strRetorno.replace("HH", hh).replace("H",
				intToString(parseIntSafe(hh))).replace("MM", mi).
				replace("MI", mi).replace("SS", ss).replace("CCC", ccc).
				replace("CC", left(ccc, 2)).replace("C", left(ccc, 1));
		
		return(strRetorno);
	}
	
	
	/**
	 * Reads hour, minute and second from the positions of their tokens in aFormat and returns
	 * HHMMSS; with an empty value or format the value is returned unchanged.
	 */
	static String parseTimeFormat(final String aValue, final String aFormat)
	{
		String strRetorno=aValue;
		String hh="00";
		String mi="00";
		String ss="00";
		int pos;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		pos=aFormat.indexOf("HH");
		if(pos>=0){
			hh=padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("H");
			if(pos>=0){
				hh=intToString(parseIntSafe(mid(strRetorno, pos, 1)));
				hh="0"+hh;
			}			
		}

		pos=aFormat.indexOf("MM");
		if(pos>=0){
			mi=padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("M");
			if(pos>=0){
				mi=intToString(parseIntSafe(mid(strRetorno, pos, 1)));
				mi="0"+mi;
			}			
		}
		
		pos=aFormat.indexOf("SS");
		if(pos>=0){
			ss=padNumberInt(parseIntSafe(mid(strRetorno, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("S");
			if(pos>=0){
				ss=intToString(parseIntSafe(mid(strRetorno, pos, 1)));
				ss="0"+ss;
			}			
		}

		// With an "AM/PM" token, a value containing "PM" adds 12 to hours other than 12, while
		// "AM" or no marker maps 12 to 00. So "03:15 PM" with "HH:MM AM/PM" gives "151500".
		if(aFormat.indexOf("AM/PM")>0){
			pos=aValue.indexOf("PM");
			if(pos>0){
				if(!hh.equals("12")){
					hh=padNumberInt(parseIntSafe(hh)+12,2); 
				}
			}else{
				pos=aValue.indexOf("AM");
				if(pos>0){
					if(hh.equals("12")){
						hh="00";
					}
				}else{
					if(hh.equals("12")){
						hh="00";
					}
				}
			}
		}
		
		strRetorno=hh+mi+ss;
		
		return(strRetorno);
	}
	
	
	/**
	 * Formats a YYYYMMDDHHMISSCCC value into aFormat with the same token rules as formatDate and
	 * formatTime, except that minutes use only "MI" because "MM" means the month here.
	 */
	static String formatDateTime(final String aValue, final String aFormat)
	{
		String strRetorno=aValue;
		String anno;
		String mes;
		String dia;
		String hh;
		String mi;
		String ss;
		String ccc;
		final int val;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		anno=left(strRetorno, 4);
		mes=mid(strRetorno, 4, 2);
		dia=mid(strRetorno, 6, 2);
		hh=mid(strRetorno, 8, 2);
		mi=mid(strRetorno, 10, 2);
		ss=mid(strRetorno, 12, 2);
		ccc=mid(strRetorno, 14, 3);
		
		if(mes.equals(""))
			mes="01";
		else if(mes.length()==1)
			mes="0"+mes;
		if(dia.equals(""))
			dia="01";
		else if(dia.length()==1)
			dia="0"+dia;
		
		hh=right("00"+hh, 2);
		mi=right("00"+mi, 2);
		ss=right("00"+ss, 2);
		ccc=right("000"+ccc, 3);
		
		if(aFormat.indexOf("AM/PM")>0){
			val=parseIntSafe(hh);
			if(val==0){
				strRetorno=aFormat.replace("AM/PM", "AM");
				hh="12";
			}else if(val<12){
				strRetorno=aFormat.replace("AM/PM", "AM");
			}else if(val==12){
				strRetorno=aFormat.replace("AM/PM", "PM");
			}else{
				strRetorno=aFormat.replace("AM/PM", "PM");
				hh=padNumberInt(val-12, 2);
			}
		}else{
			strRetorno=aFormat;
		}
		
		// Time tokens are replaced before date tokens, and longer tokens before their shorter
		// forms, so "CCC", "YYYY" and "HH" are not broken up by "CC", "YY" or "H".
		strRetorno=strRetorno.replace("HH", hh).replace("H",
				intToString(parseIntSafe(hh))).replace("MI", mi).
				replace("SS", ss).replace("CCC", left(ccc, 3)).
				replace("CC", left(ccc, 2)).replace("YYYY",
				anno).replace("YYY", right(anno, 3)).replace("YY", right(anno, 2)).
				replace("MM",mes).replace("DD", dia);
		
		return(strRetorno);
	}
	
	
	/**
	 * Parses a value laid out as aFormat into the 17-character YYYYMMDDHHMISSCCC form, taking each
	 * part from its token's position and defaulting missing parts as declared above.
	 */
	static String parseDateTimeFormat(final String aValue, final String aFormat)
	{
		String strRetorno=aValue;
		String anno="2000";
		String mes="01";
		String dia="01";
		String hh="00";
		String mi="00";
		String ss="00";
		String ccc="000";
		int pos;
		
		if(aValue.equals("") || aFormat.equals("")) return strRetorno;
		
		pos=aFormat.indexOf("HH");
		if(pos>=0){
			hh=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("H");
			if(pos>=0){
				hh=intToString(parseIntSafe(mid(aValue, pos, 1)));
				hh="0"+hh;
			}			
		}

		// Minutes are read only from an "MI" token, since "MM" and "M" are taken by the month
		// below.
		pos=aFormat.indexOf("MI");
		if(pos>=0){
			mi=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
		}

		pos=aFormat.indexOf("SS");
		if(pos>=0){
			ss=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("S");
			if(pos>=0){
				ss=intToString(parseIntSafe(mid(aValue, pos, 1)));
				ss="0"+ss;
			}			
		}

		// Shorter fraction tokens are left-filled to three digits, so "CC" holding "45" becomes
		// "045" and "C" holding "7" becomes "007".
		pos=aFormat.indexOf("CCC");
		if(pos>=0){
			ccc=padNumberInt(parseIntSafe(mid(aValue, pos, 3)), 3);
		}else{
			pos=aFormat.indexOf("CC");
			if(pos>=0){
				ccc=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
				ccc="0"+ccc;			
			}else{
				pos=aFormat.indexOf("C");
				if(pos>=0){
					ccc=intToString(parseIntSafe(mid(aValue, pos, 1)));
					ccc="00"+ccc;
				}
			}
		}

		if(aFormat.indexOf("AM/PM")>0){
			pos=aValue.indexOf("PM");
			if(pos>0){
				if(!hh.equals("12")){
					hh=padNumberInt(parseIntSafe(hh)+12,2); 
				}
			}else{
				pos=aValue.indexOf("AM");
				if(pos>0){
					if(hh.equals("12")){
						hh="00";
					}
				}else{
					if(hh.equals("12")){
						hh="00";
					}
				}
			}
		}
		
		pos=aFormat.indexOf("YYYY");
		if(pos>=0){
			anno=padNumberInt(parseIntSafe(mid(aValue, pos, 4)), 4);
		}else{
			pos=aFormat.indexOf("YYY");
			if(pos>=0){
				anno="2"+padNumberInt(parseIntSafe(mid(aValue, pos, 3)), 3);
			}else{
				pos=aFormat.indexOf("YY");
				if(pos>=0){
					anno="20"+padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
				}else{
					pos=aFormat.indexOf("Y");
					if(pos>=0){
						anno="200"+intToString(parseIntSafe(mid(aValue, pos, 1)));
					}
				}
			}
		}
		
		pos=aFormat.indexOf("MM");
		if(pos>=0){
			mes=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("M");
			if(pos>=0){
				mes=intToString(parseIntSafe(mid(aValue, pos, 1)));
				mes="0"+mes;
			}			
		}

		pos=aFormat.indexOf("DD");
		if(pos>=0){
			dia=padNumberInt(parseIntSafe(mid(aValue, pos, 2)), 2);
		}else{
			pos=aFormat.indexOf("D");
			if(pos>=0){
				dia=intToString(parseIntSafe(mid(aValue, pos, 1)));
				dia="0"+dia;
			}			
		}
		
		strRetorno=anno+mes+dia+hh+mi+ss+ccc;
		
		return(strRetorno);
	}

	
	/**
	 * Zero-fills a numeric string to anLength. Up to 9 wide it prepends nine zeros, moves any '-'
	 * to the front and keeps the last anLength characters, so "42" with 5 gives "00042". Wider
	 * targets cut first and pad after. In both paths a value longer than anLength keeps only its
	 * rightmost digits.
	 */
	static String padNumber(final String aValue, final int anLength)
	{
		String strRetorno=aValue;

		if (anLength > 9){
			strRetorno=right(strRetorno, anLength);
			while(strRetorno.length() < anLength){
				strRetorno="0"+strRetorno;
			}
			if(strRetorno.indexOf('-')>0){
				strRetorno="-"+strRetorno.replace("-", "");
			}
		}else{
			strRetorno="000000000"+strRetorno;
			if(strRetorno.indexOf('-')>0){
				strRetorno="-"+strRetorno.replace("-","");
			}
			strRetorno=right(strRetorno, anLength);
		}
		return strRetorno;
	}
	
	
	/**
	 * Integer form of padNumber: padNumberInt(42, 5) gives "00042" and padNumberInt(123456, 3)
	 * gives "456", because only the rightmost anLength characters are kept.
	 */
	public static String padNumberInt(final int aValue, final int anLength)
	{
		String strRetorno;

		if (anLength > 9){
			strRetorno=right(intToString(aValue), anLength);
			while(strRetorno.length() < anLength){
				strRetorno="0"+strRetorno;
			}
			if(strRetorno.indexOf('-')>0){
				strRetorno="-"+strRetorno.replace("-", "");
			}
		}else{
			strRetorno="000000000"+intToString(aValue);
			if(strRetorno.indexOf('-')>0){
				strRetorno="-"+strRetorno.replace("-","");
			}
			strRetorno=right(strRetorno, anLength);
		}
		return strRetorno;
	}
	
	
	/**
	 * Returns the weekday of a YYYYMMDD date as text from "0" for Sunday to "6" for Saturday, by
	 * subtracting 1 from Calendar's 1-based DAY_OF_WEEK.
	 */
	static String dayOfWeek(final String date)
	{
		int init_dt=parseIntSafe(left(date, 4));
		int mo_dt=parseIntSafe(mid(date, 4, 2));
		int day_dt=parseIntSafe(mid(date, 6, 2));
		Calendar c = Calendar.getInstance();
		
		c.set(init_dt, mo_dt-1, day_dt);
		final int temp=c.get(Calendar.DAY_OF_WEEK);
		return intToString(temp-1);
	}
	
	/**
	 * Calendar.add carries across month and year ends, and a negative numDays moves backwards; the
	 * result is YYYYMMDD.
	 */
	static String addDays(final String date, final int numDays)
	{
		int init_dt=parseIntSafe(left(date, 4));
		int mo_dt=parseIntSafe(mid(date, 4, 2));
		int day_dt=parseIntSafe(mid(date, 6, 2));
		Calendar c = Calendar.getInstance();
		
		c.set(init_dt, mo_dt-1, day_dt);
		c.add(Calendar.DATE, numDays);
		return formatDateYmd(c);
	}
	
	/**
	 * Zero-pads year to 4, month to 2 (converting Calendar's 0-based month) and day to 2 digits.
	 */
	static String formatDateYmd(Calendar cal)
	{
		String anno=intToString(cal.get(Calendar.YEAR));
		while(anno.length()<4){
			anno="0"+anno;
		}
		String mes=intToString(cal.get(Calendar.MONTH)+1);
		while(mes.length()<2){
			mes="0"+mes;
		}
		String dia=intToString(cal.get(Calendar.DAY_OF_MONTH));
		while(dia.length()<2){
			dia="0"+dia;
		}
		return anno+mes+dia;
	}
	
	
	/**
	 * Uses the 24-hour field, so the result is HHMMSS or, with milliseconds, HHMMSSCCC.
	 */
	static String formatTimeHms(Calendar cal, boolean includeMSecs)
	{
		String hh=intToString(cal.get(Calendar.HOUR_OF_DAY));
		while(hh.length()<2){
			hh="0"+hh;
		}
		String mi=intToString(cal.get(Calendar.MINUTE));
		while(mi.length()<2){
			mi="0"+mi;
		}
		String ss=intToString(cal.get(Calendar.SECOND));
		while(ss.length()<2){
			ss="0"+ss;
		}
		if(includeMSecs){
			String ms=intToString(cal.get(Calendar.MILLISECOND));
			while(ms.length()<3){
				ms="0"+ms;
			}
			return hh+mi+ss+ms;
		}else{
			return hh+mi+ss;
		}
	}
	

	/**
	 * Combines formatDateYmd and formatTimeHms layouts in one string of 14 or 17 characters.
	 */
	static String formatDateTimeCalendar(Calendar cal, boolean includeMSecs)
	{
		String anno=intToString(cal.get(Calendar.YEAR));
		while(anno.length()<4){
			anno="0"+anno;
		}
		String mes=intToString(cal.get(Calendar.MONTH)+1);
		while(mes.length()<2){
			mes="0"+mes;
		}
		String dia=intToString(cal.get(Calendar.DAY_OF_MONTH));
		while(dia.length()<2){
			dia="0"+dia;
		}
		String hh=intToString(cal.get(Calendar.HOUR_OF_DAY));
		while(hh.length()<2){
			hh="0"+hh;
		}
		String mi=intToString(cal.get(Calendar.MINUTE));
		while(mi.length()<2){
			mi="0"+mi;
		}
		String ss=intToString(cal.get(Calendar.SECOND));
		while(ss.length()<2){
			ss="0"+ss;
		}
		if(includeMSecs){
			String ms=intToString(cal.get(Calendar.MILLISECOND));
			while(ms.length()<3){
				ms="0"+ms;
			}
			return anno+mes+dia+hh+mi+ss+ms;
		}else{
			return anno+mes+dia+hh+mi+ss;
		}
	}
	
	
	/**
	 * Returns the absolute number of days between two YYYYMMDD dates as text, regardless of which
	 * is later.
	 */
	static String daysBetween(final String date1, final String date2)
	{
		int year=parseIntSafe(left(date1, 4));
		int month=parseIntSafe(mid(date1, 4, 2));
		int day=parseIntSafe(mid(date1, 6, 2));
		Calendar data1=Calendar.getInstance();

		data1.set(year, month-1, day);
		
		year=parseIntSafe(left(date2, 4));
		month=parseIntSafe(mid(date2, 4, 2));
		day=parseIntSafe(mid(date2, 6, 2));
		Calendar data2=Calendar.getInstance();

		data2.set(year, month-1, day);
		
		long milisecondOne, milisecondTwo, timeDifference, difDays=0;
		if(data1.after(data2)){
			milisecondOne=data1.getTimeInMillis();
			milisecondTwo=data2.getTimeInMillis();
			timeDifference=milisecondOne-milisecondTwo;
			// Both calendars keep the current time of day and a span can cross a daylight-saving
			// change, so the raw difference may be off by up to an hour; rounding to whole days
			// absorbs that.
			difDays = Math.round(timeDifference/(double)(1000 * 60 * 60 * 24));
		}else{
			milisecondOne=data2.getTimeInMillis();
			milisecondTwo=data1.getTimeInMillis();
			timeDifference=milisecondOne-milisecondTwo;
			difDays = Math.round(timeDifference/(double)(1000 * 60 * 60 * 24));
		}
		
		if(difDays<0)
			difDays*=-1;
		return longToString(difDays);
	}
	

	/**
	 * Returns time1 minus time2 for HHMMSS inputs as HHMMSS, e.g. ("153000", "120000") gives
	 * "033000"; a non-negative result needs time1 at or after time2.
	 */
	static String timeDifference(final String time1, final String time2)
	{
		int hours=parseIntSafe(left(time1, 2));
		int minutes=parseIntSafe(mid(time1, 2, 2));
		int seconds=parseIntSafe(mid(time1, 4, 2));
		Calendar oTime1=Calendar.getInstance();
		// Both times are placed on the same fixed date with milliseconds cleared, so only the
		// clock parts differ.
		oTime1.set(2000, 1, 1, hours, minutes, seconds);
		oTime1.set(Calendar.MILLISECOND, 0);
		
		hours=parseIntSafe(left(time2, 2));
		minutes=parseIntSafe(mid(time2, 2, 2));
		seconds=parseIntSafe(mid(time2, 4, 2));
		Calendar oTime2=Calendar.getInstance();
		oTime2.set(2000, 1, 1, hours, minutes, seconds);
		oTime2.set(Calendar.MILLISECOND, 0);

		long milisecondOne, milisecondTwo, timeDifference;
		long time2h, time2m, time2s;
		milisecondOne=oTime1.getTimeInMillis();
		milisecondTwo=oTime2.getTimeInMillis();
		timeDifference=milisecondOne-milisecondTwo;
		time2h=timeDifference/(1000*60*60);
		timeDifference-=(1000*60*60*time2h);
		time2m=timeDifference/(1000*60);
		timeDifference-=(1000*60*time2m);
		time2s=timeDifference/(1000);

		return padNumberInt((int)time2h, 2)+
		padNumberInt((int)time2m, 2)+
		padNumberInt((int)time2s, 2);
	}
	
	/**
	 * Both outputs come from one Calendar instance, so date and time describe the same instant
	 * even across midnight; either holder may be null.
	 */
	static void currentDateTime(final StringHolder date, final StringHolder time)
	{
		Calendar cal = Calendar.getInstance();
		if(date!=null) date.value=formatDateYmd(cal);
		if(time!=null) time.value=formatTimeHms(cal, false);
		return;
	}
	

	static void currentDateTimeMs(final StringHolder date, final StringHolder time)
	{
		Calendar cal = Calendar.getInstance();
		if(date!=null) date.value=formatDateYmd(cal);
		if(time!=null) time.value=formatTimeHms(cal, true);
		return;
	}
	
	
	/**
	 * Returns the current local time as 17 digits, YYYYMMDDHHMISSCCC.
	 */
	static String currentTimestamp()
	{
		StringHolder date=new StringHolder("");
		StringHolder time=new StringHolder("");
		currentDateTimeMs(date, time);
		return (date.value+time.value);
	}

	
	/**
	 * Interprets the inputs as GMT, adds the default zone's offset at that instant and formats the
	 * shifted fields. Because the calendar stays in the GMT zone, those fields read as local wall
	 * time, so in a zone one hour ahead, "120000" becomes "130000". It always returns true.
	 */
	static boolean gmtToLocal(final String gmt_date, final String gmt_time, final StringHolder local_date, final StringHolder local_time)
	{
		boolean success=false;
		Calendar oGmtTime=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		oGmtTime.set(parseIntSafe(left(gmt_date, 4)), parseIntSafe(mid(gmt_date, 4, 2))-1,
				parseIntSafe(mid(gmt_date, 6, 2)), parseIntSafe(left(gmt_time, 2)),
				parseIntSafe(mid(gmt_time, 2, 2)), parseIntSafe(mid(gmt_time, 4, 2)));
		oGmtTime.set(Calendar.MILLISECOND, parseIntSafe(mid(gmt_time, 6, 3)));
		final long oTime1=oGmtTime.getTimeInMillis();
		oGmtTime.setTimeInMillis(oTime1+TimeZone.getDefault().getOffset(oTime1));
		local_date.value=formatDateYmd(oGmtTime);
		// Milliseconds appear in the output only when gmt_time has characters after the sixth.
		local_time.value=formatTimeHms(oGmtTime, !(mid(gmt_time, 6, 3).equals("")));
		success=true;
		return success;
	}


	/**
	 * Mirror of gmtToLocal: the inputs are read in the default zone and the offset at that instant
	 * is subtracted. The output is formatted from the same local-zone calendar.
	 */
	static boolean localToGmt(final String local_date, final String local_time, final StringHolder gmt_date, final StringHolder gmt_time)
	{
		boolean success=false;
		Calendar oGmtTime=Calendar.getInstance();
		oGmtTime.set(parseIntSafe(left(local_date, 4)), parseIntSafe(mid(local_date, 4, 2))-1,
				parseIntSafe(mid(local_date, 6, 2)), parseIntSafe(left(local_time, 2)),
				parseIntSafe(mid(local_time, 2, 2)), parseIntSafe(mid(local_time, 4, 2)));
		oGmtTime.set(Calendar.MILLISECOND, parseIntSafe(mid(local_time, 6, 3)));
		final long oTime1=oGmtTime.getTimeInMillis();
		oGmtTime.setTimeInMillis(oTime1-TimeZone.getDefault().getOffset(oTime1));
		gmt_date.value=formatDateYmd(oGmtTime);
		gmt_time.value=formatTimeHms(oGmtTime, !(mid(local_time, 6, 3).equals("")));
		success=true;
		return success;
	}
	
	
	public static long uptimeMillis()
	{
		return SystemClock.uptimeMillis();
	}
	
	
	static String newUuid()
	{
		return UUID.randomUUID().toString();
	}
	
	
	/**
	 * Computes the dExpoente-th root by Newton's method starting at 1. Input 0 gives 0, and an
	 * exponent below 1 or an even root of a negative number gives NaN. nthRoot(27, 3) converges to
	 * 3 and nthRoot(-8, 3) to -2.
	 */
	static double nthRoot(final double anInput, final int dExpoente)
	{
		double dRetorno;
		double dFator;
		double dPrevious;

		// Halves dFator until adding half of it to 1 no longer changes 1, leaving the double
		// precision unit 2^-52 used for the stop test.
		for(dFator=1;(dFator/2)+1!=1;dFator/=2){
			//loop vuoto
		}
		
		if(anInput==0)
			dRetorno=0;
		else if(dExpoente<1 || (anInput<0 && ((dExpoente&1)==0))){
			dRetorno=Double.NaN;
		}else{		
			dRetorno=1;
			do {
				dPrevious=dRetorno;
				// Newton step x' = ((n-1)x + a/x^(n-1))/n, repeated until a step changes x by less
				// than ten precision units relative to x.
				dRetorno=(((dExpoente-1)*dPrevious)+(anInput/Math.pow(dPrevious, dExpoente-1)))/dExpoente;
			} while (Math.abs(dPrevious-dRetorno) >= (dFator*10*Math.abs(dRetorno)));
		}
		return dRetorno;
	}
	
	/**
	 * Returns a value in the inclusive range [vmin, vmax]: (1, 6) gives 1 plus a remainder in
	 * 0..5. When vmax is not above vmin, vmin itself comes back.
	 */
	static long randomLong(final long vmin, final long vmax)
	{
		if(vmax>vmin){
			Random rand=new Random();
			return vmin+Math.abs(rand.nextLong())%(vmax-vmin+1);
		}else{
			return vmin;
		}
	}
	
	/**
	 * Decodes hex pairs into chars, prefixing a "0" to odd-length input. With escape, control
	 * chars and '<' or '"' come out in the <n> form of escapeChars and zero as "<0>", so "414"
	 * becomes "<4><20>". Non-hex pairs throw NumberFormatException.
	 */
	static String hexToString(String hex, final boolean escape)
	{
		String strRetorno="";
		int i=0;
		if(hex.length()%2==1) hex="0"+hex;
		String part=mid(hex, 0, 2);
		while(!part.equals("")){
			final int code=Integer.parseInt(part, 16);
			if(escape){
				if(code==0){
					strRetorno=strRetorno+"<0>";
				}else{
					strRetorno=strRetorno+escapeChars(String.valueOf((char)code), false);
				}
			}else{
				strRetorno=strRetorno+String.valueOf((char)code);
			}
			i+=2;
			part=mid(hex, i, 2);
		}
		return strRetorno;
	}
	
	/**
	 * Writes each char as two uppercase hex digits, so "A" gives "41"; chars above 0xFF keep only
	 * their last two digits.
	 */
	static String stringToHex(final String str)
	{
		String strRetorno="";
		final int len=str.length();
		for(int i=0;i<len;i++){
			String hex=Integer.toHexString(str.charAt(i));
			strRetorno=strRetorno+right("00"+hex, 2);
		}
		return strRetorno.toUpperCase();
	}
	
	/**
	 * Returns 0 for an empty string or text Long.parseLong rejects, including values beyond the
	 * signed 64-bit range.
	 */
	static long hexToLong(final String hex)
	{
		long lRetorno=0;
		if(!hex.equals("")){
			try{lRetorno=Long.parseLong(hex, 16);}
			catch(Exception e){}
		}
		return lRetorno;
	}
	
	/**
	 * Pads only to a minimum of two digits: 5 gives "05", 4096 gives "1000"; the digits are
	 * lowercase.
	 */
	static String longToHex(final long value)
	{
		final String hex=Long.toHexString(value);
		return (hex.length()==1 ? "0"+hex : hex);
	}
	
	static String intToHex(final int value)
	{
		final String hex=Integer.toHexString(value);
		return (hex.length()==1 ? "0"+hex : hex);
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for non-binary text, which is not caught here.
	 */
	static long binaryToLong(final String bin)
	{
		return Long.parseLong(bin, 2);
	}
	
	static String longToBinary(final long value)
	{
		return Long.toBinaryString(value);
	}
	
	static String hexToBinary(final String hex)
	{
		return longToBinary(hexToLong(hex));
	}
	
	static String binaryToHex(final String bin)
	{
		return longToHex(binaryToLong(bin));
	}
	
	/**
	 * Swaps the two low bytes of a 16-bit value, so 0x1234 becomes 0x3412; higher bits are
	 * dropped.
	 */
	static int swapBytes16(final int value)
	{
		return ((0xff00 & value) >> 8) + ((value & 0xff) << 8);
	}
	
	static void swapCharArrayBytes(final char[] chars)
	{
		final int len=chars.length;
		for(int i=0;i<len;i++){
			chars[i]=(char)swapBytes16(chars[i]);
		}
	}
	
	static String swapStringBytes(final String str)
	{
		char[] chars=new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		swapCharArrayBytes(chars);
		return String.valueOf(chars);
	}
	
	// Writes characters at or below the limit (and '<', '"') as "<code>"
	static String escapeChars(final String str, final boolean extended)
	{
		// With extended every char up to 255 is escaped, leaving only chars above 255 literal;
		// otherwise only 0–31 plus '<' and '"' are escaped, so "a<b" becomes "a<60>b".
		final int limit=(extended ? 255 : 31);
		String strRetorno="";
		for(int i=0;i<str.length();i++){
			final char ch=str.charAt(i);
			if(ch>limit && ch!='<' && ch!='"'){
				strRetorno=strRetorno+String.valueOf(str.charAt(i));
			}else{
				strRetorno=strRetorno+"<"+intToString((int)ch)+">";
			}
		}
		return strRetorno;
	}
	
	/**
	 * Reverses escapeChars: newline and carriage return first, then <1> through <255>, which only
	 * runs when both '<' and '>' occur, and finally "<0>" to a NUL char.
	 */
	static String unescapeChars(final String str)
	{
		String strRetorno=str.replace("<10>", "\n").replace("<13>", "\r");
		if(strRetorno.indexOf('<')>=0 && strRetorno.indexOf('>')>=0){
			for(int i=1;i<=255;i++){
				strRetorno=strRetorno.replace("<"+intToString(i)+">", String.valueOf((char)i));
			}
		}
		int pos;
		// "<0>" is handled separately because the numbered loop starts at 1; each pass replaces
		// the last remaining occurrence until none is left.
		while(true){
			pos=lastIndexOfString(strRetorno, "<0>");
			if(pos==-1) break;
			strRetorno=left(strRetorno, pos)+String.valueOf('\0')+substringFrom(strRetorno, pos+3);
		}
		return strRetorno;
	}
	
	/**
	 * Writes bytes 0–31, '"' (34) and '<' (60) in the <n> form and others as the char returned by
	 * byteToChar, for the first len bytes.
	 */
	static String bytesToEscapedString(final byte[] data, final int len)
	{
		String strRetorno="";
		for(int i=0;i<len;i++){
			if(data[i]>=32 && data[i]!=34 && data[i]!=60){
				strRetorno=strRetorno+String.valueOf(byteToChar(data[i]));
			}else{
				strRetorno=strRetorno+"<"+intToString((int)data[i])+">";
			}
		}
		return strRetorno;
	}
	
	static int lastIndexOfString(final String str, final String part)
	{
		return str.lastIndexOf(part);
	}
	
	/**
	 * Maps each char to one byte, keeping chars 0–0xFF as their low byte, e.g. 0xE9 becomes
	 * (byte)-23. An empty string returns null, not an empty array, so callers must handle null.
	 */
	static byte[] stringToBytes(final String str)
	{
		final int len=str.length();
		if(len==0) return null;
		byte[] data=new byte[str.length()];
		for(int i=0;i<len;i++){
			data[i]=charToByte(str.charAt(i));
		}
		return data;
	}
	
	static byte[] toUtf16LeBytes(final String str)
	{
		byte[] data=null;
		try{data=str.getBytes("UTF-16LE");}
		catch(UnsupportedEncodingException e){}
		return data;
	}
	
	/**
	 * Stores the low byte of each of the first len chars at data[offset…]; the caller must size
	 * data and guarantee str has len chars.
	 */
	static void copyStringToBytes(final String str, final int len, final byte[] data, final int offset)
	{
		for(int i=0;i<len;i++){
			data[offset+i]=(byte)str.charAt(i);
		}
	}
	
	/**
	 * Maps each byte to the char of the same unsigned value (0–255), undoing stringToBytes; null
	 * data or a len of 0 gives "".
	 */
	public static String bytesToChars(final byte[] data, final int len)
	{
		if(data==null) return "";
		if(len==0) return "";
		char[] chars=new char[len];
		for(int i=0;i<len;i++){
			chars[i]=byteToChar(data[i]);
		}
		return String.valueOf(chars);
	}
	
	static char byteToChar(final byte value)
	{
		// Adding 256 to negative bytes turns -23 back into 0xE9.
		return (value<0 ? (char)(value+256) : (char)value);
	}
	
	static byte charToByte(final char value)
	{
		return (value>'\u007f' ? (byte)(value-256) : (byte)value);
	}
	
	static String utf16LeToString(final byte[] data, final int offset, final int len)
	{
		String strRetorno="";
		try{strRetorno=(data==null ? "" : new String(data, offset, len, "UTF-16LE"));}
		catch(UnsupportedEncodingException e){}
		return strRetorno;
	}
	
	/**
	 * An empty charset name, or one the runtime rejects, falls back to the byte-per-char mapping
	 * of bytesToChars.
	 */
	static String decodeBytes(final byte[] data, final String charsetName)
	{
		String strRetorno;
		if(charsetName.equals("")){
			strRetorno=bytesToChars(data, data.length);
		}else{
			try{strRetorno=new String(data, charsetName);}
			catch(Exception e){strRetorno=bytesToChars(data, data.length);}
		}
		return strRetorno;
	}
	
	/**
	 * Treats each char of str as one byte and decodes those bytes as UTF-8, so the two chars 0xC3
	 * 0xA9 become "é"; an empty str gives "".
	 */
	static String decodeUtf8String(final String str)
	{
		return decodeUtf8(stringToBytes(str));
	}
	
	static String normalizeField(final String str)
	{
		// a sync file field is used as its UTF-8 decoding gives it (as SyncEngine.readFieldValue does)
		return str;
	}
	
	static String decodeUtf8(final byte[] data)
	{
		return (data==null ? "" : utf8DecodeLength(data, data.length));
	}
	
	/**
	 * Decodes the first len bytes as UTF-8, starting after a leading byte order mark when the
	 * first three bytes are one; null data gives "".
	 */
	static String utf8DecodeLength(final byte[] data, final int len)
	{
		int offset=0;
		String strRetorno="";
		if(data==null) return strRetorno;
		try{
			// skip the UTF-8 byte order mark
			if(len>=3 && data[0]==-17 && data[1]==-69 && data[2]==-65) offset=3;
			strRetorno=new String(data, offset, len-offset, "UTF-8");
		}catch(UnsupportedEncodingException e){}
		return strRetorno;
	}
	
	/**
	 * Returns the UTF-8 byte count, e.g. 2 for "é"; -1 only if the runtime lacks UTF-8.
	 */
	static int utf8Length(final String str)
	{
		byte[] data;
		try{data=str.getBytes("UTF-8");}
		catch(UnsupportedEncodingException e){return -1;}
		return data.length;
	}
	
	/**
	 * Inverse of decodeUtf8String: the UTF-8 bytes of str come back as one char per byte.
	 */
	static String toUtf8CharString(final String str)
	{
		byte[] data;
		try{data=str.getBytes("UTF-8");}
		catch(UnsupportedEncodingException e){return "";}
		return bytesToChars(data, data.length);
	}
	
	static byte[] utf8Bytes(final String str)
	{
		byte[] data=null;
		try{data=str.getBytes("UTF-8");}
		catch(Exception e){}
		return data;
	}
	
	static String decodeUtf7String(final String str)
	{
		return decodeUtf7(stringToBytes(str));
	}
	
	static String decodeUtf7(final byte[] data)
	{
		return (data==null ? "" : decodeUtf7Bytes(data, data.length));
	}
	
	/**
	 * Relies on the runtime offering a "UTF-7" charset; without it the method returns "", and the
	 * byte-producing UTF-7 helpers below return "" or null the same way.
	 */
	static String decodeUtf7Bytes(final byte[] data, final int len)
	{
		String strRetorno="";
		try{strRetorno=(data==null ? "" : new String(data, 0, len, "UTF-7"));}
		catch(UnsupportedEncodingException e){}
		return strRetorno;
	}
	
	static String toUtf7CharString(final String str)
	{
		byte[] data;
		try{data=str.getBytes("UTF-7");}
		catch(UnsupportedEncodingException e){return "";}
		return bytesToChars(data, data.length);
	}
	
	static byte[] toUtf7Bytes(final String str)
	{
		byte[] data=null;
		try{data=str.getBytes("UTF-7");}
		catch(UnsupportedEncodingException e){}
		return data;
	}
	
	static String decodeLatin1String(final String str)
	{
		return decodeLatin1(stringToBytes(str));
	}
	
	static String decodeLatin1(final byte[] data)
	{
		return (data==null ? "" : decodeLatin1Bytes(data, data.length));
	}
	
	/**
	 * ISO-8859-1 maps each byte to the char of the same value, so this matches bytesToChars for
	 * in-range data.
	 */
	static String decodeLatin1Bytes(final byte[] data, final int len)
	{
		String strRetorno="";
		try{strRetorno=(data==null ? "" : new String(data, 0, len, "ISO-8859-1"));}
		catch(UnsupportedEncodingException e){}
		return strRetorno;
	}
	
	static String toLatin1CharString(final String str)
	{
		byte[] data;
		try{data=str.getBytes("ISO-8859-1");}
		catch(UnsupportedEncodingException e){return "";}
		return bytesToChars(data, data.length);
	}
	
	/**
	 * getBytes replaces chars that ISO-8859-1 cannot hold with '?', so the result has one byte per
	 * char but may lose characters.
	 */
	static byte[] toLatin1Bytes(final String str)
	{
		byte[] data=null;
		try{data=str.getBytes("ISO-8859-1");}
		catch(UnsupportedEncodingException e){}
		return data;
	}
	
	/**
	 * Reformats a number through Double: "012.50" gives "12.5", "7" gives "7", "1e7" gives
	 * "1.0E7". Null, empty or unparsable text gives "0".
	 */
	static String normalizeNumber(String s)
	{
		String s2;
		if(s==null){
			s2="0";
		}else if(s.equals("")){
			s2="0";
		}else{
			try{
				s2=String.valueOf(Double.parseDouble(s));
				if(s2.endsWith(".0")) s2=left(s2, s2.length()-2);
			}catch(Exception e){s2="0";}
		}
		return s2;
	}
	
	/**
	 * Checks only the first len characters, so the caller must ensure src has at least that many.
	 */
	static boolean isDigits(final String src, final int len)
	{
		boolean result=true;
		final int n=len;
		
		for(int i=0;i<n;i++){
			if(!Character.isDigit(src.charAt(i))){
				result=false;
				break;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Shifts each char by the cyclically repeated key char, modulo 65536. With doexpand each
	 * shifted char is written as five decimal digits, enough for 65535, so the output is five
	 * times as long. "A" (65) with key "B" (66) gives 131, written "00131".
	 */
	static String encryptText(final String value, final String key, final boolean doexpand)
	{
		final int value_len=value.length();
		final char[] value_ptr=value.toCharArray();
		final char[] key_ptr=key.toCharArray();

		final char[] output_ptr=(doexpand ? new char[value_len*5] : new char[value_len]);
		
		shiftChars(value_ptr, value_len, output_ptr, key_ptr, key.length(), doexpand);
		
		return String.valueOf(output_ptr);
	}
	
	/**
	 * Reverses encryptText with the same key and doexpand flag: "00131" with key "B" gives 131 -
	 * 66 = 65, "A". With doexpand, trailing characters beyond a multiple of five are ignored.
	 */
	static public String decryptText(final String value, final String key, final boolean doexpand)
	{
		final int value_len=value.length();
		final char[] value_ptr=value.toCharArray();
		final char[] key_ptr=key.toCharArray();
		
		final char[] output_ptr=(doexpand ? new char[value_len/5] : new char[value_len]);
		
		unshiftChars(value_ptr, value_len, output_ptr, key_ptr, key.length(), doexpand);
		
		return String.valueOf(output_ptr);
	}
	
	static void shiftChars(final char[] string_ptr, final int len, final char[] buffer_ptr, final char[] key_ptr, final int keylen, final boolean doexpand){
		int key_count=-1;
		int i;
		char[] temp;
		
		// Without expansion the shifted chars go straight into the output buffer; with expansion
		// they are staged in temp and then written out as digit groups.
		if(doexpand)
			temp=new char[len];
		else
			temp=buffer_ptr;
		
		for(i=0;i<len;i++){
			key_count++;
			// key_count starts at -1 so the first char uses key_ptr[0], and it wraps to 0 after
			// the last key char.
			if(key_count>=keylen) key_count=0;
			temp[i] = (char)((string_ptr[i] + key_ptr[key_count])%65536);
		}
		
		if(doexpand)
			expandChars(temp, len, buffer_ptr);
		
		return;
	}

	static void unshiftChars(final char[] string_ptr, final int len, final char[] buffer_ptr, final char[] key_ptr, final int keylen, final boolean doshrink){
		int key_count=-1;
		int i;
		char[] trBuf;
		int trLen;
		int c;

		// Each encrypted char occupies five digits when shrinking, hence len/5 chars after
		// packing.
		final int new_len=(len/5);
		
		if(len==0) return;
		
		if(doshrink){
			trBuf=new char[new_len];
			packChars(string_ptr, len, trBuf);
			trLen=new_len;
		}else{
			trBuf=string_ptr;
			trLen=len;
		}
		
		for(i=0;i<trLen;i++){
			key_count++;
			if(key_count>=keylen) key_count=0;
			// A negative difference is wrapped by 65536, undoing the modulo addition in
			// shiftChars.
			c=(trBuf[i] - key_ptr[key_count]);		
			if(c<0)			
				c+=65536;		
			buffer_ptr[i]=(char)c;
		}

		return;
	}
	
	/**
	 * buffer_ptr must hold len*5 chars; each char becomes the five-digit decimal text from
	 * padNumberInt.
	 */
	static void expandChars(final char[] string_ptr, final int len, final char[] buffer_ptr){
		int i;
		int j;
		String strLong;
		
		for(i=0;i<len;i++){
			strLong=padNumberInt((int)string_ptr[i], 5);
			for(j=0;j<5;j++){
				buffer_ptr[(i*5)+j]=strLong.charAt(j);
			}
		}
		return;
	}

	/**
	 * Reads consecutive five-digit groups back into chars; a group that is not a number becomes
	 * char 0 through parseIntSafe.
	 */
	static void packChars(final char[] string_ptr, final int len, final char[] buffer_ptr){
		final int new_len=len/5;
		int i;
		
		for(i=0;i<new_len;i++){
			buffer_ptr[i]= (char)parseIntSafe(String.valueOf(string_ptr, i*5,5));
		}
		return;
	}
	
	/**
	 * Copies a file through FileChannel transfer. A destination ending in "/" is a directory that
	 * receives the source's name. With failIfExists an existing target aborts with false. An
	 * existing target is otherwise overwritten. errorMessage, when not null, gets the reason.
	 */
	public static boolean copyFile(final String sourceFileName, final String destinationFileName, final boolean failIfExists, final StringHolder errorMessage){
		boolean returnValue = false;
		FileChannel source = null;
		FileChannel destination = null;
		
		if(errorMessage!=null) errorMessage.value="";
		
		File sourceFile = new File(sourceFileName);
		File destinationFile;
		if(destinationFileName.endsWith("/")){
			destinationFile = new File(destinationFileName + sourceFile.getName());
		}else{
			destinationFile = new File(destinationFileName);
		}
		
		try {
			source = new FileInputStream(sourceFile).getChannel();

			if(!destinationFile.exists()) {
				try{
					destinationFile.createNewFile();
				}catch(IOException e){
					if(errorMessage!=null) errorMessage.value=e.getMessage();
					return false;
				}

			} else if (failIfExists){
				if(errorMessage!=null) errorMessage.value="File \""+destinationFileName+"\"already exists!";
				return false;
			} 
			// FileOutputStream opens the target for writing from the start, so an existing file's
			// old contents are replaced.
			destination = new FileOutputStream(destinationFile).getChannel();
			destination.transferFrom(source, 0, source.size());
			returnValue = true;
		} catch (IOException e) {
			if(errorMessage!=null) errorMessage.value=e.getMessage();
			return false;
		} finally {
			// Channels are closed in finally on every path; a close failure turns the result into
			// false.
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					if(errorMessage!=null && !errorMessage.value.equals("")) errorMessage.value=e.getMessage();
					returnValue=false;
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					if(errorMessage!=null && !errorMessage.value.equals("")) errorMessage.value=e.getMessage();
					returnValue=false;
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Copies until read returns 0 or less. Both streams are closed on every path, so the caller
	 * hands over ownership and must not use them afterwards.
	 */
	public static boolean copyStream(final InputStream source, final OutputStream destination, final StringHolder errorMessage){
		boolean returnValue = false;
		
		if(errorMessage!=null) errorMessage.value="";
		
		try {
			byte[] bytesIn = new byte[8*1024];
			int bytesRead;
			while ((bytesRead = source.read(bytesIn)) > 0) {
				destination.write(bytesIn, 0, bytesRead);
			}
			returnValue = true;
		} catch (Exception e) {
			if(errorMessage!=null) errorMessage.value=e.getMessage();
			return false;
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					if(errorMessage!=null && !errorMessage.value.equals("")) errorMessage.value=e.getMessage();
					returnValue=false;
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					if(errorMessage!=null && !errorMessage.value.equals("")) errorMessage.value=e.getMessage();
					returnValue=false;
				}
			}
		}
		return returnValue;
	}
	
	
	static void sleepQuietly(final int millis){
		try{
			Thread.sleep(millis);
		}catch(InterruptedException e){
			//Nada a fazer
		}
	}

	
	/**
	 * Runs refObj.refresh() on the UI thread. When already on the main thread
	 * (CDadosCarregados.mainThreadId) it calls refresh directly, because waiting on a post from
	 * the UI thread itself would never finish. Otherwise it posts through stackHandler and, if
	 * wait is set, blocks until done becomes true.
	 */
	public static void runOnUiThread(final boolean wait, Handler stackHandler, final Refreshable refObj)
	{
		if(CDadosCarregados.mainThreadId==android.os.Process.myTid()){
			refObj.refresh();
		}else{	
			Object lockForWait = new Object();
			final AtomicBoolean done;
			done=new AtomicBoolean(false);
			if(wait) done.set(false);
			// done and lockForWait are handed only to the posted task, so the wait loop below
			// depends on that task setting done.
			Runnable handlerThread=new ProgressRunAndSignalTask(refObj, wait, done, lockForWait);
			// Handler.post returns false when the handler's looper is exiting; that case is
			// reported by throwing EmptyStackException.
			if(!stackHandler.post(handlerThread)){
				throw new EmptyStackException();
			}
			if(wait) {
				while(!done.get()){
					  synchronized(lockForWait){
						  try {
							// Waiting at most 500 ms per round means a missed notify only delays
							// the caller rather than blocking it for good, because done is
							// re-checked each round.
							lockForWait.wait(500);
						  } catch (Exception e) {
							//Nada a fazer
						}
					  }
				}
			}
		}
	}
	
    /**
     * Holds a dim-screen wake lock with ON_AFTER_RELEASE for about a millisecond. Acquiring it
     * turns the screen on, and releasing it resets the user activity timer so the screen stays on
     * for the normal timeout.
     */
    static void wakeScreen(final Context context) 
    { 
    	 final PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	 if(pm!=null){
    		 @SuppressWarnings("deprecation")
			final PowerManager.WakeLock fullWakeLock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "IdleTimerReset");
   		 	 fullWakeLock.acquire();
   		 	 sleepQuietly(1);
   		 	 fullWakeLock.release();
    	 }
   } 
    
    static void rebootDevice(final Context context){
    	final PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	if(pm!=null) pm.reboot(null);
    	return;
    }

    static void goToSleep(final Context context){
    	final PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	if(pm!=null) pm.goToSleep(SystemClock.uptimeMillis());
    	return;
    }
    
    static void doNothing(final Context context)
    {
    	return;
    }
    
    /**
     * Performs the same goToSleep call as goToSleep.
     */
    static void goToSleepDevice(final Context context)
    {
    	final PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	if(pm!=null) pm.goToSleep(SystemClock.uptimeMillis());
    	return;
    }

    /**
     * Reports user activity at the current uptime, which resets the screen-off timer.
     */
    static void userActivity(final Context context){
    	final PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	if(pm!=null) pm.userActivity(SystemClock.uptimeMillis(), true);
    	return;
    }
    
    /**
     * Compresses one file. Format 2 goes through ArchiveHelper.compress; any other value writes a
     * zip with a single deflated entry. An existing target is deleted first. Returns "" on success
     * or an error text.
     */
    static String compressFile(final int nFormat, final String src_fname, final String dst_fname)
    {
    	String strError;
    	byte[] buffer = new byte[1024];
    	
    	String src_fname_u=toForwardSlashes(src_fname);
    	String dst_fname_u=toForwardSlashes(dst_fname);
    	
    	File result = new File(dst_fname_u);

    	File entryToZip = new File(src_fname_u);
    	
    	// If the old target cannot be deleted the method stops here rather than writing over it.
    	if(fileExists(dst_fname_u) && !result.delete())
    		return "Error deleting existing target file!";
    	
    	if(nFormat==2){
    		try{ArchiveHelper.compress(src_fname_u, dst_fname_u, 1);}
    		catch(Exception e){return "Error message:" + e.getMessage();}
    	}else{
        	ZipOutputStream zipOut;
        	try{
				zipOut = new ZipOutputStream(new BufferedOutputStream(
						new FileOutputStream(dst_fname_u)));
			}catch (Exception e) {
				// On every zip failure the partly written target is deleted, so a failed call
				// leaves no broken archive behind.
				result.delete();
				return "Error creating zip file!\r\n"+e.getMessage();
			}
        	InputStream in=null;
        	try{
        		in = new FileInputStream(src_fname_u);
            	// The entry is named with the source's base name only, without its directories.
            	ZipEntry ze = new ZipEntry(entryToZip.getName());
            	ze.setMethod(ZipEntry.DEFLATED);
            	zipOut.putNextEntry(ze);
            	int len;
        		while((len = in.read(buffer)) > 0){
        			zipOut.write(buffer, 0, len);
        		}
        		zipOut.closeEntry();
        		in.close();
        	}catch(Exception e){
        		if(in!=null){try{in.close();}catch(Exception e2){}}
        		try{zipOut.close();} catch (Exception e2) {}
				result.delete();
				return "Error adding file to zip!\r\n"+e.getMessage();
            }
        	try{
        		zipOut.close();        		
        	}catch(Exception e){
				result.delete();
				return "Error closing zip file!\r\n"+e.getMessage();
        	} 
        }
    	strError="";
    	return strError;
    }
    
    
    /**
     * Mirror of compressFile. Format 2 goes through ArchiveHelper.decompress; otherwise the first
     * entry of a zip is written to dst_fname. Returns "" on success or an error text, and a
     * partial output file is removed on failure.
     */
    static String decompressFile(final int nFormat, final String src_fname, final String dst_fname){
		byte[] buffer = new byte[1024];
		ZipInputStream zipIn=null;
		BufferedOutputStream out=null;
		int len;
		String strError;
		
    	String src_fname_u=toForwardSlashes(src_fname);
    	String dst_fname_u=toForwardSlashes(dst_fname);

    	File result = new File(dst_fname_u);
    	
    	if(fileExists(dst_fname_u) && !result.delete())
    		return "Error deleting existing target file!";
    	
    	if(nFormat==2){
    		try{ArchiveHelper.decompress(src_fname_u, dst_fname_u);}
    		catch(Exception e){return "Error message:" + e.getMessage();}
    	}else{
    		try{
				zipIn = new ZipInputStream(new FileInputStream(src_fname_u));
    		}catch(Exception e){
    			return "Error opening zip file!\r\n"+e.getMessage();
    		}
    		try{
				// Only the first entry is extracted; an archive with no entries is reported as an
				// error.
				if(zipIn.getNextEntry()==null){
					try{zipIn.close();} catch (Exception e) {}
					return "Error unzipping file! File has no file compressed!";
				}
				out = new BufferedOutputStream(new FileOutputStream(dst_fname_u));
				while((len = zipIn.read(buffer)) > 0){
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				zipIn.close();
			}catch(Exception e){
				if(out!=null){try{out.close();}catch(Exception e2){}}
				try{zipIn.close();} catch (Exception e2) {}
				result.delete();
				return "Error unzipping file!\r\n"+e.getMessage();
			}
    	}
		strError="";
		return strError;
	}
	
    
	public static String toForwardSlashes(String file)
	{
		return file.replace('\\', '/');
	}
	
	
	/**
	 * Deletes a directory's files and then the directory. Without allowRecurse, subdirectories are
	 * left in place, so deleting the now non-empty directory fails and false comes back. It stops
	 * at the first failed deletion, which can leave the tree partly removed.
	 */
	static boolean deleteDirectory(String path, boolean allowRecurse)
	{
		boolean result=false;
		File file_obj = new File(path);

		if (file_obj.isDirectory() && file_obj.exists())
		{
			File[] files_obj = file_obj.listFiles();
			if(files_obj!=null)
				for (int i = 0; i < files_obj.length; i++)
				{
					if (!files_obj[i].getName().equals(".") && !files_obj[i].getName().equals("..")){
						if(files_obj[i].isDirectory()){
							if(allowRecurse){
								// the recursive call already deletes the sub-directory itself
								if(!deleteDirectory(files_obj[i].getAbsolutePath(), true)) return result;
							}
						}else{
							if(!files_obj[i].delete()) return result;
						}
					}
				}
				if (file_obj.delete())
				{
					result=true;
				}
		}
		return result;
	}
	
	/**
	 * With removePrefixes a qualified name loses everything up to the first ':', so "soap:Body"
	 * becomes "Body"; a null element gives "".
	 */
	static String getTagName(Element anElement, boolean removePrefixes)
	{
		String s;

		if(anElement==null) return ""; 
		
		s=anElement.getTagName();
		if(removePrefixes && (s.indexOf(':')>=0)) s=afterFirst(s, ":");
		
		return s;
	}

	static String getNodeName2(Node aNode, boolean removePrefixes)
	{
		String s;

		if(aNode==null) return ""; 
		
		s=aNode.getNodeName();
		if(removePrefixes && (s.indexOf(':')>=0)) s=afterFirst(s, ":");
		
		return s;
	}
	
	/**
	 * Returns the direct child element whose name matches theName, ignoring case and optionally
	 * the prefix. occurNumber is zero-based, so 1 returns the second match. If none matches and
	 * recursive is set, each element child's subtree is searched in document order.
	 */
	static Element findChildElement(Element startNode, final int occurNumber,
			String theName, final boolean ignorePrefix, final boolean recursive)
	{
		int nodeCount, occurCount;
		
		if(startNode==null) return null;
		nodeCount=startNode.getChildNodes().getLength();
		if(nodeCount==0) return null;
		occurCount=0;

		NodeList childNodes; 
		childNodes=startNode.getChildNodes();

		for(int i = 0; i < nodeCount; i++){
			if(childNodes.item(i).getNodeType()==Node.ELEMENT_NODE)
			{
				if(getNodeName2((Node)childNodes.item(i), ignorePrefix).equalsIgnoreCase(theName))
				{
					if(++occurCount>occurNumber)	/* Found it! */
					{
						return (Element)childNodes.item(i);
					}
				}
			}
		}

		Element element = null;

		if(recursive)
		{
			for(int i = 0; i < nodeCount; i++)
			{
				if(childNodes.item(i).getNodeType()==Node.ELEMENT_NODE){
					// The occurrence count restarts inside each subtree, so occurNumber applies
					// per level rather than across the whole tree.
					element = findChildElement((Element)childNodes.item(i),
							occurNumber, theName, ignorePrefix, recursive);
					if (element!=null)  /* found it! */
					{
						return element;
					}
				}
			}
			return null;  /* not found */
		}

		return null; /* not found */

	}
	
	/**
	 * Resumable form of findChildElement: the scan starts at child index child.value with
	 * occur.value matches already counted. On a hit both holders are updated so the next call
	 * continues after the returned element.
	 */
	static Element findChildElementIndexed(Element startNode, final int occurNumber,
			String theName, final boolean ignorePrefix, final boolean recursive, IntHolder child,
			IntHolder occur)
	{
		int nodeCount, occurCount, childCount;
		
		if(startNode==null) return null;
		nodeCount=startNode.getChildNodes().getLength();
		if(nodeCount==0) return null;
		occurCount=occur.value;
		childCount=child.value;

		NodeList childNodes; 
		childNodes=startNode.getChildNodes();

		for(int i=childCount;i<nodeCount;i++){
			if(childNodes.item(i).getNodeType()==Node.ELEMENT_NODE)
			{
				if(getNodeName2((Node)childNodes.item(i), ignorePrefix).equalsIgnoreCase(theName))
				{
					if(++occurCount>occurNumber)	/* Found it! */
					{
						// Storing i+1 rather than i makes the next call start at the following
						// sibling instead of finding the same element again.
						child.value=i+1;
						occur.value=occurCount;
						return (Element)childNodes.item(i);
					}
				}
			}
		}

		Element element = null;

		if(recursive)
		{
			for(int i = 0; i < nodeCount; i++)
			{
				if(childNodes.item(i).getNodeType()==Node.ELEMENT_NODE){
					element = findChildElementIndexed((Element)childNodes.item(i),
							occurNumber, theName, ignorePrefix, recursive, child, occur);
					if (element!=null)  /* found it! */
					{
						return element;
					}
				}
			}
			return null;  /* not found */
		}

		return null; /* not found */

	}
	
	static int countChildElements(Element startNode)
	{
		Node curItem;
		int count = 0;
		NodeList childNodes=startNode.getChildNodes();
		for(int i=0;i < childNodes.getLength();i++){
			curItem=(Node)childNodes.item(i);
			if(curItem.getNodeType() == Node.ELEMENT_NODE) count++;
		}
		return count;
	}
	
	
	/**
	 * Returns the first child that is an element, skipping text and comment nodes, or null if
	 * there is none.
	 */
	static Element firstChildElement(Element startNode)
	{
		Node curItem;
		NodeList childNodes=startNode.getChildNodes();
		for(int i=0;i < childNodes.getLength();i++){
			curItem=(Node)childNodes.item(i);
			if(curItem.getNodeType() == Node.ELEMENT_NODE) {
				return (Element)childNodes.item(i);
			}
		}
		return null;
	}	
	
	
	/**
	 * Matches attribute names ignoring case, comparing the full node name including any prefix; a
	 * null element or one without attributes gives null.
	 */
	static Attr getAttributeNode(Element startNode, String theName){
	
		if (startNode==null)
			return null;
		
		int nodeCount=startNode.getAttributes().getLength();
		if(nodeCount==0)
			return null;
		
		NamedNodeMap nodeMap = startNode.getAttributes();
		
		for(int i = 0; i < nodeCount; i++){
			if (nodeMap.item(i).getNodeName().equalsIgnoreCase(theName)){
				return (Attr) nodeMap.item(i);
			}
		}
		return null;
	}		
	
	static String attrValue(Attr theNode)
	{
		if(theNode==null) return "";
		return theNode.getValue();
	}
	
	/**
	 * Returns the inner content of an element. A lone text or CDATA child gives its text directly.
	 * Otherwise the element is serialized and the outer tags stripped, so <a><b>x</b></a> gives
	 * "<b>x</b>".
	 */
	static String getElementText(Element aElement)
	{
		if(aElement==null) return "";
		String xml="";
		int firstTag, firstEndTag;
		
		NodeList nodeList=aElement.getChildNodes();
		if(nodeList!=null){
			if(nodeList.getLength()==1){
				final short type=nodeList.item(0).getNodeType();
				if(type==Node.TEXT_NODE || type==Node.CDATA_SECTION_NODE){
					xml=nodeList.item(0).getTextContent();
					return xml;
				}
			}
		}

		xml=elementToXml(aElement);
		
		firstTag=xml.indexOf('>');
		if(firstTag<0) return "";
		firstEndTag=xml.indexOf("/>");
		// A self-closing serialization such as "<a/>" has its "/>" right before the first '>', and
		// means there is no content.
		if(firstEndTag>=0 && firstEndTag==(firstTag-1)) return "";
		
		xml=substringFrom(xml, firstTag+1);
		
		// The content ends at the last '<', which starts the element's closing tag.
		firstEndTag=xml.lastIndexOf('<');
		if(firstEndTag>=0){
			xml=left(xml, firstEndTag);
		}
	
		return xml;
	}
	
	/**
	 * Serializes the element with an identity Transformer and no XML declaration; any failure
	 * gives "".
	 */
	static String elementToXml(Element aElement)
	{
		String strRetorno="";
		if(aElement==null) return strRetorno;
		
		try {
		    Transformer transformer = 
		    		TransformerFactory.newInstance().newTransformer();
		    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		    
		    StringWriter writer = new StringWriter();
		    StreamResult result = new StreamResult(writer);

		    DOMSource elementSource = new DOMSource(aElement);
		    
		    transformer.transform(elementSource, result);

		    strRetorno=writer.toString();
		} catch (Exception ex) {
		    strRetorno="";
		}
		
		return strRetorno;
	}

	
	/**
	 * Serializes the element with textContent as its body. A self-closing form gets an opening
	 * tag, the text and a closing tag. Otherwise the opening is taken as the first
	 * name-length-plus-two characters, so <a>old</a> with "x" gives <a>x</a>. An empty textContent
	 * returns the plain serialization.
	 */
	static String elementToXmlWithContent(Element aElement, String textContent)
	{
		String strRetorno="";
		if(aElement==null) return strRetorno;

		if(textContent.equals("")){
			strRetorno=elementToXml(aElement);
		}else{
			strRetorno=elementToXml(aElement);
			final String strName=aElement.getTagName();
			if(strRetorno.endsWith("/>")){
				strRetorno=left(strRetorno, strRetorno.length()-2)+">"+textContent+"</"+strName+">";
			}else{
				strRetorno=left(strRetorno, strName.length()+2)+textContent+"</"+strName+">";
			}
		}
		
		return strRetorno;
	} 
	
	static String attrName(Attr theNode)
	{
		if(theNode==null) return "";
		return theNode.getName();
	}
	
	/**
	 * Parses the text into a namespace-aware DOM with external entities turned off. Null means
	 * failure, and errorMessage, when not null, then holds the reason.
	 */
	static Document parseXml(final String xmlData, StringHolder errorMessage)
	{
		Document strRetorno=null;
		DocumentBuilder builder;
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// not every parser supports these features; parsing goes on without them
		}

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			if(errorMessage!=null)
				errorMessage.value="Error creating document builder!\r\n"+
						e.getMessage();
		    return strRetorno;
		}

		try {
			strRetorno = builder.parse(new  InputSource(new StringReader(xmlData)));
		} catch (Exception e) {
			if(errorMessage!=null)
				errorMessage.value="Error parsing xml!\r\n"+
						e.getMessage();
			return strRetorno;
		} 

		return strRetorno;	
	}
	
	/**
	 * Runs strQuery and loads the result into statedb, returning "" or an error text. dbId 0 or
	 * below, or no MFODB row for it, uses the local data database. Otherwise the MFODB row
	 * decides, and a number other than "-1" routes to a remote server configured in MFSYN.
	 */
	static String executeQuery(DrawState statedb, final int dbId, final String strQuery)
	{
		DbCursor tableToUse;

		// Any previous result cursor kept in tag is freed first so it is not left open once
		// replaced.
		if(statedb.tag!=null){
			((DbCursor) (statedb.tag)).freeTable();
			statedb.tag=null;
		}
		
		String strRetorno="";
		String dbName="";
		String user="";
		String pwd="";
		String srvName="";
		String dbPwd="";
		String port="";
		String strCms;
		int tentatives=0;
		int rTimeout=0;
		int wTimeout=0;
		boolean local_tr_time=false;
		boolean remote_tr_time=false;
		boolean local=true;
		boolean acl=false;
		
		if(dbId>0){
			strCms="Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBLTM, ODBRTM From MFODB Where ODBIDP = "+longToString(dbId);
			DbCursor ptrQuery = new DbCursor(CDadosCarregados.projectDb);
			if(!ptrQuery.execute(strCms)){
				strRetorno="Error reading the tables from the Data Base!";
				ptrQuery.freeTable();
				return strRetorno;
			}
			ptrQuery.moveToNext();
			if(ptrQuery.isAtEnd()){
				ptrQuery.freeTable();
				local=true;
			}else{
				dbName=ptrQuery.getValue(0);
				user=ptrQuery.getValue(1);
				// Stored passwords are kept in the five-digit expanded form of encryptText and are
				// decoded with CDadosCarregados.cryptKey.
				pwd=decryptText(ptrQuery.getValue(2), CDadosCarregados.cryptKey, true);
				local_tr_time=ptrQuery.getValue(4).equals("1");
				remote_tr_time=ptrQuery.getValue(5).equals("1");
				local=ptrQuery.getValue(3).equals("-1");

				if(!local){
					strCms="Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL From MFSYN Where SYNNUM = "+ptrQuery.getValue(3);
					DbCursor ptrQuery2 = new DbCursor(CDadosCarregados.projectDb);
					if(!ptrQuery2.execute(strCms)){
						strRetorno="Error reading the tables from the Data Base!";
						ptrQuery.freeTable();
						ptrQuery2.freeTable();
						return strRetorno;
					}
					if(!ptrQuery2.moveToNext()){
						strRetorno="Error reading synchronization configuration!";
						ptrQuery.freeTable();
						ptrQuery2.freeTable();
						return strRetorno;
					}
					srvName=ptrQuery2.getValue(0);
					port=ptrQuery2.getValue(1);
					rTimeout=parseIntSafe(ptrQuery2.getValue(2));
					tentatives=parseIntSafe(ptrQuery2.getValue(3));
					wTimeout=parseIntSafe(ptrQuery2.getValue(4));
					dbPwd=decryptText(ptrQuery2.getValue(5), CDadosCarregados.cryptKey, true);
					// The ACL flag is the first 0x02-separated field of SYNACL, and only the value
					// 1 enables it.
					acl=(parseIntSafe(getFieldByChar(ptrQuery2.getValue(6), 0, (char)0x02))==1);
					ptrQuery2.freeTable();
				}
				ptrQuery.freeTable();
			}
		}
		
		if(local){
			
			tableToUse = new DbCursor(CDadosCarregados.dataDb);
	        
	        if(!tableToUse.execute(strQuery)){
				tableToUse.freeTable();
				// lastError is read from the cursor after freeTable, so the error text must
				// survive freeing the table.
				strRetorno=tableToUse.lastError;
	        }else{
	        	// visible false marks tag as a DbCursor for getValueAt, while true marks an array
	        	// of char-5-delimited row strings from the remote side.
	        	statedb.visible=false;
	        	if(tableToUse.getRowCount()>0){
	        		// tag is set only for non-empty results, so with zero rows it stays null and
	        		// readers return "".
	        		statedb.tag=tableToUse; //set as tableToUse
	        	}
	        	statedb.x=tableToUse.getRowCount();
	        	statedb.y=tableToUse.getColumnCount();
	        	// width holds the current row index; -1 means before the first row, so the first
	        	// moveNext lands on row 0.
	        	statedb.width=-1;
	        	strRetorno="";
	        } 
		}else{
			StringHolder error=new StringHolder("");
			IntHolder hConn=new IntHolder(0);
			StringHolder strSql=new StringHolder("");
			
			if(CDadosCarregados.remoteDb.connect(hConn, 
				parseIntSafe(port), srvName, rTimeout, tentatives,
				wTimeout, dbPwd, acl, "", parseIntSafe(CDadosCarregados.terminalNumber),
				CDadosCarregados.terminalName,
				dbName, user, pwd,
				local_tr_time, remote_tr_time, strSql, CDadosCarregados.sqlInjectionOn)!=0){
				// When connect fails, the text it stored in strSql is returned as the error
				// message.
				strRetorno=strSql.value;
			}else{
				final int hConn2=hConn.value;
				if(CDadosCarregados.remoteDb.executeQuery(hConn2, strQuery)!=0){
					CDadosCarregados.remoteDb.getLastError(hConn2, error);
					CDadosCarregados.remoteDb.disconnect(hConn2);
					strRetorno="Error executing an SQL query in a remote database!";
					strRetorno+="\r\n"+error.value+"\r\n"+strQuery;
				}else{
			        statedb.visible=true;
			        if(CDadosCarregados.remoteDb.getRowCount(hConn2)>0){
			        	statedb.tag=CDadosCarregados.remoteDb.getRows(hConn2); //set handler as tableToUse
			        }
			        statedb.x=CDadosCarregados.remoteDb.getRowCount(hConn2);
			        statedb.y=CDadosCarregados.remoteDb.getColumnCount(hConn2);
			        statedb.width=-1;
					strRetorno="";
					// The remote connection is closed after the rows are fetched, so later reads
					// go to the rows kept in tag, not to the server.
					CDadosCarregados.remoteDb.disconnect(hConn2);
				}
			}
		}
		
		return strRetorno;
	}
	
	/**
	 * The move methods share a convention on DrawState: x is the row count and width the current
	 * row. enabled is set to true first and cleared only when the move succeeds, so a failed move
	 * leaves getValueAt returning "".
	 */
	static boolean moveFirst(DrawState statedb)
	{
		boolean result=false;
		
		statedb.enabled=true;
		
		if (statedb!=null && statedb.x>0){		          	
	        statedb.width=0;
	        statedb.enabled=false;
	        result=true;
		}
		
		return result;
	}
	
	static boolean moveNext(DrawState statedb)
	{
		boolean result=false;
		
		statedb.enabled=true;
		
		// Refuses to move past the last row: with 3 rows width goes -1, 0, 1, 2 and the next call
		// returns false.
		if (statedb!=null && statedb.x>0 && statedb.width<(statedb.x-1)){
	        if (statedb.width<0){
	            statedb.width=0;
	        }else{
	            statedb.width++;
	        }
	        statedb.enabled=false;
	        result=true;
		}
		
		return result;
	}
	
	static boolean movePrevious(DrawState statedb)
	{
		boolean result=false;
		
		statedb.enabled=true;
		
		// Stops at row 0; a cursor already at row 0 or before the first row cannot move back.
		if (statedb!=null && statedb.x>0 && statedb.width>0){
	        statedb.width--;
	        statedb.enabled=false;
	        result=true;
		}
		
		return result;
	}
	
	static boolean moveLast(DrawState statedb)
	{
		boolean result=false;
		
		statedb.enabled=true;
		
		if (statedb!=null && statedb.x>0){          
	         statedb.width=statedb.x-1;
	         statedb.enabled=false;
	         result=true;
	    }
		
		return result;
	}
	
	static boolean moveTo(DrawState statedb, final int value)
	{
		boolean result=false;
		
		statedb.enabled=true;
		
		// Accepts only indexes from 0 to x-1; anything else fails and disables reads.
		if (statedb!=null && statedb.x>0 && value<=(statedb.x-1) && value>=0){          
	         statedb.width=value;
	         statedb.enabled=false;
	         result=true;
	    }
		
		return result;
	}
	
	static int recordCount(DrawState statedb)
	{
		if (statedb==null){
			return 0;
		}else{
			return statedb.x;
		}
	}
	
	/**
	 * Reads a field of the current row by passing row -1 to getValueAt.
	 */
	static String getValue(DrawState statedb, final int field)
	{
		return getValueAt(statedb, field, -1);
	}
	
	
	/**
	 * Returns field `field` (zero-based) of row `row`, or of the current row when row is negative.
	 * It gives "" for no result, a failed last move, or a field index at or beyond the column
	 * count y.
	 */
	static String getValueAt(DrawState statedb, final int field, final int row)
	{
		String strRetorno;
		int pos;
		
		if (statedb==null){
			return "";
		}else if (statedb.x<=0){
			return "";
		}else if(statedb.enabled){
			return "";
		}else if(field>=statedb.y) {
			return "";
		}else{
			if(row<0){
				pos=statedb.width;
			}else{
				pos=row;
			}
			// A current row of -1 (before first) is read as row 0.
			if(pos<0) pos=0;
			if(statedb.visible){
		        // Remote rows are single strings whose fields are separated by char 5.
		        strRetorno=getFieldByChar(((String[]) (statedb.tag))[pos], field, (char)5);
			}else{
				DbCursor tableToUse=((DbCursor) (statedb.tag));
				if(tableToUse==null){
					strRetorno= "";
				}else{
					if(tableToUse.moveToRow(pos)){
						strRetorno=tableToUse.getValue(field);
					}else{
						strRetorno="";
					}
				}
			}
			return strRetorno;
		}
	}
	
	/**
	 * Preallocates the output buffer as input length plus 50, tripled when doShift is set, and
	 * runs NativeDCipher.Encrypt into it. On success pcbData receives the whole buffer and
	 * lpdwChunkSize the count the cipher stored in cbData_dwl; on failure both holders are left
	 * unchanged.
	 */
	static boolean nativeEncrypt(final String key, final byte[] pvInputData, final int inputDataLen, final ByteWrapper pcbData,
			final IntHolder lpdwChunkSize, final boolean doShift, final boolean doZip){
		int[] cbData_dwl=new int[1];
		byte[] inputData;
		byte[] outputData;
		inputData=pvInputData;
		
		if(doShift){
			outputData=new byte[(inputDataLen+50)*3];
		}else{
			outputData=new byte[(inputDataLen+50)];
		}
		final boolean result=NativeDCipher.Encrypt(key, inputData, 
				inputDataLen, outputData, cbData_dwl, doShift, doZip);
		if(result){
			pcbData.bytes=outputData;
			lpdwChunkSize.value=cbData_dwl[0];
		}
		return result;
	}
	
	/**
	 * Decrypt counterpart of nativeEncrypt with the same buffer sizing and result handling.
	 */
	static boolean nativeDecrypt(final String key, final byte[] pvInputData, final int inputDataLen, final ByteWrapper pcbData,
			final IntHolder lpdwChunkSize, final boolean doShift, final boolean doZip){
		int[] cbData_dwl=new int[1];
		byte[] inputData;
		byte[] outputData;
		inputData=pvInputData;
		
		if(doShift){
			outputData=new byte[(inputDataLen+50)*3];
		}else{
			outputData=new byte[(inputDataLen+50)];
		}
		final boolean result=NativeDCipher.Decrypt(key, inputData,
				inputDataLen, outputData, cbData_dwl, doShift, doZip);
		if(result){
			pcbData.bytes=outputData;
			lpdwChunkSize.value=cbData_dwl[0];
		}
		return result;
	}
	
	/**
	 * Chooses a typeface and style for the view and sets the text size scaled by
	 * CDadosCarregados.scaleFontSize.
	 */
	static void applyFont(TextView tv, String fontName, int fontSize, int fontFeatures)
	{
		Typeface tf;
		int style;
		// fontFeatures codes: 2 and 6 give bold, 4 and 8 italic, 5 and 7 bold italic; any other
		// value is normal.
		if(fontFeatures==2 || fontFeatures==5 || fontFeatures==6 || fontFeatures==7) {
			style=Typeface.BOLD;
		}else{
			style=Typeface.NORMAL;
		}
		if(fontFeatures==4 || fontFeatures==5 || fontFeatures==7 || fontFeatures==8) {
			style=style|Typeface.ITALIC;
		}
		
		// The names MONOSPACE, SERIF and SANS_SERIF (or "SANS SERIF") map to the system families
		// regardless of case.
		if (fontName.equalsIgnoreCase("MONOSPACE")){
			tf = Typeface.create(Typeface.MONOSPACE, style);
		}else if(fontName.equalsIgnoreCase("SERIF")){
			tf = Typeface.create(Typeface.SERIF, style);
		}else if(fontName.equalsIgnoreCase("SANS_SERIF") || fontName.equalsIgnoreCase("SANS SERIF")){
			tf = Typeface.create(Typeface.SANS_SERIF, style);
		}else{
			// Other names are looked up as fontsPath/name.otf, then .ttf. If neither file exists,
			// or loading throws, four known names map to the preloaded typefaces in
			// CDadosCarregados and anything else to the default family.
			try{
				File fontFile=new File(CDadosCarregados.fontsPath+"/"+fontName+".otf");			
				File fontFileTtf=new File(CDadosCarregados.fontsPath+"/"+fontName+".ttf");
				if(fontFile.exists()){
					tf = Typeface.createFromFile(fontFile);
				}else if(fontFileTtf.exists()){
					tf = Typeface.createFromFile(fontFileTtf);
				}else{
					if(fontName.equalsIgnoreCase("arial")){
						tf=CDadosCarregados.arialTypeface;
					}else if(fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")){
						tf=CDadosCarregados.courierTypeface;
					}else if(fontName.equalsIgnoreCase("tahoma")){
						tf=CDadosCarregados.tahomaTypeface;
					}else if(fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")){
						tf=CDadosCarregados.timesTypeface;
					}else{
						tf = Typeface.create(Typeface.DEFAULT, style);
					}
				}				
			}catch(Exception e){
				if(fontName.equalsIgnoreCase("arial")){
					tf=CDadosCarregados.arialTypeface;
				}else if(fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")){
					tf=CDadosCarregados.courierTypeface;
				}else if(fontName.equalsIgnoreCase("tahoma")){
					tf=CDadosCarregados.tahomaTypeface;
				}else if(fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")){
					tf=CDadosCarregados.timesTypeface;
				} else{
					tf = Typeface.create(Typeface.DEFAULT, style);
				}
			}
		} 
		// Passing style with setTypeface lets the view fake bold or italic on a loaded font file
		// that lacks them.
		tv.setTypeface(tf, style);
		tv.setTextSize(CDadosCarregados.scaleFontSize(fontSize));	
	}
	
	/**
	 * Same lookup as applyFont, returning the typeface instead of applying it; loaded font files
	 * and preloaded typefaces come back without the style applied.
	 */
	static Typeface createTypeface(String fontName, int fontFeatures)
	{
		Typeface tf;
		int style;
		if(fontFeatures==2 || fontFeatures==5 || fontFeatures==6 || fontFeatures==7) {
			style=Typeface.BOLD;
		}else{
			style=Typeface.NORMAL;
		}
		if(fontFeatures==4 || fontFeatures==5 || fontFeatures==7 || fontFeatures==8) {
			style=style|Typeface.ITALIC;
		}
		
		if (fontName.equalsIgnoreCase("MONOSPACE")){
			tf = Typeface.create(Typeface.MONOSPACE, style);
		}else if(fontName.equalsIgnoreCase("SERIF")){
			tf = Typeface.create(Typeface.SERIF, style);
		}else if(fontName.equalsIgnoreCase("SANS_SERIF") || fontName.equalsIgnoreCase("SANS SERIF")){
			tf = Typeface.create(Typeface.SANS_SERIF, style);
		}else{
			try{
				File fontFile=new File(CDadosCarregados.fontsPath+"/"+fontName+".otf");			
				File fontFileTtf=new File(CDadosCarregados.fontsPath+"/"+fontName+".ttf");
				if(fontFile.exists()){
					tf = Typeface.createFromFile(fontFile);
				}else if(fontFileTtf.exists()){
					tf = Typeface.createFromFile(fontFileTtf);
				}else{
					if(fontName.equalsIgnoreCase("arial")){
						tf=CDadosCarregados.arialTypeface;
					}else if(fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")){
						tf=CDadosCarregados.courierTypeface;
					}else if(fontName.equalsIgnoreCase("tahoma")){
						tf=CDadosCarregados.tahomaTypeface;
					}else if(fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")){
						tf=CDadosCarregados.timesTypeface;
					}else{
						tf = Typeface.create(Typeface.DEFAULT, style);
					}
				}				
			}catch(Exception e){
				if(fontName.equalsIgnoreCase("arial")){
					tf=CDadosCarregados.arialTypeface;
				}else if(fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")){
					tf=CDadosCarregados.courierTypeface;
				}else if(fontName.equalsIgnoreCase("tahoma")){
					tf=CDadosCarregados.tahomaTypeface;
				}else if(fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")){
					tf=CDadosCarregados.timesTypeface;
				} else{
					tf = Typeface.create(Typeface.DEFAULT, style);
				}
			}
		}
		return tf;
	}	
	
	/**
	 * Writes the bitmap as JPEG, PCX, PNG or, for unknown types, BMP. With isBlackAndWhite the
	 * image is first redrawn with saturation 0, and the BMP path also switches to a 1-bit file.
	 */
	static void saveBitmap(Bitmap b, int fileType, boolean isBlackAndWhite, String outFile, boolean flipped) throws IOException{
		Bitmap grayscale;
		
		if(isBlackAndWhite){
			grayscale = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(grayscale);
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			c.drawBitmap(b, 0, 0, paint);
			b=grayscale;
		}
		
		if(fileType==CDadosCarregados.jpegImageType){
			FileOutputStream fw = new FileOutputStream(outFile, false);
		    b.compress(Bitmap.CompressFormat.JPEG, 100, fw);
			fw.close();	
		}else if(fileType==CDadosCarregados.tiffImageType){
			// nothing is written for this type
		}else if(fileType==CDadosCarregados.pcxImageType){
			savePcx(b, outFile);
		}else if(fileType==CDadosCarregados.pngImageType){
			FileOutputStream fw = new FileOutputStream(outFile, false);
		    b.compress(Bitmap.CompressFormat.PNG, 100, fw);
			fw.close();	
		}else{
			saveBmp(b, outFile, isBlackAndWhite, flipped);
		}
		
		return;
	}
	
	
	/**
	 * Writes an uncompressed 32-bit BMP with a 54-byte header (14-byte file header plus 40-byte
	 * info header), or delegates to saveMonoBmp. A 100x50 bitmap gives 20000 pixel bytes and a
	 * 20054-byte file.
	 */
	static void saveBmp(Bitmap b, String outFile, boolean isBlackAndWhite, boolean flipped) throws IOException
	{
		if(isBlackAndWhite){
			saveMonoBmp(b, outFile, flipped);
		}else{
			final int width=b.getWidth();
			final int height=b.getHeight();
			// Four bytes per pixel, and 32-bit rows are always a multiple of 4 bytes, so no row
			// padding is needed.
			final int pixelDataLen=width*height*(32/8);
			final int bmpFileLen=pixelDataLen+54;
			final ByteBuffer bmpBuf=ByteBuffer.allocate(bmpFileLen);
			bmpBuf.order(ByteOrder.LITTLE_ENDIAN);
		    
		    final short bmp_h0 = 0x42; final short bmp_h1 = 0x4D; // 'B' and 'M' characters
		    final int bmp_h2 = 0; // Reserved
		    final int bmp_h3 = 54; // The offset in bytes from the bitmapfileheader to the bitmap bits.
		    
		    
		    final int bmp_h4 = 40; // The number of bytes required by the structure
		    final int bmp_h5 = width; // Cx
		    final int bmp_h6 = height; // Cy
		    final short bmp_h7 = 1;  // B
		    final short bmp_h8 = 32;  // B
		    final int bmp_h9 = 0; // The type of compression for a compressed bottom-up bitmap (top-down DIBs cannot be compressed).
		    final int bmp_h10 = pixelDataLen; // The size, in bytes, of the image.
		    final int bmp_h11 = 0; // The horizontal resolution, in pixels-per-meter, of the target device for the bitmap. An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
		    final int bmp_h12 = 0;// The vertical resolution, in pixels-per-meter, of the target device for the bitmap. An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
		    final int bmp_h13 = 0; // The number of color indices in the color table that are actually used by the bitmap. If this value is zero, the bitmap uses the maximum number of colors corresponding to the value of the biBitCount member for the compression mode specified by biCompression.
		    final int bmp_h14 = 0; // The number of color indices that are considered important for displaying the bitmap. If this value is zero, all colors are important.
		    
		    bmpBuf.put((byte)bmp_h0);
		    bmpBuf.put((byte)bmp_h1);
		    bmpBuf.putInt(bmpFileLen);
		    bmpBuf.putInt(bmp_h2);
		    bmpBuf.putInt(bmp_h3);
		    bmpBuf.putInt(bmp_h4);
		    bmpBuf.putInt(bmp_h5);
		    bmpBuf.putInt(bmp_h6);
		    bmpBuf.putShort(bmp_h7);
		    bmpBuf.putShort(bmp_h8);
		    bmpBuf.putInt(bmp_h9);
		    bmpBuf.putInt(bmp_h10);
		    bmpBuf.putInt(bmp_h11);
		    bmpBuf.putInt(bmp_h12);
		    bmpBuf.putInt(bmp_h13);
		    bmpBuf.putInt(bmp_h14);
		    
		    int color;
		    final int[] pixelsMap=new int[width*height];
			b.getPixels(pixelsMap, 0, width, 0, 0, width, height);
			int x;
			int y;
			// A positive height in the header means rows are stored bottom-up, so the default path
			// writes the last row first; flipped writes top row first, which shows the image
			// upside down.
			if(flipped){
			    for (y = 0; y < height; y++){
			    	for(x = 0; x < width; x ++){
			    		color = pixelsMap[y*width+x];
						// Writing the ARGB int little-endian yields bytes blue, green, red, alpha,
						// which is the BMP order for 32-bit pixels.
						bmpBuf.putInt(color);
					}
			    }
			}else{
			    for (y = height-1; y >= 0; y--){
			    	for(x = 0; x < width; x ++){
			    		color = pixelsMap[y*width+x];
						bmpBuf.putInt(color);
					}
			    }
			}
		    final FileOutputStream fw = new FileOutputStream(outFile, false);
		    fw.write(bmpBuf.array(), 0, bmpFileLen);
			fw.close();	
		}
		return;
	}
	
	
	/**
	 * Writes a 1-bit BMP with a two-entry palette: light pixels set their bit (white) and dark
	 * ones leave it clear (black). Bits are packed from the most significant bit.
	 */
	static void saveMonoBmp(Bitmap b, String outFile, boolean flipped) throws IOException
	{
		final int width=b.getWidth();
		final int height=b.getHeight();
		// Rows are rounded up to a multiple of 32 bits, so width 10 gives (10+31)&~31 = 32 bits,
		// i.e. 4 bytes per row, and width 33 gives 8 bytes.
		final int pixelRowLen=((((1*width)+31)&~31)/8);
		final int pixelDataLen=pixelRowLen*height;
		
		// 62 is the 54-byte header plus the 8-byte palette.
		final int bmpFileLen=pixelDataLen+62;
		final ByteBuffer bmpBuf=ByteBuffer.allocate(bmpFileLen);
		bmpBuf.order(ByteOrder.LITTLE_ENDIAN);
	    
	    final short bmp_h0 = 0x42; final short bmp_h1 = 0x4D; // 'B' and 'M' characters
	    final int bmp_h2 = 0; // Reserved
	    final int bmp_h3 = 62; // The offset in bytes from the bitmapfileheader to the bitmap bits.
	    
	    
	    final int bmp_h4 = 40; // The number of bytes required by the structure
	    final int bmp_h5 = width; // Cx
	    final int bmp_h6 = height; // Cy
	    final short bmp_h7 = 1;  // B
	    final short bmp_h8 = 1;  // B
	    final int bmp_h9 = 0; // The type of compression for a compressed bottom-up bitmap (top-down DIBs cannot be compressed).
	    final int bmp_h10 = pixelDataLen; // The size, in bytes, of the image.
	    final int bmp_h11 = 0; // The horizontal resolution, in pixels-per-meter, of the target device for the bitmap. An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
	    final int bmp_h12 = 0;// The vertical resolution, in pixels-per-meter, of the target device for the bitmap. An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
	    final int bmp_h13 = 0; // The number of color indices in the color table that are actually used by the bitmap. If this value is zero, the bitmap uses the maximum number of colors corresponding to the value of the biBitCount member for the compression mode specified by biCompression.
	    final int bmp_h14 = 0; // The number of color indices that are considered important for displaying the bitmap. If this value is zero, all colors are important.
	    
	    bmpBuf.put((byte)bmp_h0);
	    bmpBuf.put((byte)bmp_h1);
	    bmpBuf.putInt(bmpFileLen);
	    bmpBuf.putInt(bmp_h2);
	    bmpBuf.putInt(bmp_h3);
	    bmpBuf.putInt(bmp_h4);
	    bmpBuf.putInt(bmp_h5);
	    bmpBuf.putInt(bmp_h6);
	    bmpBuf.putShort(bmp_h7);
	    bmpBuf.putShort(bmp_h8);
	    bmpBuf.putInt(bmp_h9);
	    bmpBuf.putInt(bmp_h10);
	    bmpBuf.putInt(bmp_h11);
	    bmpBuf.putInt(bmp_h12);
	    bmpBuf.putInt(bmp_h13);
	    bmpBuf.putInt(bmp_h14);
	    bmpBuf.putInt(0xFF000000); // palette entry 0: black
	    bmpBuf.putInt(0xFFFFFFFF); // palette entry 1: white
	    
	    final int[] pixelsMap=new int[width*height];
		b.getPixels(pixelsMap, 0, width, 0, 0, width, height);
		int x;
		int y;
		int rowStart;
		int tempBits;
		final int BYTE_LEN=8;
		int countBits;
		final int[] bitPowMap;
		bitPowMap=new int[]{128, 64, 32, 16, 8, 4, 2, 1};  
		int rowPad;
		
		if(flipped){
		    for (y = 0; y < height; y++){
		    	rowStart=y*width;
		    	rowPad=0;
		    	countBits=0;
		    	tempBits=0;
		    	for(x = 0; x < width; x ++){
		    		if(!isDarkColor(pixelsMap[rowStart+x])) tempBits|=bitPowMap[countBits];
		    		countBits++;
		    		if(countBits>=BYTE_LEN){
		    			bmpBuf.put((byte)tempBits);
		    			countBits=0;
		    			tempBits=0;
		    			rowPad++;
		    		}
				}
		    	// A partly filled last byte is still written, then zero bytes pad the row up to
		    	// pixelRowLen.
		    	if(countBits!=0){
		    		bmpBuf.put((byte)tempBits);
					rowPad++;
		    	}
				while(rowPad<pixelRowLen){
					bmpBuf.put((byte)0);
					rowPad++;
				}
		    }
		}else{
		    for (y = height-1; y >= 0; y--){
		    	rowStart=y*width;
		    	rowPad=0;
		    	countBits=0;
		    	tempBits=0;
		    	for(x = 0; x < width; x ++){
		    		if(!isDarkColor(pixelsMap[rowStart+x])) tempBits|=bitPowMap[countBits];
		    		countBits++;
		    		if(countBits>=BYTE_LEN){
		    			bmpBuf.put((byte)tempBits);
		    			countBits=0;
		    			tempBits=0;
		    			rowPad++;
		    		}
				}
		    	if(countBits!=0){
		    		bmpBuf.put((byte)tempBits);
					rowPad++;
		    	}
				while(rowPad<pixelRowLen){
					bmpBuf.put((byte)0);
					rowPad++;
				}
			}
		}
	    final FileOutputStream fw = new FileOutputStream(outFile, false);
	    fw.write(bmpBuf.array(), 0, bmpFileLen);
		fw.close();
		return;
	}

	
	/**
	 * Writes a 1-bit PCX: a 128-byte header, then each row packed to bits and run-length encoded.
	 * Light pixels become 1 and dark pixels 0. Only the bytes actually written are saved, because
	 * the buffer is sized as an upper bound.
	 */
	static void savePcx(Bitmap b, String outFile) throws IOException
	{
		final int width=b.getWidth();
		final int height=b.getHeight();
		final int bmpFileLen=(width*height)+4+128;
		final ByteBuffer bmpBuf=ByteBuffer.allocate(bmpFileLen);
		bmpBuf.order(ByteOrder.LITTLE_ENDIAN);
	    
	    bmpBuf.put((byte)10); //magic number
	    bmpBuf.put((byte)5); //version
	    bmpBuf.put((byte)1); //run length encoding
	    bmpBuf.put((byte)1); //bpp
	    bmpBuf.putShort((short)0); //startx
	    bmpBuf.putShort((short)0); //starty
	    bmpBuf.putShort((short)(width-1)); //max x
	    bmpBuf.putShort((short)(height-1)); //max y
	    bmpBuf.putShort((short)96); //hres
	    bmpBuf.putShort((short)96); //vres
	    bmpBuf.put((byte)0); //black
	    bmpBuf.put((byte)0); //black
	    bmpBuf.put((byte)0); //black
	    bmpBuf.put((byte)255); //white
	    bmpBuf.put((byte)255); //white
	    bmpBuf.put((byte)255); //white
	    // Skips the rest of the 48-byte palette area after the six colour bytes, reaching offset
	    // 64 where the reserved and plane bytes go.
	    bmpBuf.position(bmpBuf.position()+42);
	    bmpBuf.put((byte)0); //reserved
	    bmpBuf.put((byte)1); //color planes
	    
		int x;
		int y;
		final int linesize;
		// Bytes per line are rounded up to an even count as PCX requires: width 10 needs 2 bytes,
		// and width 17 needs 3, rounded to 4.
		linesize=((((width*1)+7)>>3)+1) & ~1; 
		final byte[] linedestination=new byte[linesize];
		final byte[] linesource=new byte[width];
		final int[] pixelsMap=new int[width*height];
		int sourceFrom;
		b.getPixels(pixelsMap, 0, width, 0, 0, width, height);
		
		bmpBuf.putShort((short)linesize); //bytes per line
		bmpBuf.putShort((short)0); //palette type
		// Skips the padding up to the 128-byte header end before the pixel data.
		bmpBuf.position(bmpBuf.position()+58);
		
		 for (y = 0; y < height; y++){
			sourceFrom=y*width;
			for(x =0; x < width; x++){				
				if(isDarkColor(pixelsMap[sourceFrom+x])){
					linesource[x]=0;
				}else{
					linesource[x]=1;
				}
			}
		    // linedestination is reused across rows; packBits only writes the bytes it needs, so
		    // an extra even-rounding byte keeps the zero from allocation.
		    packBits(linesource, width, linedestination, 0);
		    rleEncode(linedestination, linesize, bmpBuf);
		 }
		 
		final FileOutputStream fw = new FileOutputStream(outFile, false);
		fw.write(bmpBuf.array(), 0, bmpBuf.position());
		fw.close();
		return;
	}
	
	
	/**
	 * Packs bit number bytroundup of each source byte into consecutive destination bits, most
	 * significant bit first, starting a new zeroed byte every 8 pixels.
	 */
	static void packBits(final byte[] linesource, final int width, final byte[] linedestination, final int bytroundup)
	{
		final int data=1 << bytroundup;
		int indexDestination=-1;
		int bit=-1;
		
		for(int i=0;i<width;i++){
			if(bit<0){
				bit=7;
				indexDestination++;
				linedestination[indexDestination]=0;
			}
		    if((linesource[i] & data)!=0){
		    	linedestination[indexDestination] |= 1 << bit;
		    }
		    bit--;
		}
		return;
	}

	
	/**
	 * PCX run-length encoding: runs of up to 63 equal bytes become a count byte 0xC0|run followed
	 * by the value. Three 0xFF bytes become C3 FF, and a single 0x05 stays 05.
	 */
	static void rleEncode(final byte[] line, final int linesize, final ByteBuffer outBuf) 
	{  /* Run length encoder */
	  byte data;
	  byte lastdata;
	  int x, run;

	  lastdata = line[0];
	  run = 1;
	  for(x = 1; x < linesize; x++) {
	    data = line[x];
	    if((data!=lastdata) || (run==63)) {
	      // A single byte whose two top bits are set, such as 0xC5, still gets a count prefix (C1
	      // C5) so a reader does not take it for a count.
	      if(run>1 || (lastdata & 0xc0)==0xc0) {
	    	  outBuf.put((byte)(run | 0xc0));
	      }
	      outBuf.put(lastdata);
	      run = 1;
	    } else {
	      run++;
	    }
	    lastdata = data;
	  }
	  if(run>1 || (lastdata & 0xc0)==0xc0) {
		  outBuf.put((byte)(run | 0xc0));
	  }
	  outBuf.put(lastdata);
	}

	/**
	 * Treats a pixel as dark when red + green + blue is 550 or less, so (180,180,180) = 540 is
	 * dark and (200,200,200) = 600 is light; alpha is ignored.
	 */
	static boolean isDarkColor(int src)
	{
		final int colorVal=Color.red(src)+Color.green(src)+Color.blue(src);
		if(colorVal>550){
			return false;
		}else{
			return true;
		}		
	}


	/**
	 * True when at least one activity can handle an intent with this action under the
	 * default-category match.
	 */
	static boolean hasActivity(Context contextptr, String intentName){
		boolean result;
        PackageManager packageManager = contextptr.getPackageManager();
        Intent it = new Intent(intentName);
        List<ResolveInfo> list = packageManager.queryIntentActivities(it,
                PackageManager.MATCH_DEFAULT_ONLY);
        result = list.size() > 0;
        return result;
	}
	
	/**
	 * Tries three ways to open an RFCOMM socket to the device, returning the first that connects:
	 * secure via the service record for CDadosCarregados.bluetoothUuid, then createRfcommSocket on
	 * channel 1 through reflection, then insecure. Returns null when all three fail.
	 */
	static BluetoothSocket connectBluetooth(BluetoothAdapter bta, BluetoothDevice btdev, UUID uuid, StringHolder errorMessage)
	{
		BluetoothSocket btSocket;
		
		errorMessage.value="";
		
		try {
			btSocket = btdev.createRfcommSocketToServiceRecord(CDadosCarregados.bluetoothUuid);
			// Discovery is cancelled before each connect attempt since an ongoing discovery slows
			// the connection.
			bta.cancelDiscovery();
			btSocket.connect();
			return btSocket;
        } catch (Exception e1) {
            errorMessage.value=e1.getMessage();
        	try {
        		Method m = btdev.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
        		btSocket = (BluetoothSocket) m.invoke(btdev, Integer.valueOf(1)); 
        		bta.cancelDiscovery();
        		btSocket.connect();
        		return btSocket;
            } catch (Exception e2) {
           	 // After the second failure the message keeps the first attempt's text, and the third
           	 // failure is appended on a new line.
           	 errorMessage.value=e1.getMessage();
	           	try {
	        		btSocket = btdev.createInsecureRfcommSocketToServiceRecord(CDadosCarregados.bluetoothUuid);
           			bta.cancelDiscovery();
	        		btSocket.connect();
	        		return btSocket;
	        	} catch (Exception e3) {
	        		errorMessage.value=errorMessage.value+"\r\n"+e3.getMessage();
	        		return null;
	            }
            }
        }        
	}

	
	/**
	 * Turns YYYYMMDD into YYYY-MM-DD; an empty string stays empty.
	 */
	static String formatIsoDate(final String yyyyMMdd){
		if(yyyyMMdd.equals("")) return "";
		return left(yyyyMMdd, 4)+"-"+mid(yyyyMMdd, 4, 2)+"-"+mid(yyyyMMdd, 6, 2);
	}
	
	
	/**
	 * Turns HHMMSS into HH:MM:SS; extra characters such as milliseconds are dropped.
	 */
	static String formatIsoTime(final String hhMMss){
		if(hhMMss.equals("")) return "";
		return left(hhMMss, 2)+":"+mid(hhMMss, 2, 2)+":"+mid(hhMMss, 4, 2);
	}
	
	
	/**
	 * '&' is replaced first so the ampersands of the entities added afterwards are not escaped a
	 * second time.
	 */
	static String xmlEscape(String aValue){
		return aValue.replace("&", "&amp;").replace("'", "&apos;").replace(">", "&gt;").
				replace("<", "&lt;").replace("\"", "&quot;");
	}
	
	
	/**
	 * Replaces hexadecimal (&#x41;) and then decimal (&#65;) character references with their
	 * chars. Every copy of the same reference is replaced at once. Named entities such as &amp;
	 * are left as they are.
	 */
	static String xmlUnescape(String aValue){
		String strRetorno=aValue;
		int p1;
		int p2;
		String inner;
		
		while(true){
			p1=strRetorno.indexOf("&#x");
			if(p1>=0){
				p2=strRetorno.indexOf(";", p1);
				if(p2>=0){
					inner=mid(strRetorno, p1+3, p2-p1-3);
					strRetorno=strRetorno.replace("&#x"+inner+";", String.valueOf((char)(int)hexToLong(inner)));
					continue;
				}
			}
			p1=strRetorno.indexOf("&#");
			if(p1<0) break;
			p2=strRetorno.indexOf(';', p1);
			if(p2<0) break;
			inner=mid(strRetorno, p1+2, p2-p1-2);
			strRetorno=strRetorno.replace("&#"+inner+";", String.valueOf((char)(int)parseLongSafe(inner)));
		}
		
		return(strRetorno);
	}
	
	/**
	 * Returns the text between the first <name> and the first </name>, so ("<r><a>x</a></r>", "a")
	 * gives "x"; a tag with attributes is not matched and gives "".
	 */
	static String getXmlElementText(final String inputString, final String elementName){
		int i, iEnd, tam;
		
		i=inputString.indexOf("<"+elementName+">");
		if(i<0) return "";
		iEnd=inputString.indexOf("</"+elementName+">");
		if(iEnd<0) return "";
		tam=elementName.length()+2;
		return mid(inputString, i+tam, iEnd-i-tam);
	}
	
	
	/**
	 * Returns the index of the anOccurr-th occurrence counted from 0, so ("a,b,c", ',', 1) gives
	 * 3, or -1 if there are not that many.
	 */
	static int indexOfNth(final String aStr, final char aChar, final int anOccurr){
		int strLen=aStr.length();
		int cont=-1;
		int aChCod=(int)aChar;
		int i;
		for(i=0;i<strLen;i++){
			if((int)(aStr.charAt(i))==aChCod){
				cont++;
				if(cont==anOccurr) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Combines the message and toString(), or just toString() when the message is null, so the
	 * text always names the exception class.
	 */
	static String exceptionText(final Exception e)
	{
		String msg=e.getMessage();
		if(msg==null){
			msg=e.toString();
		}else{
			msg=msg+"\r\n"+e.toString();
		}
		return msg;
	}

	static String errorText(final Error e)
	{
		String msg=e.getMessage();
		if(msg==null){
			msg=e.toString();
		}else{
			msg=msg+"\r\n"+e.toString();
		}
		return msg;
	}
	
	/**
	 * Picks the device path for a port number from the finder's list in four passes. The exact
	 * "/dev/ttyS<n>" comes first, then any /dev/ttyS, /dev/tty or /dev/ entry whose trailing
	 * digits equal n. For port 2 with only "/dev/ttyUSB2" listed, the third pass picks it.
	 */
	public static String findSerialPort(final int port_number)
	{
		String result = "";
		try {
			String[] serialPorts=(new android_serialport_api.SerialPortFinder()).b();
			int i;
			
			for(i=0;i<serialPorts.length;i++){
				if(serialPorts[i].equalsIgnoreCase("/dev/ttyS"+intToString(port_number))){
					result=serialPorts[i];
					break;
				}
			}
			
			if(result.equals("")){
				for(i=0;i<serialPorts.length;i++){
					if(left(serialPorts[i], 9).equalsIgnoreCase("/dev/ttyS")){
						if(trailingDigits(serialPorts[i]).equals(intToString(port_number))){
							result=serialPorts[i];
							break;
						}
					}
				}
			}

			if(result.equals("")){
				for(i=0;i<serialPorts.length;i++){
					if(left(serialPorts[i], 8).equalsIgnoreCase("/dev/tty")){
						if(trailingDigits(serialPorts[i]).equals(intToString(port_number))){
							result=serialPorts[i];
							break;
						}
					}
				}
			}
			
			if(result.equals("")){
				for(i=0;i<serialPorts.length;i++){
					if(left(serialPorts[i], 5).equalsIgnoreCase("/dev/")){
						if(trailingDigits(serialPorts[i]).equals(intToString(port_number))){
							result=serialPorts[i];
							break;
						}
					}
				}
			}
			
		} catch (Exception e) {
			result = "";
		}
		// If nothing matched, or the lookup threw, the conventional "/dev/ttyS<n>" is returned
		// anyway.
		if (result.equals("")) {
			result = "/dev/ttyS" + intToString(port_number);
		}
		return result;
	}
	
	/**
	 * Collects the run of digits at the end of the string, so "/dev/ttyS12" gives "12" and a
	 * string ending in a non-digit gives "".
	 */
	public static String trailingDigits(String originalString) {
		String digitsOnly="";
		char ch;
		int i=originalString.length()-1;
		while ( i>=0 && Character.isDigit(ch = originalString.charAt(i))) {
			digitsOnly = ch + digitsOnly;
			i--;
		}
		return digitsOnly;
	}	
}
