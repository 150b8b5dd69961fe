/*
 * Plain pair of an enabled flag and a position, defaulting to false and 0.
 */
package com.honeywell.decoderservice;

final class Status {
    public boolean enabled;
    public int position;
}
