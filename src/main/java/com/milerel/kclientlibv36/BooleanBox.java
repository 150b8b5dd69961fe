/*
 * Mutable boolean holder, so a callee can change a flag the caller reads.
 */
package com.milerel.kclientlibv36;

public class BooleanBox {
    boolean value;

    public BooleanBox(boolean value) {
        this.value = value;
    }
}
