package com.StarMicronics.jasura;

/**
 * The printer status that JAPrinter.getStatus decodes from the raw status bytes: one flag per status
 * bit it reads, and two bit groups packed into shorts.
 */
public class PrinterStatus {
    public boolean byte2Bit5, byte2Bit3, byte2Bit2;
    public boolean byte3Bit6, byte3Bit5, byte3Bit3, byte3Bit2, byte3Bit2Copy;
    public boolean byte4Bit6, byte4Bit5, byte4Bit3, byte4Bit2, byte4Bit1;
    public boolean byte5Bit5, byte5Bit3, byte5Bit2;
    // false when the printer sent fewer than 9 status bytes
    public boolean statusComplete;
    /**
     * Bit groups kept whole as shorts, not split into flags like the booleans above.
     */
    public short byte7Bits, byte8Bits;
}
