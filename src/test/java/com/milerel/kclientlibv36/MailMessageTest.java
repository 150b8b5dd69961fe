/*
 * Builds a mail with SmtpMessage, writes it to a file and parses it again with MimeMessage,
 * checking the sender, subject, date, body and the attachment saved to a folder. A second test
 * hand-writes a two-part message to check how text parts are cut and joined. A third test checks
 * the error text for an attachment path that does not exist. writeTo and loadFromFile return an
 * empty string on success.
 */
package com.milerel.kclientlibv36;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A mail built with SmtpMessage, written to a file and read back with MimeMessage, which saves
 * the attachment to a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMessageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenMailReadsBack() throws Exception {
        byte[] attachment = new byte[3000];
        // Casting i * 31 to a byte keeps only the low eight bits, so i = 9 gives 279, stored as
        // 23; the attachment holds arbitrary binary values that must survive encoding and
        // decoding.
        for (int i = 0; i < attachment.length; i++) attachment[i] = (byte) (i * 31);
        File att = tmp.newFile("report.bin");
        Files.write(att.toPath(), attachment);

        SmtpMessage msg = new SmtpMessage();
        msg.setFrom("Terminal 7", "t7@example.com");
        msg.addTo("Office", "office@example.com");
        // An empty display name adds a recipient by address alone.
        msg.addTo("", "boss@example.com");
        msg.addCc("", "copy@example.com");
        msg.setSubject("Daily report");
        // The non-ASCII letter and the CRLF must come back unchanged from getBody below.
        msg.setBody("Olá,\r\nsee the file.");
        msg.addAttachment(att.getPath());
        File eml = new File(tmp.getRoot(), "mail.eml");
        try (FileWriter w = new FileWriter(eml)) {
            assertEquals("", msg.writeTo(w));
        }

        MimeMessage mail = new MimeMessage();
        assertEquals("", mail.loadFromFile(eml.getPath()));
        // The display name comes back in double quotes, followed by the address in angle brackets.
        assertEquals("\"Terminal 7\" <t7@example.com>", mail.getFrom());
        assertEquals("Daily report", mail.getSubject());
        // The date is set when the mail is written, so the test only checks that it parses as
        // weekday, day, month, year, time and zone.
        assertNotNull(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z").parse(mail.getDate()));

        File folder = tmp.newFolder("in");
        // getBody fills names.value with the attachment file names and saves the attachments into
        // the given folder.
        StringHolder names = new StringHolder("");
        assertEquals("Olá,\r\nsee the file.", mail.getBody(names, folder.getPath()));
        assertEquals("report.bin", names.value);
        assertArrayEquals(attachment, Files.readAllBytes(new File(folder, "report.bin").toPath()));
    }

    @Test
    public void textPartsEndBeforeTheNextBoundaryLine() throws Exception {
        File eml = new File(tmp.getRoot(), "text.eml");
        try (FileWriter w = new FileWriter(eml)) {
            w.write("From: t7@example.com\r\nSubject: Route\r\n"
                    + "Content-Type: multipart/mixed; boundary=\"XYZ\"\r\n\r\n"
                    + "--XYZ\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nNorth farm first\r\n"
                    + "--XYZ\r\nContent-Type: text/plain; charset=utf-8\r\n"
                    + "Content-Transfer-Encoding: quoted-printable\r\n\r\nthen South=20farm\r\n"
                    + "--XYZ--\r\n");
        }
        MimeMessage mail = new MimeMessage();
        assertEquals("", mail.loadFromFile(eml.getPath()));
        // The expected text shows each part cut before the CRLF that precedes its boundary line,
        // the two parts joined by a blank line, and the quoted-printable =20 decoded to a space.
        // An empty folder path is given because there is no attachment.
        assertEquals("North farm first\r\n\r\nthen South farm", mail.getBody(new StringHolder(""), ""));
    }

    @Test
    public void missingAttachmentIsReported() {
        SmtpMessage msg = new SmtpMessage();
        msg.setFrom("", "t7@example.com");
        msg.addAttachment("/no/such/file.txt");
        // writeTo returns the quoted path in its error text instead of throwing.
        assertEquals("File \"/no/such/file.txt\" not found!", msg.writeTo(new java.io.StringWriter()));
    }
}
