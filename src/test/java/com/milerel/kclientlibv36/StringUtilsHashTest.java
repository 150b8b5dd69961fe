/*
 * Checks that each MD5, SHA-256, HMAC-SHA256 and CRC-32 helper of StringUtils gives the same
 * upper-case hex for a byte array and for a file holding the same bytes. It also checks that a
 * missing file yields an empty digest, that encryptText and decryptText round-trip, and that
 * encryptBytes and encryptFile match fixed PBKDF2 outputs for a salt and an iteration count.
 */
package com.milerel.kclientlibv36;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hash and cipher helpers of StringUtils: hex digests of a text and of a file, the text cipher
 * and the PBKDF2-HMAC-SHA256 "hash" (encryptBytes/encryptFile).
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsHashTest {
    private static final String TEXT = "The quick brown fox jumps over the lazy dog";
    private static final byte[] DATA = TEXT.getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call writes the bytes to a new temporary file and returns its path; the TemporaryFolder
     * rule deletes the file after the test.
     */
    private String file(byte[] data) throws IOException {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f.getPath();
    }

    @Test
    public void digestsOfTextAndFile() throws IOException {
        String path = file(DATA);
        String md5 = "9E107D9D372BB6826BD81D3542A419D6";
        String sha = "D7A8FBB307D7809469CA9ABCB0082E4F8D5651E46D3CDB762D02D0BF37C9E592";
        String hmac = "F7BC83F430538424B13298E6AA6FB143EF4D59A14946175997479DBC2D1A3CD8";
        // The byte-array helpers take an explicit length, and passing DATA.length hashes the whole
        // array.
        assertEquals(md5, StringUtils.md5Hex(DATA, DATA.length));
        assertEquals(md5, StringUtils.md5File(path));
        assertEquals(sha, StringUtils.sha256Hex(DATA, DATA.length));
        assertEquals(sha, StringUtils.sha256File(path));
        assertEquals(hmac, StringUtils.hmacSha256Hex(DATA, DATA.length, "key"));
        assertEquals(hmac, StringUtils.hmacSha256File(path, "key"));
        // CRC-32 prints as eight hex digits, one pair per byte of the 32-bit value.
        assertEquals("414FA339", StringUtils.crc32Hex(DATA, DATA.length));
        assertEquals("414FA339", StringUtils.crc32File(path));
    }

    @Test
    public void missingFileGivesEmptyDigest() {
        // A missing file gives "" rather than an exception, so callers must treat an empty digest
        // as failure.
        assertEquals("", StringUtils.md5File(new File(tmp.getRoot(), "none").getPath()));
    }

    @Test
    public void textCipherRoundTrip() {
        String secret = StringUtils.encryptText("Olá, 123", "k3y", true);
        // The cipher text is exactly five characters per input character, so the eight characters
        // of "Olá, 123" become 40.
        assertEquals(5 * "Olá, 123".length(), secret.length());
        // Decryption needs the same key and the same flag that were used to encrypt.
        assertEquals("Olá, 123", StringUtils.decryptText(secret, "k3y", true));
    }

    @Test
    public void pbkdf2KeyOfBytesAndFile() throws IOException {
        // The last argument of encryptBytes is the iteration count: 1 here and 2 in the checks
        // below.
        byte[] pw = "passwd".getBytes(StandardCharsets.US_ASCII);
        // RFC 7914 section 11, first 32 bytes
        assertEquals("55AC046E56E3089FEC1691C22544B605F94185216DDE0465E68B9D57C20DACBC",
                StringUtils.encryptBytes(pw, pw.length, "salt", 1));
        String expected = "440CD744F66DFBDF040FE290EBBD87D3D2CDE884C78584EC5D80545734B2F12F";
        assertEquals(expected, StringUtils.encryptBytes(DATA, DATA.length, "salt", 2));
        // The file form must give the same key as the byte form for the same bytes, salt and
        // iteration count.
        assertEquals(expected, StringUtils.encryptFile(file(DATA), "salt", 2));
    }
}
