package com.milerel.kclientlibv36;

import android.view.KeyEvent;

/**
 * Turns an Android key code into the key code that projects use for key events (numeric MFACT
 * ACTEVN, KEYPRESSED). The projects come from Windows tools (backslash paths, COM ports, the
 * "Printer CE" server), so the common keys are given their Windows virtual-key codes; a key with
 * no such code keeps its Android code.
 */
class KeyMapper {
	static int mapKeyCode(int keyCode) {
		// Digits map to ASCII '0' to '9' (0x30 to 0x39), which are also their Windows codes.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		// Letters map to uppercase codes, so KEYCODE_C gives 0x43.
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
			return 'A' + keyCode - KeyEvent.KEYCODE_A;
		// F1 to F12 map to 0x70 to 0x7B, so F5 gives 0x74.
		if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12)
			return 0x70 + keyCode - KeyEvent.KEYCODE_F1;
		// Keypad digits map to 0x60 to 0x69, apart from the top-row digits.
		if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
			return 0x60 + keyCode - KeyEvent.KEYCODE_NUMPAD_0;
		switch (keyCode) {
		// Android's DEL is the backspace key; FORWARD_DEL below is the Delete key.
		case KeyEvent.KEYCODE_DEL:
			return 0x08;
		case KeyEvent.KEYCODE_TAB:
			return 0x09;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			return 0x0D;
		case KeyEvent.KEYCODE_ESCAPE:
			return 0x1B;
		case KeyEvent.KEYCODE_SPACE:
			return 0x20;
		case KeyEvent.KEYCODE_PAGE_UP:
			return 0x21;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			return 0x22;
		case KeyEvent.KEYCODE_MOVE_END:
			return 0x23;
		case KeyEvent.KEYCODE_MOVE_HOME:
			return 0x24;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 0x25;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 0x26;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 0x27;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 0x28;
		case KeyEvent.KEYCODE_INSERT:
			return 0x2D;
		case KeyEvent.KEYCODE_FORWARD_DEL:
			return 0x2E;
		default:
			return keyCode;
		}
	}
}
