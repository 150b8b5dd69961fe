/*
 * Mutable one-byte box, so a byte can be passed by reference.
 */
package com.milerel.kclientlibv36;

public class ByteHolder {
    byte value;

    public ByteHolder(byte value) {
        this.value = value;
    }
}
