/*
 * Collects sender, recipients, subject, body and attachment paths, then writeTo writes them as a
 * message to a Writer. The body is always a base64 part labelled UTF-8. It is text/html when it
 * starts with <html> in any case, and text/plain otherwise. With any attachment the message
 * becomes multipart/mixed: the body is the first part, and each file follows as a base64
 * application/octet-stream part. writeTo reports problems as a returned string, empty on success.
 */
package com.milerel.kclientlibv36;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmtpMessage {
	String from = "";
	String to = "";
	String cc = "";
	String subject = "";
	String body = "";
	int attachmentCount = 0;
	String attachmentPaths = "";

	/**
	 * For example, name N and email e give "N" <e>, and an empty name gives just <e>.
	 */
	public void setFrom(String name, String email) {
		from = "";
		if (!name.equals("")) {
			from += "\"" + name + "\" ";
		}
		from += "<" + email + ">";
	}

	public void addTo(String name, String email) {

		// Each further recipient goes after a comma on a folded continuation line that starts with
		// a tab.
		if (!to.equals("")) {
			to += "," + "\r\n" + "\t";
		}

		if (!name.equals("")) {
			to += "\"" + name + "\" ";
		}

		to += "<" + email + ">";

	}

	public void addCc(String name, String email) {
		
		if (!cc.equals("")) {
			cc += "," + "\r\n" + "\t";
		}
		
		if (!name.equals("")) {
			cc += "\"" + name + "\" ";
		}
		
		cc += "<" + email + ">";

	}

	public void setSubject(String txt) {
		subject = txt;
	}

	public void setBody(String txt) {
		body = txt;
	}

	/**
	 * Paths are joined with CR, which writeTo splits on again, so a path must not contain CR; an
	 * empty path is ignored.
	 */
	public void addAttachment(String path) {
		if (!path.equals("")) {
			if (attachmentCount == 0) {
				attachmentPaths = path;
			} else {
				attachmentPaths += "\r" + path;
			}
			++attachmentCount;
		}
	}

	public String writeTo(Writer wr) {
		String boundary;
		String ct;
		String strBody64;
		int i;
		String attachPath;
		File file;
		int len;
		byte[] buffer;
		FileInputStream stream;

		try {
			wr.write("From: " + from + "\r\n");
			wr.write("To: " + to + "\r\n");
			wr.write("Cc: " + cc + "\r\n");
			// Each byte from StringUtils.utf8Bytes becomes one char of the same value, so the
			// bytes reach the output unchanged only if wr encodes ISO-8859-1.
			wr.write("Subject: "
					+ new String(StringUtils.utf8Bytes(subject),
							Charset.forName("ISO-8859-1")) + "\r\n");

			// The pattern is formatted with the default locale and time zone.
			wr.write("Date: "
					+ new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z")
							.format(new Date()) + "\r\n");
			wr.write("Importance: Normal\r\n");

			wr.write("X-Mailer: Sample Mailer\r\n");			
			wr.write("X-MSMail-Priority: Normal\r\n");
			wr.write("X-Priority: 3 (Normal)\r\n");
			wr.write("MIME-Version: 1.0\r\n");

			boundary = "";
			if (attachmentCount > 0) {
				// The hex form of StringUtils.uptimeMillis() varies the boundary per message; it
				// is written on a folded boundary= line, where MimeMessage.getMultipartBody reads
				// it back.
				boundary = "CSmtpMsgPart123X456_000_"
						+ Long.toHexString(StringUtils.uptimeMillis());
				wr.write("Content-Type: multipart/mixed;\r\n" + "\t" +
						"boundary=\"" + boundary + "\"\r\n");
				wr.write("\r\n" + "This is a multipart message in MIME format\r\n");
			}

			if (boundary.length() > 0) {
				wr.write("\r\n" + "--");
				wr.write(boundary);
				wr.write("\r\n");
			}

			// Writes message body
			if (StringUtils.startsWithIgnoreCase(body, "<html>")) {
				ct = "text/html";
			}
			else {
				ct = "text/plain";
			}
			wr.write("Content-Type: ");
			wr.write(ct);
			wr.write(";\r\n\t" + "charset=\"" + "UTF-8" + "\"");
			wr.write("\r\n");
			strBody64 = Base64.encodeToString(StringUtils.utf8Bytes(body), Base64.CRLF);
			strBody64 = strBody64.replace("\r\n.", "\r\n..");
			wr.write("Content-Transfer-Encoding: base64");
			wr.write("\r\n" + "\r\n");
			wr.write(strBody64);

			// Writes attachments 
            for (i = 0; i < attachmentCount; ++i)
            {
                attachPath = StringUtils.getFieldByChar(attachmentPaths, i, '\r');

                file = new File(attachPath.replace('\\', '/'));
                if (!file.exists()) 
                {
                    return "File \"" + attachPath + "\" not found!";
                }
                // Each file is read whole into memory; a missing file or a short read returns at
                // once, after earlier headers and parts have already been written to wr.
                len = (int) file.length();
                buffer = new byte[len];
                
                try
                {
                    stream = new FileInputStream(file);
                }
                catch (Exception exc)
                {
                    return "Error opening file \"" + attachPath + "\"";
                }
                
                try
                {
                    if (stream.read(buffer, 0, len) != len)
                    {
                        return "Error reading data from file \"" + attachPath + "\"\r\n" +
                               "Didn't read entire file contents";
                    }
                    stream.close();
                }
                catch (Exception exc)
                {
                    return "Error reading data from file \"" + attachPath + "\"\r\n" + exc.getMessage();
                }

                if (boundary.length() > 0)
                {
                    wr.write("\r" + "\n" + "--" + boundary + "\r\n");
                }
                wr.write("Content-Type: application/octet-stream");
                // The name goes into both the name and the filename parameters, and filename= is
                // what MimeMessage uses to treat the part as an attachment.
                wr.write(";\r\n\tname=\"" + file.getName() + "\"\r\n");
                wr.write("Content-Transfer-Encoding: base64\r\n");
                wr.write("Content-Disposition: attachment;\r\n\tfilename=\"" +
                    file.getName() + "\"" + "\r\n\r\n");
                strBody64 = Base64.encodeToString(buffer, Base64.CRLF);
				strBody64 = strBody64.replace("\r\n.", "\r\n..");
                wr.write(strBody64);
			}
			// The trailing -- marks the closing delimiter after the last part.
			if (boundary.length() > 0) {
				wr.write("\r\n" + "--" + boundary + "--" + "\r\n");
			}

		}
		catch (IOException e) {
			return "Writer Error: " + e.getMessage();
		}

		return "";

	}

}
