/*
 * Package-private mutable box around one int, read and written directly.
 */
package com.honeywell.decoderservice;

final class Slot {
    public int value;
    public Slot(int value) {
        this.value = value;
    }
}
