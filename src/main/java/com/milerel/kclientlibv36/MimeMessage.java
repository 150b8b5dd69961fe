/*
 * Parses a raw message held in content by plain string search. readFrom or loadFromFile fill
 * content, and every lookup then scans it. getHeader and getHeaderParam find the first occurrence
 * of a header name at or after an offset and pass its value through decodeHeader. getBody picks
 * decodeBody for a single-part message, or getMultipartBody, which walks boundary-delimited parts,
 * decodes text parts and writes parts carrying filename= to files. Failures come back as message
 * strings, and an empty string means success.
 */
package com.milerel.kclientlibv36;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;

public class MimeMessage {

	/**
	 * The whole message text; it must be loaded before any getter runs, since every lookup
	 * searches it.
	 */
	String content = "";

	public String readFrom(Reader rdr) {
		String errMsg;
		int tot = 0x400;  //1024
		char buffer[] = new char[tot];
		int numr;

		// Cleared first, so a second call replaces the text rather than adding to it; after a read
		// error, it keeps whatever was read before the failure.
		content = "";
		
		errMsg = "";
		try {
			for (;;) {
				numr = rdr.read(buffer, 0, tot);
				if (numr < 0) break;
				content += String.valueOf(buffer, 0, numr);
			}
			
		} 
		catch (Exception ex)
		{
			errMsg = "Error reading data from server!\r\n" + ex.getMessage();
		}
		
		return errMsg;
	}
	
	/**
	 * Matches name anywhere, not only at a line start, and returns the rest of that line, cut at a
	 * CR or, when no CR follows, at an LF. For example, content "Subject: Hi" plus CRLF with name
	 * "Subject:" yields " Hi", leading space kept, which callers trim.
	 */
	String getHeader(String name, int offset) {
		int pos, endPos;

		pos = content.indexOf(name, offset);
		if (pos < 0) return "";
		  
		endPos = content.indexOf(13, pos);
		if (endPos < 0) {
			endPos = content.indexOf(10, pos);
		}
		if (endPos < 0) return "";

		return decodeHeader(StringUtils.mid(content, pos + name.length(), endPos - (pos + name.length())));
	}

	/**
	 * Returns one parameter of a header with its quotes kept: for Content-Type: text/plain;
	 * followed by a folded line charset="UTF-8", param charset yields "UTF-8" including both quote
	 * marks, which callers strip.
	 */
	String getHeaderParam(String name, String param, int offset) {
		int pos, endPos, prmpos;
		String value;
		String prm;

		pos = content.indexOf(name, offset);
		if (pos < 0) return "";
		  
		endPos = content.indexOf(13, pos);
		if (endPos < 0) {
			endPos = content.indexOf(10, pos);
		}
		if (endPos < 0) return "";
		// A folded header (SmtpMessage writes ";\r\n\tcharset=...") goes on in lines that start
		// with a space or a tab.
		while (endPos + 2 < content.length() && content.charAt(endPos + 1) == 10
				&& (content.charAt(endPos + 2) == ' ' || content.charAt(endPos + 2) == '\t')
				&& content.indexOf(13, endPos + 2) >= 0) {
			// A folded line is joined only when another CR follows it; endPos then moves to that
			// CR, so the value spans every joined line.
			endPos = content.indexOf(13, endPos + 2);
		}

		value = decodeHeader(StringUtils.mid(content, pos + name.length(), endPos - (pos + name.length())));

		prm = param + "=";
		prmpos = value.indexOf(prm);
		if (prmpos < 0) return "";

		value = StringUtils.substringFrom(value, prmpos + param.length() + 1);

		// Only the first param= counts, and the value stops at the next semicolon or at the end of
		// the header.
		pos = value.indexOf(';');
		if (pos >= 0) {
			value = StringUtils.left(value, pos);
		}

		return value;
	}

	/**
	 * Decodes encoded words in =?charset?method?data?= format.
	 * @param str - string to decode (ex. "=?ISO-8859-1?Q?ga=DBto?=")
	 * @return decoded string
	 */
	 
	String decodeHeader(String str) {
		int pos, pos2;
		String front, mid, chset, mthd, data, bck;
		byte[] buffer;
		int numread;

        front = "";
        bck = str;
        // Each pass moves the text before =? into front, splits the encoded word at '?' into
        // charset, method and data, and keeps the rest in bck for the next pass; the loop ends
        // when no complete =? and ?= pair remains.
        for (;;) {
	        pos = bck.indexOf("=?");
	        if (pos < 0) break;
			pos2 = bck.indexOf("?=", pos + 2);
	        if (pos2 < 0) break;
		
	        front = front + StringUtils.left(bck, pos);
	        mid = StringUtils.mid(bck, pos + 2, pos2 - (pos + 2));
	        bck = StringUtils.substringFrom(bck, pos2 + 2);

	        chset = StringUtils.getFieldByChar(mid, 0, '?');
	        mthd = StringUtils.getFieldByChar(mid, 1, '?');
	        data = StringUtils.getFieldByChar(mid, 2, '?');
	        if (data.equals("")) {
	        	front = front + "=?" + mid + "?=";
	        }
	        else {
	        	// Q selects quoted-printable, decoded in place with the return value taken as the
	        	// decoded byte count; any other method is treated as base64.
	        	if (mthd.equalsIgnoreCase("Q")) {
	        		buffer = StringUtils.stringToBytes(data);
	        		numread = QuotedPrintable.decodeInPlace(buffer);
	        	}
	        	else {
	        		buffer = Base64.decode(data, android.util.Base64.DEFAULT);
	        		numread = buffer.length;
	        	}
	        	// An unknown charset name makes the String constructor throw, and the raw data is
	        	// then kept undecoded.
	        	try {
	        		front = front + new String(buffer, 0, numread, chset);
	        	}
	        	catch (Exception ex) {
	        		front = front + data;
	        	}
	        }
        }

        front = front + bck;

		return front;
	}

	String getFrom() {
		return getHeader("From:", 0).trim();
	}

	String getDate() {
		return getHeader("Date:", 0).trim();
	}

	String getSubject()
	{
		return getHeader("Subject:", 0).trim();
	}

	/**
	 * The message counts as multipart only if the first Content-Type header found contains
	 * MULTIPART in any case; an empty attachFld means attachment names are recorded but no files
	 * are written.
	 */
	String getBody(StringHolder attachments, String attachFld)
	{
		if (getHeader("Content-Type:", 0).toUpperCase().indexOf("MULTIPART")
				< 0) return decodeBody();
		else return getMultipartBody(attachments, attachFld, 0);
	}

	String decodeBody() {
		int pos;
		String encoding, chset;
		byte[] bytes;
		String ret;

		// The body starts after the first blank line, so a message without one yields an empty
		// string.
		pos = content.indexOf("\r\n\r\n");
		if (pos < 0) return "";

		encoding = getHeader("Content-Transfer-Encoding:", 0).toUpperCase();
		chset = getHeaderParam("Content-Type:", "charset", 0);
		// Quoted values are unwrapped by taking field 1 when split at quote marks, so "UTF-8" with
		// its quotes gives UTF-8.
		if (chset.indexOf('"') >= 0) {
			chset = StringUtils.getFieldByChar(chset, 1, '"');
		}

		if (encoding.indexOf("BASE64") >= 0) {
			bytes = Base64.decode(StringUtils.substringFrom(content, pos + 4),
					android.util.Base64.DEFAULT);
			ret = StringUtils.decodeBytes(bytes, chset);
		} else if (encoding.indexOf("QUOTED-PRINTABLE") >= 0) {
			bytes = StringUtils.stringToBytes(StringUtils.substringFrom(content, pos + 4));
			ret = QuotedPrintable.decode(bytes, chset);
		}
		else
		{
			ret = StringUtils.substringFrom(content, pos + 4);
		}

		return ret;
	}

	String getMultipartBody(StringHolder attachments, String attachFld, int offset)
	{
		int pos, end, skipp, endPos, fnPos;
		String boundary, ret, chset, nme, encoding, trfEnc, attName, tst, tst2, attachDir;
		byte[] targetBody;
		
		// The boundary comes from the first boundary= at or after offset, with surrounding quotes
		// removed; without one, the message is decoded as a single part.
		boundary = getHeader("boundary=", offset).trim();
		if (boundary.startsWith("\"")) {
			boundary = StringUtils.substringFrom(boundary, 1);
		}
		if (boundary.endsWith("\"")) {
			boundary = StringUtils.left(boundary, boundary.length() - 1);
		}
		if (boundary.equals("")) return decodeBody();

		if (attachments != null) attachments.value = "";
		
		attachDir = StringUtils.toForwardSlashes(StringUtils.normalizePath(attachFld, false));

		// The first occurrence of the boundary is the header parameter itself
		pos = content.indexOf(boundary, offset);
		if (pos < 0) return "";
		// From here on, pos marks the current delimiter and end marks the next one, and part
		// headers are searched from just past pos.
		pos = content.indexOf(boundary, pos + boundary.length());
		if (pos < 0) return "";
		skipp = boundary.length();
		end = content.indexOf(boundary, pos + skipp);

		ret = "";
		while (end >= 0) {
			// A nested multipart part recurses with an offset inside that part, so the recursion's
			// boundary= search finds the nested boundary.
			nme = getHeader("Content-Type:", pos + skipp).toUpperCase();
			if (nme.indexOf("MULTIPART") < 0) {
				chset = getHeaderParam("Content-Type:", "charset", pos + skipp);
				if (chset.indexOf('"') >= 0) {
					chset = StringUtils.getFieldByChar(chset, 1, '"');
				}
				encoding = getHeader("Content-Transfer-Encoding:", pos + skipp).toUpperCase();
				endPos = content.indexOf("\r\n\r\n", pos + skipp);
				if (endPos >= 0) {
					endPos += 4;
				}
				// A part with no blank line before the next delimiter stops parsing, and the text
				// collected so far is returned.
				if ((endPos < 0) || (endPos > end)) return ret;
				else {
					// The part ends before the line break and dashes that open the next boundary.
					int bodyEnd = end;
					// For example, a body starting at index 100 with CR, LF, '-' and '-' at 120 to
					// 123 gives end 124 and bodyEnd 120.
					if (end - 4 >= endPos && content.startsWith("\r\n--", end - 4)) {
						bodyEnd = end - 4;
					}
					// A filename= found before the next delimiter marks the part as an attachment;
					// its name is the quoted field when quotes are present, cut by baseName to the
					// text after the last slash or backslash.
					fnPos = content.indexOf("filename=", pos + skipp);
					if ((fnPos >= 0) && (fnPos <= end)) {
						attName = getHeader("filename=", fnPos);
						if (attName.indexOf('"') >= 0) {
							attName = StringUtils.getFieldByChar(attName, 1, '"');
						}
						attName = baseName(attName);
						trfEnc = getHeader("Content-Transfer-Encoding:", pos).trim()
								.toUpperCase();

						tst = "";
						// Non-base64 parts are written as a text slice up to bodyEnd, and base64
						// parts as decoded bytes; the first save error is returned at once and
						// ends parsing.
						if (!attachFld.equals("")) {
							// Saves attachment to File
							if (trfEnc.indexOf("BASE64") < 0) {
								tst = saveSliceToFile(attachDir + attName, endPos, bodyEnd - endPos);
							}
							else {
								targetBody = Base64.decode(
										StringUtils.mid(content, endPos, end - endPos),
										android.util.Base64.DEFAULT);
								tst = saveBytesToFile(attachDir + attName, targetBody);
							}
							if (!tst.equals("")) return tst;
						}

						if (attachments != null) {
							if (attachments.value.equals("")) {
								attachments.value = attName;
							}
							else {
								attachments.value = attachments.value + ";" + attName;
							}
						}
					} 
					else {
						if (!ret.equals("")) {
							ret += "\r\n" + "\r\n";
						}
						
						if (encoding.indexOf("BASE64") >= 0) {
							targetBody = Base64.decode(
									StringUtils.mid(content, endPos, end - endPos),
									android.util.Base64.DEFAULT);
							tst2 = StringUtils.decodeBytes(targetBody,
									chset);
							
							ret += tst2;
						}
						else if (encoding.indexOf("QUOTED-PRINTABLE") >= 0) {
							targetBody = StringUtils.stringToBytes(
									StringUtils.mid(content, endPos, bodyEnd - endPos));
							tst2 = QuotedPrintable.decode(targetBody,
									chset);
							
							ret += tst2;
						}
						else {
							byte[] bt;
							bt = StringUtils.stringToBytes(StringUtils.mid(content, endPos, bodyEnd - endPos));
							tst2 = StringUtils.decodeBytes(bt, chset);
							
							ret += tst2;
						}
					}
				}
			} else {
				if (!ret.equals("")) {
					ret = ret + "\r\n" + "\r\n";
				}
				tst2 = getMultipartBody(attachments, attachFld, pos + skipp);
				
				ret += tst2;
			}

			// The closing --boundary-- is itself a boundary match, so the last part ends there and
			// the next search normally finds nothing, which ends the loop.
			pos = end;
			end = content.indexOf(boundary, end + skipp);
		}

		return ret;
	}
	
	/**
	 * For example, dir\sub/c.txt becomes c.txt; a name with no separator gives lastIndexOf -1 and
	 * is kept whole.
	 */
	private static String baseName(String name) {
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut + 1);
	}

	/**
	 * Writes len chars of content from offset, replacing any existing file; returns an empty
	 * string or the error text, and closes the writer after a write failure.
	 */
	String saveSliceToFile(String path, int offset, int len) {
        FileWriter writer;

        try
        {
        	writer = new FileWriter(path, false);
        }
        catch (Exception ex)
        {
            return "Error saving attachment to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
        
        try
        {
            writer.write(content, offset, len);
            writer.close();
            return "";
        }
        catch (Exception ex)
        {
            try { writer.close(); } catch (Exception ex1) { }
            return "Error saving attachment to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }		
	}

    String saveBytesToFile(String path, byte[] data) {
        FileOutputStream stream;

        try
        {
        	stream = new FileOutputStream(path, false);
        }
        catch (Exception ex)
        {
            return "Error saving attachment to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }

        try
        {
            stream.write(data);
            stream.close();
            return "";
        }
        catch (Exception ex)
        {
            try { stream.close(); } catch (Exception ex1) { }
            return "Error saving attachment to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
    }

	String saveToFile(String path) {
        FileWriter writer;

        try
        {
        	writer = new FileWriter(path.replace('\\', '/').replace('/', '/'), false);
        }
        catch (Exception ex)
        {
            return "Error saving message to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
        
        try
        {
            writer.write(content);
            writer.close();
            return "";
        }
        catch (Exception ex)
        {
            try { writer.close(); } catch (Exception ex1) { }
            return "Error saving message to file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
	}

    String loadFromFile(String path) {
        FileReader reader;
		int tot = 0x400;  //1024
		char buffer[] = new char[tot];
		int numr;

        try
        {
        	reader = new FileReader(
        			path.replace('\\', '/').replace('/', '/'));
        }
        catch (Exception ex)
        {
            return "Error loading message from file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
        
        try
        {
        	// content is cleared only after the file opens, so an open failure leaves it
        	// unchanged, while a read failure leaves partial text.
        	content = "";
			numr = reader.read(buffer, 0, tot);
			while (numr >= 0) {
				content += new String(buffer, 0, numr);
				numr = reader.read(buffer, 0, tot);
			}
			
            reader.close();
            return "";
        }
        catch (Exception ex)
        {
            try { reader.close(); } catch (Exception ex1) { }
            return "Error loading message from file \"" + path + "\"!\r\n" + 
                ex.getMessage();
        }
	}

}
