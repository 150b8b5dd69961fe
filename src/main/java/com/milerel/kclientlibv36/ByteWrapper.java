/*
 * Wraps a byte array, storing the passed reference itself, uncopied.
 */
package com.milerel.kclientlibv36;

public class ByteWrapper
{
    byte[] bytes;

    public ByteWrapper(byte[] bytes)
    {
        this.bytes=bytes;
    }
}
