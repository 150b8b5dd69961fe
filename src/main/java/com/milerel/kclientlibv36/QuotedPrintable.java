/*
 * Decodes quoted-printable bytes. decodeInPlace compacts the array: it drops soft line breaks,
 * turns =XX into one byte, and keeps only printable ASCII, tab, CR and LF. decode then builds a
 * String from the shortened prefix.
 */
package com.milerel.kclientlibv36;

import java.io.UnsupportedEncodingException;

public class QuotedPrintable
{
  private static byte TAB = 9;
  private static byte LF = 10;
  private static byte CR = 13;
  
  public static int decodeInPlace(byte[] encoded)
  {
    int size = encoded.length;
    int j = 0;

    for (int i = 0; i < size; i++)
    {
      // The check size - i > 2 requires two bytes after '='; otherwise the '=' is copied as a
      // literal byte. Example: "=3D" becomes 3*16 + 13 = 61.
      if (encoded[i] == '=' && size - i > 2)
      {
        if (encoded[i + 1] == CR && encoded[i + 2] == LF)
        {
          i += 2;
          continue;
        }
        // Only uppercase hex is accepted, so "=3d" leaves '=', '3' and 'd' as literal bytes.
        if (isHexDigit(encoded[i + 1]) && isHexDigit(encoded[i + 2]))
        {
          encoded[j++] = (byte) (16 * hexDigitValue(encoded[i + 1])
              + hexDigitValue(encoded[i + 2]));
          i += 2;
          continue;
        }
      }
      // Bytes are signed, so values 128 to 255 are negative and dropped, along with other control
      // bytes. Writes always land at j ≤ i, so reading ahead never sees overwritten data.
      if (encoded[i] >= 32 && encoded[i] <= 127 || encoded[i] == TAB
          || encoded[i] == CR || encoded[i] == LF)
        encoded[j++] = encoded[i];
    }
    return j;
  }

  private static boolean isHexDigit(byte b)
  {
    return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F');
  }

  private static byte hexDigitValue(byte b)
  {
    return (byte) Character.digit(StringUtils.byteToChar(b), 16);
  }

  public static String decode(byte[] encoded, String charsetName)
  {
    int decodedLength = decodeInPlace(encoded);
    String decoded;

    try
    {
      decoded = new String(encoded, 0, decodedLength, charsetName);
    }
    catch (UnsupportedEncodingException e)
    {
      // An unknown charset name falls back to the platform default charset.
      decoded = new String(encoded, 0, decodedLength);
    }

    return decoded;
  }
}
