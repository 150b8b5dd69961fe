package com.honeywell.decoderservice;

/**
 * The decode engine behind DecodeManager, which hands each decode request on to it.
 */
interface DecodeEngine {
    /**
     * DecodeServiceEngine ignores both arguments, so a decode through it has no effect.
     */
    void decode(DecoderService listener, boolean isAsync);
}
