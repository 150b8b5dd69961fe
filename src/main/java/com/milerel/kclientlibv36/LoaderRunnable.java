package com.milerel.kclientlibv36;

/** 
 * Runs the loop that cycles a FpWidget's background color
 * between two colors.
 */
class LoaderRunnable implements Runnable
{
	final FpWidget   owner;

	LoaderRunnable(FpWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Blocks this executor thread until cycling stops or reaches its maximum count.
		owner.cycleValues();
	}
}
