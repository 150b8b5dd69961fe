package com.milerel.kclientlibv36;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

/**
 * The .LZM file format of the file transfers: one file in the LZMA-alone (.lzma) format, whose
 * header holds the uncompressed size.
 */
public class ArchiveHelper
{
  /** Packs src into dst; level is the LZMA preset (0-9). */
  public static void compress(String src, String dst, int level) throws Exception
  {
    InputStream in = new BufferedInputStream(new FileInputStream(src));
    OutputStream out;
    try {
      // The header takes src's length as read here, before any byte is copied.
      out = new LZMAOutputStream(new BufferedOutputStream(new FileOutputStream(dst)),
          new LZMA2Options(level), new File(src).length());
    } catch (Exception e) {
      // Closes the input opened above before rethrowing, so a failed output leaves no open file.
      in.close();
      throw e;
    }
    copy(in, out);
  }

  /** Unpacks the .lzma file src into dst. */
  public static void decompress(String src, String dst) throws Exception
  {
    // Building the LZMAInputStream reads the header, so a bad .lzma file throws here, before dst
    // is created.
    InputStream in = new LZMAInputStream(new BufferedInputStream(new FileInputStream(src)));
    OutputStream out;
    try {
      out = new BufferedOutputStream(new FileOutputStream(dst));
    } catch (Exception e) {
      in.close();
      throw e;
    }
    copy(in, out);
  }

  // copies and closes both streams (StringUtils.copyStream), a failure thrown with its message
  private static void copy(InputStream in, OutputStream out) throws Exception
  {
    StringHolder error = new StringHolder("");
    if (!StringUtils.copyStream(in, out, error)) {
      throw new Exception(error.value);
    }
  }
}
