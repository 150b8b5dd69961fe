package com.honeywell.decoderservice;

/**
 * Tells a DecodeSettings which end of its range is in effect.
 */
public enum Bound {
    /**
     * Represents the minimum value.
     */
    MIN,
    /**
     * Represents the maximum value.
     */
    MAX
}
