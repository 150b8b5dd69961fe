/*
 * Runnable submitted by startLoop that runs the field's color loop on an executor thread.
 */
package com.milerel.kclientlibv36;

class FieldLoopTask implements Runnable {

	final FieldCheckBox field;

	FieldLoopTask(FieldCheckBox field) {
		this.field = field;
	}

	public void run() {
		this.field.runLoop();
	}
}
