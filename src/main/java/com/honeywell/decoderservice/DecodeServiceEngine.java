package com.honeywell.decoderservice;

import android.content.Context;

/**
 * The engine DecodeManager.initialize makes from a package name and a context. Nothing in the tree
 * shows what a decode request does with the decoder service it is given (no caller of
 * DecodeManager.decode exists either), so the request does nothing.
 */
class DecodeServiceEngine implements DecodeEngine {
    /**
     * Neither the package name nor the context is kept, so the engine holds no state.
     */
    DecodeServiceEngine(String pkg, Context context) {
    }

    @Override
    public void decode(DecoderService listener, boolean isAsync) {
    }
}
