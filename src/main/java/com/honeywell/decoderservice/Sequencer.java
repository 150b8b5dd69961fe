/*
 * Keeps sequencing state: a ready flag, an index and raw pending and completed lists; the public
 * API only reads ready and index, while package code or subclasses change them.
 */
package com.honeywell.decoderservice;

import java.util.ArrayList;

public class Sequencer {
    private boolean ready;
    private int index;

    private ArrayList pending;
    private ArrayList completed;

    public Sequencer() {
        ready = true;
        // Starts at -1, below any valid list position.
        index = -1;
        pending = new ArrayList();
        completed = new ArrayList();
    }

    /**
     * Returns the live list, so callers change this sequencer's state.
     */
    protected ArrayList getPending() {
		return pending;
	}

	protected ArrayList getCompleted() {
		return completed;
	}

	public boolean getReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getIndex() {
        return index;
    }

    protected void setIndex(int index) {
        this.index = index;
    }
}
