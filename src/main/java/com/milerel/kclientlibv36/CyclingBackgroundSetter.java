package com.milerel.kclientlibv36;

/**
 * Sets the background of a FpWidget to the color selected by the
 * current cycling index.
 */
class CyclingBackgroundSetter implements Refreshable
{
	final FpWidget   owner;
	private final IntHolder colorIndex;

	CyclingBackgroundSetter(FpWidget owner, IntHolder colorIndex) {
		this.owner = owner;
		this.colorIndex = colorIndex;
	}

	@Override
	public void refresh() {
			// The index is read only when refresh runs, so it may already have moved on from its
			// value when queued.
			owner.setBackgroundName(owner.colors[colorIndex.value]);		
	}
	
}
