/*
 * Holds an integer rectangle as left, top, right and bottom edges, with width and height taken as
 * right minus left and bottom minus top.
 */
package com.milerel.kclientlibv36;

public class CacheSlot {
	int top;
	int left;
	int bottom;
	int right;

	CacheSlot() {
		top = 0;
		left = 0;
		bottom = 0;
		right = 0;
	}

	/**
	 * Casting truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
	 */
	CacheSlot(double dLeft, double dTop, double dRight, double dBottom) {
		top = (int) dTop;
		left = (int) dLeft;
		bottom = (int) dBottom;
		right = (int) dRight;
	}

	void setBounds(int dLeft, int dTop, int dRight, int dBottom) {
		top = dTop;
		left = dLeft;
		bottom = dBottom;
		right = dRight;
	}

	void setBounds(double dLeft, double dTop, double dRight, double dBottom) {
		top = (int) dTop;
		left = (int) dLeft;
		bottom = (int) dBottom;
		right = (int) dRight;
	}

	/**
	 * Each amount is subtracted from its own edge, so inset(1,1,1,1) on (0,0,10,10) gives
	 * (-1,-1,9,9) and the width stays 10.
	 */
	void inset(int dLeft, int dTop, int dRight, int dBottom) {
		left -= dLeft;
		top -= dTop;
		right -= dRight;
		bottom -= dBottom;
	}

	int getWidth() {
		return right - left;
	}

	int getHeight() {
		return bottom - top;
	}
}
