/*
 * Checks that format 2 of StringUtils.compressFile and decompressFile turns a file into a smaller
 * LZMA stream and back into the same bytes, and that a non-LZMA input comes back as an error text
 * instead of an exception.
 */
package com.milerel.kclientlibv36;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The .LZM format (compressFile/decompressFile format 2) that DeviceConnection uses for every file
 * transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lzmRoundTrip() throws IOException {
        byte[] data = new byte[100000];
        new Random(7).nextBytes(data);
        // The first half becomes a repeating seven-letter pattern so the packed file must shrink,
        // while the second half stays random; for example i = 8 gives 'A' + 1, which is 'B'.
        for (int i = 0; i < data.length / 2; i++) data[i] = (byte) ('A' + i % 7);
        File src = tmp.newFile("TRF_B_A.TXT");
        Files.write(src.toPath(), data);
        File lzm = new File(tmp.getRoot(), "TRF_B_A.TXT.LZM");
        File out = new File(tmp.getRoot(), "out.TXT");

        // Both helpers return an empty string on success, so comparing with "" is the success
        // check.
        assertEquals("", StringUtils.compressFile(2, src.getPath(), lzm.getPath()));
        byte[] packed = Files.readAllBytes(lzm.toPath());
        assertTrue(packed.length < data.length);
        // LZMA-alone header: properties byte, dictionary size, then the uncompressed size (64-bit LE)
        assertEquals(0x5D, packed[0] & 0xFF);
        long size = 0;
        // Bytes 5 to 12 hold the size little-endian, so the loop starts at the top byte and shifts
        // each lower byte in; 100000 is stored as A0 86 01 00 00 00 00 00 and rebuilds to 0x186A0.
        for (int i = 12; i >= 5; i--) size = (size << 8) | (packed[i] & 0xFF);
        assertEquals(data.length, size);

        assertEquals("", StringUtils.decompressFile(2, lzm.getPath(), out.getPath()));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void notLzmaIsReported() throws IOException {
        File bad = tmp.newFile("bad.LZM");
        Files.write(bad.toPath(), new byte[] {1, 2, 3});
        String err = StringUtils.decompressFile(2, bad.getPath(), new File(tmp.getRoot(), "x").getPath());
        // The returned text is passed as the assertion message, so a failure prints what
        // decompressFile actually reported.
        assertTrue(err, err.startsWith("Error message:"));
    }
}
