package com.milerel.kclientlibv36;

/**
 * A mutable boolean holder for passing results between threads or callbacks.
 */
public class BoolRef {
    boolean value;

    public BoolRef(boolean value) {
        this.value = value;
    }
}
