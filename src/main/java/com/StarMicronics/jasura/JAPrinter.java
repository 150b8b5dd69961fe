package com.StarMicronics.jasura;

import android.graphics.Bitmap;

import java.util.Arrays;

/** The <code>JAPrinter</code> interface offers abilities to connect the printer using SPI. */
public class JAPrinter {
    private native static int      OpenPort();

    private native static int      ClosePort();

    private native static int      WritePort(byte[] buffer, int offset, int length);

    private native static byte[]   GetRawStatus();

    /** Default constructor of <code>JAPrinter</code>. */
    public JAPrinter() {
    }

    /**
     * Opens the port for communication with the printer.
     * @pre JAPrinter is initialized
     * @throws JasuraException when a printer has already been claimed.
     * @see #release()
     */
    public void claim() throws JasuraException {
        if (claimed) {
            throw new JasuraException("port is already claimed");
        }

        try {
            if (OpenPort() < 0) {
                throw new JasuraException("Failed to open port");
            }
        } catch (Exception e) {
            throw new JasuraException("Failed to open port");
        }

        claimed = true;
    }

    /**
     * Closes the port for communication with the printer.
     * Must be called after a usage.
     * @pre JAPrinter is claimed
     * @throws JasuraException when a printer is not claimed or the device couldn't be released.
     * @see #claim()
     */
    public void release() throws JasuraException {
        if (!claimed) {
            throw new JasuraException("Printer is not claimed");
        }

        if (ClosePort() < 0) {
            throw new JasuraException("Failed to close port");
        }

        claimed = false;
    }
    
    /**
     * Prints a bitmap to the printer.
     * The bitmap will be converted to the printer's specification.
     * @param graphic The bitmap to print
     * @throws JasuraException when there are problems with the printer connection
     * @see #setGreyLevel(int)
     */
    public void printGraphic(Bitmap graphic) throws JasuraException{

        ensureClaimed();

        int bitDepth = 0;
        int raw = 0;
        byte greyLevel = 0;

        // Maps the grey level to bits per pixel, pixels per byte (raw) and the header level byte;
        // a grey level of 0 leaves raw at 0, and the width division below then throws.
        if (this.greyLevel >= 32) {
            bitDepth = 5;
            raw = 1;
            greyLevel = 6;
        }
        else if (this.greyLevel >= 16) {
            bitDepth = 4;
            raw = 2;
            greyLevel = 5;
        }
        else if (this.greyLevel >= 8) {
            bitDepth = 3;
            raw = 2;
            greyLevel = 4;
        }
        else if (this.greyLevel >= 1) {
            bitDepth = 1;
            raw = 8;
            greyLevel = 1;
        }

        // DRAW BITMAP
        int width = graphic.getWidth();
        // Rounds the width up to a multiple of raw so every row fills whole bytes, e.g. 10 pixels
        // at raw 2 becomes 10, 11 becomes 12.
        width /= raw;
        if (graphic.getWidth() % raw != 0) {
            width++;
        }
        width *= raw;
        int height = graphic.getHeight();

        // The buffer holds a 9-byte header then one byte per group of raw pixels per row; a
        // 100-pixel row at raw 8 is padded to 104 pixels and takes 13 bytes.
        byte[] hex = new byte[9 + (width/raw) * height];
        // Send ESC
        hex[0] = (byte) 0x1b;
        // Send GS
        hex[1] = (byte) 0x1d;
        // Send S
        hex[2] = (byte) 0x53;
        // Send greyLevel
        hex[3] = greyLevel;
        // Send width Moduler
        hex[4] = (byte) ((width/ raw) % 256);
        // Send width MultiOf256
        hex[5] = (byte) ((width/ raw) / 256);
        // Send height Moduler
        hex[6] = (byte) (height % 256);
        // Send height MultiOf256
        hex[7] = (byte) (height / 256);
        // Send line no.
        hex[8] = (byte) 0;

        int pixel;
        int hexInt = 0;
        int pointer = 9;

        //Value for bitshift a byte for pixel raw. F.e. for black/white (raw=8) -> each byte msut be shifted to left by 1.
        int bitshift = 8 / raw;

        if (dithering == DitheringMode.JAPRINT_DITHERING_ERROR_DIFFUSION) {
            this.errorRow = new int[graphic.getWidth()];
            Arrays.fill(this.errorRow, 0);
            this.nextErrorRow = new int[graphic.getWidth()];
            Arrays.fill(this.nextErrorRow, 0);
        }
        for (int i = 0; i < graphic.getHeight(); i++) {
            int counter = 0;
            for (int j = 0; j < width; j++) {
                // Shifts earlier pixels of the byte left to make room; raw pixels fill one byte
                // before the pointer advances.
                hex[pointer] = (byte) (hex[pointer] << bitshift);
                // Pixels past the real width, in the padding, fail getPixel and stay -1, which
                // converts to white.
                pixel = -1;
                try {
                    pixel = graphic.getPixel(j, i);
                } catch (IllegalArgumentException e) {
                    // ignore
                }
                if (dithering == DitheringMode.JAPRINT_DITHERING_ERROR_DIFFUSION) {
                    hexInt = diffuseError(pixel, bitDepth, j, graphic.getWidth());
                }
                else {
                    hexInt = pixelToBits(pixel, bitDepth);
                }
                hex[pointer] = (byte) (hex[pointer] | (byte) hexInt);
                counter++;
                if (counter >= raw) {
                    pointer++;
                    counter = 0;
                }
            }
            // The next-row error buffer becomes the current one and a fresh zeroed buffer collects
            // errors for the row after.
            if (dithering == DitheringMode.JAPRINT_DITHERING_ERROR_DIFFUSION) {
                this.errorRow = this.nextErrorRow;
                this.nextErrorRow = new int[graphic.getWidth()];
                Arrays.fill(this.nextErrorRow, 0);
            }
        }
        long start = System.currentTimeMillis();
        int transferred = 0;
        // The 60-second limit restarts after every write that moves bytes, so only a full minute
        // without progress ends the loop.
        while (((System.currentTimeMillis() - start) < 1000*60) && (transferred < hex.length)) {
            int lastTransfer = WritePort(hex, transferred, hex.length-transferred);
            // A negative result is retried after 200 ms rather than treated as fatal; zero bytes
            // written waits 50 ms.
            if (lastTransfer < 0){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // ignore
                }
            } else if (lastTransfer > 0) {
                transferred += lastTransfer;
                start = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // Released before the length check so an auto-claimed port is not left open when the
        // exception is thrown.
        releaseIfAuto();

        if (transferred < hex.length){
            throw new JasuraException("Failed to send graphic command");
        }
    }
    
    /**
     * Sends a paper cut command to the printer.
     * @param feed Feed some paper before cutting.
     * @throws JasuraException when there are problems with the printer connection
     * @see #printGraphic(Bitmap) 
     */
    public void cutPaper(boolean feed) throws JasuraException{
        ensureClaimed();
        if (feed) {
            // Feeds 104 blank raster lines before the cut.
            feedPaper(104);
            ensureClaimed();
        }
        byte[] cmd = {0x1b, 100, 49};         //ESC 'd' '1'
        if (!writeAll(cmd)){
            releaseIfAuto();
            throw new JasuraException("Failed to send a paper cut command");
        }
        releaseIfAuto();
    }

    /**
     * Have the printer feed paper.
     * @param  paperSize The number of blank raster lines to feed.
     * @throws JasuraException when there are problems with the printer connection
     * @see #printGraphic(Bitmap)
     */
    public void feedPaper(int paperSize) throws JasuraException {
        ensureClaimed();
        while (paperSize > 0) {
            byte[] cmd;
            // lines left over for the next command
            int remaining;
            // Height is sent as two bytes, so a feed longer than 65535 lines is split into several
            // commands; 70000 lines sends 65535 then 4465.
            if (paperSize > 65535)
            {
                // 65535 data bytes plus the 9-byte header.
                cmd = new byte[65544];
                remaining = paperSize - 65535;
                paperSize = 65535;
            }
            else{
                cmd = new byte[paperSize+9];
                remaining = 0;
            }
            cmd[0] = 0x1b;             //Esc
            cmd[1] = (byte) 0x1d;      //GS
            cmd[2] = (byte) 0x53;      //S
            cmd[3] = 1;
            cmd[4] = (byte)(1);        //Width in bytes, low
            cmd[5] = (byte)(0 / 256);  //Width in bytes, high
            cmd[6] = (byte)(paperSize % 256);        //Height, low
            cmd[7] = (byte)(paperSize / 256);        //Height, high
            cmd[8] = 0;

            // Uses the same grey-level-to-header mapping as printGraphic; levels below 8 keep the
            // value 1 set above.
            if (greyLevel >= 32) {
                cmd[3] = 6;
            }
            else if (greyLevel >= 16) {
                cmd[3] = 5;
            }
            else if (greyLevel >= 8) {
                cmd[3] = 4;
            }

            for (int i = 9; i < paperSize+9; i++) {
                cmd[i] = 0;
            }

            // Only a negative result fails here; a short write is not retried, unlike writeAll.
            if (WritePort(cmd, 0, cmd.length) < 0){
                releaseIfAuto();
                throw new JasuraException("Failed to send paper feeding command");
            }
            paperSize = remaining;
        }
        releaseIfAuto();
    }

    /**
     * Requests the status of the printer.
     * @return the printer status
     * @throws JasuraException when the status couldn't be retrieved.
     */
    public PrinterStatus getStatus() throws JasuraException {

        ensureClaimed();

        byte[] response = GetRawStatus();
        // A zero first byte signals that no status could be read; the port is released before
        // throwing.
        if (response[0] == 0)
        {
            releaseIfAuto();
            throw new JasuraException("Failed to get printer status");
        }
        releaseIfAuto();
        PrinterStatus status = new PrinterStatus();

        status.byte2Bit5 = (response[2] & (1<<5)) != 0;
        status.byte2Bit3 = (response[2] & (1<<3)) != 0;
        status.byte2Bit2 = (response[2] & (1<<2)) != 0;

        status.byte3Bit6 = (response[3] & (1<<6)) != 0;
        status.byte3Bit5 = (response[3] & (1<<5)) != 0;
        status.byte3Bit3 = (response[3] & (1<<3)) != 0;
        status.byte3Bit2 = (response[3] & (1<<2)) != 0;
        status.byte3Bit2Copy = (response[3] & (1<<2)) != 0;

        status.byte4Bit6 = (response[4] & (1<<6)) != 0;
        status.byte4Bit5 = (response[4] & (1<<5)) != 0;
        status.byte4Bit3 = (response[4] & (1<<3)) != 0;
        status.byte4Bit2 = (response[4] & (1<<2)) != 0;
        status.byte4Bit1 = (response[4] & (1<<1)) != 0;

        status.byte5Bit5 = (response[5] & (1<<5)) != 0;
        status.byte5Bit3 = (response[5] & (1<<3)) != 0;
        status.byte5Bit2 = (response[5] & (1<<2)) != 0;

        // statusComplete is set false for responses under 9 bytes, and bytes 7 and 8 are then
        // left unread.
        if (response.length < 9){
            status.statusComplete = false;
        } else{
            status.statusComplete = true;
        }
        // Packs selected bits of byte 7 into a compact value, e.g. bit 6 moves to bit 4 and bit 1
        // to bit 0.
        if (response.length >= 9) {
            status.byte7Bits = (short)((response[7] & (1<<6)) >> 2 |
                    (response[7] & (1<<5)) >> 2 |
                    (response[7] & (1<<3)) >> 1 |
                    (response[7] & (1<<2)) >> 1 |
                    (response[7] & (1<<1)) >> 1);
            status.byte8Bits = (short)((response[8] & (1<<3)) >> 1 |
                    (response[8] & (1<<2)) >> 1 |
                    (response[8] & (1<<1)) >> 1);
        }

        return status;
    }
    
    /**
     * Sets the grey level for printing.
     * @param greyLevel
     *            The grey level. Valid values are 1 to 32.
     * @throws JasuraException when an invalid value gets specified
     * @see #printGraphic(Bitmap)
     */
    public void setGreyLevel(int greyLevel) throws JasuraException {
        // Accepts only 1 to 32; 0 would leave printGraphic without a pixel packing.
        if (greyLevel <= 0) {
            throw new JasuraException("Invalid grey level");
        } else if (greyLevel > 32) {
            throw new JasuraException("Invalid grey level");
        }
        this.greyLevel = greyLevel;
    }

    static {
        try {
            System.loadLibrary("spi-jni");
        } catch(Exception ex){}
    }

    /**
     * Returns true only when every byte was written before 60 seconds passed without progress.
     */
    private boolean writeAll(byte[] cmd){
        long start = System.currentTimeMillis();
        int transferred = 0;
        while (((System.currentTimeMillis() - start) < 1000*60) && (transferred < cmd.length)) {
            int lastTransfer = WritePort(cmd, transferred, cmd.length-transferred);
            if (lastTransfer < 0){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // ignore
                }
            } else if (lastTransfer > 0) {
                transferred += lastTransfer;
                start = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        return transferred >= cmd.length;
    }

    private byte pixelToBits(int pixel, int bits){
        int intBit = 0;
        // Averages red, green and blue, ignoring alpha, then inverts so darker pixels give larger
        // values; the top bits of the result become the printed level.
        int color = (((0xff000000 | pixel) & 0xff0000) >> 16) + // red
        (((0xff000000 | pixel) & 0x00ff00) >> 8) + // green
        (((0xff000000 | pixel) & 0x0000ff)); // blue
        color = 255 - (color/3);
        // Keeps the top bits of the darkness; with 1 bit, 200 >> 7 gives 1.
        intBit = color >> (8-bits);
        return (byte)intBit;
    }

    /**
     * Applies error diffusion, reading from errorRow for the current row and adding shares to the
     * same row and to nextErrorRow for the row below; both arrays must be sized to the bitmap
     * width.
     */
    private byte diffuseError(int pixel, int bits, int position, int rowWidth) {
        int color = ((pixel >>> 16) & 0xff) + ((pixel >>> 8) & 0xff) + (pixel & 0xff); // sum all colors
        color = 255 - color/3;
        color += this.errorRow[position]; // apply propagated error
        if (color > 255) {
            color = 255;
        }
        int intBit, error;
        if (bits == 1) {
            // With 1 bit, a darkness of 200 or more prints a dot and the remainder above 200 is
            // carried on.
            intBit = (color < 200) ? 0 : 1;
            if (intBit == 1) {
                error = color - 200;
            } else {
                error = color;
            }
            if (position + 1 < rowWidth) {
                errorRow[position + 1] += error / 16;
                nextErrorRow[position + 1] += error * 7 / 16;
            }
            nextErrorRow[position] += error * 5 / 16;
            if (position + 1 < rowWidth) {
                nextErrorRow[position + 1] = error / 16;
                errorRow[position + 1] = error * 7 / 16;
            }
            nextErrorRow[position] += error * 5 / 16;
            if (position > 0) {
                nextErrorRow[position - 1] += error * 3 / 16;
            }
            return (byte) intBit;
        } else {
            // The error is carried only when the level has some zero bit, and it is carried only
            // once per pixel.
            intBit = color >> (8-bits);
            for (int i = 0; i < bits; i++) {
                int pos = 1 << i;
                if ((pos & intBit) == pos) {
                    continue;
                }
                error = color & (255 >> bits);
                if (position + 1 < rowWidth) {
                    nextErrorRow[position + 1] += error / 16;
                    errorRow[position + 1] += error * 7 / 16;
                }
                nextErrorRow[position] += error * 5 / 16;
                if (position > 0) {
                    nextErrorRow[position - 1] += error * 3 / 16;
                }
                break;
            }
            return (byte) intBit;
        }
        
    }
    
    /**
     * Claims the port on demand and remembers it so releaseIfAuto closes only what this call
     * opened.
     */
    private void ensureClaimed() throws JasuraException {
        if (!claimed) {
            claim();
            autoClaimed = true;
        }
    }
    
    private void releaseIfAuto() throws JasuraException {
        if (autoClaimed) {
            release();
            autoClaimed = false;
        }
    }

    private boolean claimed = false;
    private boolean autoClaimed = false;

    private int greyLevel = 1;
    private DitheringMode dithering = DitheringMode.JAPRINT_DITHERING_NONE;
    private int [] errorRow = null;
    private int [] nextErrorRow = null;

}
