/*
 * Completion listener that releases the MediaPlayer as soon as playback ends, freeing its
 * resources; the owner reference is stored but not read here.
 */
package com.milerel.kclientlibv36;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    /***********************************************
     *  Constructor
     ***********************************************/

    PlaybackCompletionListener(ActionHandler owner) {
        this.owner = owner;
    }

    /***********************************************
     *  [Listener] On-Completion Handler
     ***********************************************/

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After release the player can't be used again, so any other reference to it must not call
        // it.
        mediaPlayer.release();
    }

    /***********************************************
     *  Fields
     ***********************************************/

    final ActionHandler owner;

}
