/*
 * Process-wide entry point that holds one decoding engine and forwards decode requests to it.
 * Until initialize has run, decode does nothing.
 */
package com.honeywell.decoderservice;

import android.content.Context;

public class DecodeManager {
    private static DecodeManager instance = null;
    /**
     * Null until initialize is first called. Each later call replaces it with a new engine.
     */
    private DecodeEngine engine = null;

    /**
     * 此方法是DecodeManager的初始化方法，每次调用都会新建底层解码引擎。
     * @param pkg 传给解码引擎的字符串。
     * @param context 当前的上下文
     */
    public void initialize(String pkg, Context context) {
        engine = new DecodeServiceEngine(pkg, context);
    }

    /**
     * 此方法是decode的接口方法，把参数转交给当前的解码引擎；
     * 尚未初始化时不做任何操作。
     *
     * @param listener 解码服务接口。
     * @param isAsync 传给解码引擎的boolean参数。
     */
    public void decode(DecoderService listener, boolean isAsync) {
        if(engine!=null)
            engine.decode(listener, isAsync);
    }

    public static DecodeManager getInstance() {
        // Created on the first call. Later calls return the same object, so every caller shares
        // its engine.
        if(instance==null) {
            instance = new DecodeManager();
        }
        return instance;
    }
}
