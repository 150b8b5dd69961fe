package com.milerel.kclientlibv36;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Draw a barcode from a text (opcode 309): configure with no parent widget and a BitmapHolder, then
 * the renderer's draw method. One pixel row across the middle of the bitmap is compared, quiet
 * zones included, with the symbology's published bar/space patterns (narrow bar 1 px).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeRendererTest {
    static final int QZ = 10;

    /** The middle row as 1 (black) / 0 (white) per pixel; '?' for a grey (smeared) pixel. */
    static String row(Bitmap b) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < b.getWidth(); x++) {
            // Black and white have equal channels, so red alone tells them apart; the middle row
            // stays clear of any text drawn under the bars.
            int red = Color.red(b.getPixel(x, b.getHeight() / 2));
            // Only pure 0 or 255 count as white or black; an anti-aliased edge becomes '?', so a
            // smeared bar fails the comparison instead of being rounded into the expected pattern.
            s.append(red == 0 ? '1' : red == 255 ? '0' : '?');
        }
        return s.toString();
    }

    /** Bar/space elements (bar first), narrow 1 module and wide 3 modules. */
    static String nw(String elements) {
        StringBuilder s = new StringBuilder();
        // The output length equals narrows + 3 × wides, which must match the bitmap width exactly,
        // because row covers every pixel column.
        for (int i = 0; i < elements.length(); i++)
            for (int k = elements.charAt(i) == 'n' ? 1 : 3; k > 0; k--) s.append(i % 2 == 0 ? '1' : '0');
        return s.toString();
    }

    static String quiet(String modules) {
        // QZ NUL characters turned into QZ '0's. The same QZ is passed as quietZoneX, so both
        // margins are QZ white pixels at 1 px per narrow module.
        String q = new String(new char[QZ]).replace('\0', '0');
        return q + modules + q;
    }

    @Test
    public void code39() {
        BitmapHolder h = new BitmapHolder(null);
        Code39Drawer d = new Code39Drawer();
        d.configure("A", 1, 20, null, h, 3, QZ, 5, 0, 0, -1, 3.0);
        d.drawText();
        // '*' start, 'A', '*' stop; each symbol followed by a narrow inter-character gap
        String star = "nwnnwnwnn", a = "wnnnnwnnw";
        assertEquals(quiet(nw(star + "n" + a + "n" + star + "n")), row(h.bitmap));
    }

    @Test
    public void codabarAddsStartAndStop() {
        BitmapHolder h = new BitmapHolder(null);
        Code39Renderer d = new Code39Renderer();
        d.configure("12", 1, 20, null, h, 0, QZ, 5, 0, 0, -1, 3.0);
        d.drawAll();
        // "12" is framed with start A and stop B: A 1 2 B, each followed by a narrow gap
        String a = "nnwwnwn", one = "nnnnwwn", two = "nnnwnnw", b = "nwnwnnw";
        assertEquals(quiet(nw(a + "n" + one + "n" + two + "n" + b + "n")), row(h.bitmap));
    }

    @Test
    public void interleaved2of5PadsOddLength() {
        BitmapHolder h = new BitmapHolder(null);
        Interleaved2of5Drawer d = new Interleaved2of5Drawer();
        d.configure("123", 1, 20, null, h, 2, QZ, 5, 0, 0, -1, 3.0);
        d.encode();
        // "0123": start nnnn, pair 01 (bars of 0 nnwwn, spaces of 1 wnnnw), pair 23, stop wnn
        assertEquals(quiet(nw("nnnn" + "nwnnwnwnnw" + "nwwwnnnnwn" + "wnn")), row(h.bitmap));
    }

    @Test
    public void code93() {
        BitmapHolder h = new BitmapHolder(null);
        Code93Barcode d = new Code93Barcode();
        d.configure("AB", 1, 20, null, h, 6, QZ, 5, 0, 0, -1, 3.0);
        d.drawBarcode();
        // start, A (10), B (11), C check 31 = (11*1 + 10*2) % 47, K check 36 = (31 + 11*2 + 10*3) % 47,
        // stop with termination bar
        assertEquals(quiet("101011110" + "110101000" + "110100100" + "110011010" + "100101110"
                + "1010111101"), row(h.bitmap));
    }

    /** Code 128 through encodeText, which picks the code sets and then calls configure itself. */
    static String code128(String text) {
        BitmapHolder h = new BitmapHolder(null);
        Code128Barcode d = new Code128Barcode();
        // positional meaning as configure: codeType 4, quietZoneX, quietZoneY, min width/height 0
        d.encodeText(text, 1, 20, null, h, 4, QZ, 5, 0, 0, false, '\0');
        d.drawBarcode();
        return row(h.bitmap);
    }

    @Test
    public void code128() {
        // Start B (104), 'A' (33), Code C (99), "12" (12),
        // check (104 + 33*1 + 99*2 + 12*3) % 103 = 62, stop
        assertEquals(quiet("11010010000" + "10100011000" + "10111011110" + "10110011100"
                + "11110001010" + "1100011101011"), code128("A12"));
    }

    @Test
    public void code128SkipsCharacterOutsideSetsAandB() {
        // U+0080 has no symbol in set A or B: dropped, leaving Start B, 'A', 'B',
        // check (104 + 33*1 + 34*2) % 103 = 102, stop
        String ab = quiet("11010010000" + "10100011000" + "10001011000" + "11110101110"
                + "1100011101011");
        assertEquals(ab, code128("A\u0080B"));
        // Latin-1 letters are dropped the same way, also those whose codes the encoder uses
        // for its own code-set switches
        assertEquals(ab, code128("A\u00e9B"));
        assertEquals(ab, code128("A\u00c9B"));
    }
}
