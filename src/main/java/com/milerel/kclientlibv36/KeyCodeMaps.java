/*
 * Static integer mappings between key-code numberings, written as switch tables, plus a linear
 * membership test over a partly filled int array. mapKeyA and mapKeyB pass codes 0 to 79 through
 * almost unchanged. toNativeCode folds codes into a small range and returns -1 for codes it does
 * not map. fromNativeCode turns a sparse set of incoming codes into positive results inside the
 * 0–74 and 101–106 ranges. The methods share no state, so calls can come in any order. A code
 * without a case comes back negated, except in toNativeCode.
 */
package com.milerel.kclientlibv36;

/**
 * Holds only static members, and none of them keeps state between calls.
 */
public class KeyCodeMaps {
	/**
	 * Returns true when value occurs among the first size slots of list, scanning from index 0 and
	 * stopping at the first match. Slots from size onward are ignored, so size 0 always gives
	 * false. A size above list.length throws ArrayIndexOutOfBoundsException once the scan passes
	 * the end without a match. Example: list {3, 7, 7, 9} with size 2 and value 9 checks only 3
	 * and 7 and returns false.
	 */
	static boolean contains(int[] list, int size, int value) {
		boolean result = false;
		
		for (int i = 0; i < size; i++)
			if (list[i] == value) {
				result = true;
				// Duplicates do not matter, because the first hit settles the answer.
				break;
			}
		
		return result;
	}
	
	/**
	 * Passes codes 0 to 79 through unchanged and turns 108, 109 and 110 into 4, 8 and 12. Every
	 * other input, including 101 to 107, comes back negated, so mapKeyA(101) is -101. A negative
	 * input therefore yields a positive result: mapKeyA(-3) returns 3. Callers cannot treat every
	 * positive result as a code from the 0–79 range.
	 */
	static int mapKeyA(int keyCode) {
		switch(keyCode) {
		// Identity block: each case from 0 to 79 returns its own value.
		case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        case 6:
            return 6;
        case 7:
            return 7;
        case 8:
            return 8;
        case 9:
            return 9;
        case 10:
            return 10;
        case 11:
            return 11;
        case 12:
            return 12;
        case 13:
            return 13;
        case 14:
            return 14;
        case 15:
            return 15;
        case 16:
            return 16;
        case 17:
            return 17;
        case 18:
            return 18;
        case 19:
            return 19;
        case 20:
            return 20;
        case 21:
            return 21;
        case 22:
            return 22;
        case 23:
            return 23;
        case 24:
            return 24;
        case 25:
            return 25;
        case 26:
            return 26;
        case 27:
            return 27;
        case 28:
            return 28;
        case 29:
            return 29;
        case 30:
            return 30;
        case 31:
            return 31;
        case 32:
            return 32;
        case 33:
            return 33;
        case 34:
            return 34;
        case 35:
            return 35;
        case 36:
            return 36;
        case 37:
            return 37;
        case 38:
            return 38;
        case 39:
            return 39;
        case 40:
            return 40;
        case 41:
            return 41;
        case 42:
            return 42;
        case 43:
            return 43;
        case 44:
            return 44;
        case 45:
            return 45;
        case 46:
            return 46;
        case 47:
            return 47;
        case 48:
            return 48;
        case 49:
            return 49;
        case 50:
            return 50;
        case 51:
            return 51;
        case 52:
            return 52;
        case 53:
            return 53;
        case 54:
            return 54;
        case 55:
            return 55;
        case 56:
            return 56;
        case 57:
            return 57;
        case 58:
            return 58;
        case 59:
            return 59;
        case 60:
            return 60;
        case 61:
            return 61;
        case 62:
            return 62;
        case 63:
            return 63;
        case 64:
            return 64;
        case 65:
            return 65;
        case 66:
            return 66;
        case 67:
            return 67;
        case 68:
            return 68;
        case 69:
            return 69;
        case 70:
            return 70;
        case 71:
            return 71;
        case 72:
            return 72;
        case 73:
            return 73;
        case 74:
            return 74;
        case 75:
            return 75;
        case 76:
            return 76;
        case 77:
            return 77;
        case 78:
            return 78;
        case 79:
            return 79;
        // Codes 101 to 107 are listed but give the same result as the default branch.
        case 101:
            return -keyCode;
        case 102:
            return -keyCode;
        case 103:
            return -keyCode;
        case 104:
            return -keyCode;
        case 105:
            return -keyCode;
        case 106:
            return -keyCode;
        case 107:
            return -keyCode;
        // Only these three codes above 79 map to a positive value, folding onto 4, 8 and 12 of the
        // identity block.
        case 108:
            return 4;
        case 109:
            return 8;
        case 110:
            return 12;
        default:
            // Unmapped codes are returned negated
            return -keyCode;
		}
	}

	/**
	 * Passes 0 to 79 through as mapKeyA does, except that 6 maps to 5 and 7 maps to 6. Nothing
	 * from 80 up is mapped, so 108 gives -108 here while mapKeyA gives 4.
	 */
	static int mapKeyB(int keyCode) {
		switch(keyCode) {
		case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        // With case 5 above, two inputs share the result 5, so a result here cannot be traced back
        // to a single input.
        case 6:
            return 5;
        case 7:
            return 6;
        case 8:
            return 8;
        case 9:
            return 9;
        case 10:
            return 10;
        case 11:
            return 11;
        case 12:
            return 12;
        case 13:
            return 13;
        case 14:
            return 14;
        case 15:
            return 15;
        case 16:
            return 16;
        case 17:
            return 17;
        case 18:
            return 18;
        case 19:
            return 19;
        case 20:
            return 20;
        case 21:
            return 21;
        case 22:
            return 22;
        case 23:
            return 23;
        case 24:
            return 24;
        case 25:
            return 25;
        case 26:
            return 26;
        case 27:
            return 27;
        case 28:
            return 28;
        case 29:
            return 29;
        case 30:
            return 30;
        case 31:
            return 31;
        case 32:
            return 32;
        case 33:
            return 33;
        case 34:
            return 34;
        case 35:
            return 35;
        case 36:
            return 36;
        case 37:
            return 37;
        case 38:
            return 38;
        case 39:
            return 39;
        case 40:
            return 40;
        case 41:
            return 41;
        case 42:
            return 42;
        case 43:
            return 43;
        case 44:
            return 44;
        case 45:
            return 45;
        case 46:
            return 46;
        case 47:
            return 47;
        case 48:
            return 48;
        case 49:
            return 49;
        case 50:
            return 50;
        case 51:
            return 51;
        case 52:
            return 52;
        case 53:
            return 53;
        case 54:
            return 54;
        case 55:
            return 55;
        case 56:
            return 56;
        case 57:
            return 57;
        case 58:
            return 58;
        case 59:
            return 59;
        case 60:
            return 60;
        case 61:
            return 61;
        case 62:
            return 62;
        case 63:
            return 63;
        case 64:
            return 64;
        case 65:
            return 65;
        case 66:
            return 66;
        case 67:
            return 67;
        case 68:
            return 68;
        case 69:
            return 69;
        case 70:
            return 70;
        case 71:
            return 71;
        case 72:
            return 72;
        case 73:
            return 73;
        case 74:
            return 74;
        case 75:
            return 75;
        case 76:
            return 76;
        case 77:
            return 77;
        case 78:
            return 78;
        case 79:
            return 79;
        // Reached for every input outside 0 to 79, for example 80 returns -80 and -2 returns 2.
        default:
            // Unmapped codes are returned negated
            return -keyCode;

		}
	}
	
	/**
	 * Folds codes into the output range -1 to 43, where many inputs share one result: 1, 5, 9, 47
	 * and 55 all return 10. -1 marks codes with no counterpart. That covers listed ones such as 14
	 * and 75 to 79 and every code without a case, so a caller must check for -1 before using the
	 * result. The outputs are not the numbers fromNativeCode switches on: fromNativeCode(10) falls
	 * to its default and returns -10.
	 */
	static int toNativeCode(int keyCode) {
		switch(keyCode) {
		case 0:
            return 0;
        case 1:
        case 5:
        case 9:
        case 47:
        case 55:
            return 10;
        case 2:
            return 9;
        // 3, 10 and 11 give 19, and 7, 49 and 57 below also give 19, so six inputs share that
        // result.
        case 3:
        case 10:
        case 11:
            return 19;
        case 4:
        case 8:
        case 12:
            return 20;
        case 6:
            return 9;
        case 7:
            return 19;
        case 37:
            return 18;
        case 13:
            return 4;
        // This is the same -1 the default branch returns. Inputs 14, 16, 18, 20, 43 to 45, 51 to
        // 53, 75 to 79, 104, 105 and 107 all produce it.
        case 14:
            return -1;
        case 15:
            return 11;
        case 16:
            return -1;
        case 17:
            return 36;
        case 18:
            return -1;
        case 19:
            return 1;
        case 20:
            return -1;
        case 21:
            return 31;
        case 22:
            return 37;
        case 23:
            return 3;
        case 24:
            return 41;
        case 25:
            return 6;
        case 26:
            return 2;
        case 27:
            return 40;
        case 28:
            return 5;
        case 29:
            return 4;
        case 30:
            return 27;
        case 31:
            return 27;
        case 32:
            return 27;
        case 33:
            return 15;
        case 34:
            return 3;
        case 35:
            return 22;
        case 36:
            return 13;
        case 38:
            return 18;
        case 39:
            return 18;
        case 40:
            return 8;
        case 41:
            return 17;
        case 42:
            return 12;
        case 43:
            return -1;
        case 44:
            return -1;
        case 45:
            return -1;
        case 46:
            return 3;
        case 48:
            return 9;
        case 49:
            return 19;
        case 50:
            return 20;
        case 51:
            return -1;
        case 52:
            return -1;
        case 53:
            return -1;
        case 54:
            return 3;
        case 56:
            return 9;
        case 57:
            return 19;
        case 58:
            return 20;
        case 59:
        case 60:
        case 72:
        case 73:
            return 3;
        case 61:
            return 16;
        case 62:
            return 29;
        case 63:
            return 23;
        case 64:
            return 24;
        case 65:
            return 25;
        case 66:
            return 28;
        case 67:
            return 30;
        case 68:
            return 38;
        case 69:
            return 39;
        case 70:
            return 32;
        case 71:
            return 33;
        case 74:
            // 74 maps to 0, the same result as input 0, so a result of 0 does not tell the two
            // apart.
            return 0;
        case 75:
        case 76:
        case 77:
        case 78:
        case 79:
            return -1;
        // Of the codes above 79, only 101 to 110 are listed. 108, 109 and 110 all give 21, and 106
        // gives 23, the same as 63.
        case 101:
            return 26;
        case 102:
            return 43;
        case 103:
            return 34;
        case 104:
            return -1;
        case 105:
            return -1;
        case 106:
            return 23;
        case 107:
            return -1;
        case 108:
            return 21;
        case 109:
            return 21;
        case 110:
            return 21;
        // Any other code, negative ones included, yields -1 rather than a negated value, unlike
        // the other three methods.
        default:
            return -1;

		}
	}
	
	/**
	 * Translates a sparse set of inputs, 0 and selected codes from 60 to 122, into codes inside
	 * the ranges the other methods switch on. For example, fromNativeCode(60) is 103 and
	 * fromNativeCode(100) is 1. Inputs without a case are negated, so fromNativeCode(62) returns
	 * -62. For a positive input, a result below zero therefore signals an unmapped code.
	 */
	static int fromNativeCode(int keyCode) {
		switch(keyCode) {
		case 0:
            return 0;
        case 60:
            return 103;
        case 61:
            return 71;
        case 63:
            return 69;
        case 65:
            return 65;
        case 66:
            return 106;
        case 67:
            return 64;
        case 68:
            return 2;
        case 69:
            return 4;
        case 73:
            return 34;
        case 74:
            return 66;
        case 75:
            return 67;
        case 76:
            return 62;
        case 80:
            return 61;
        case 81:
            return 68;
        case 82:
            return 36;
        case 84:
            return 70;
        // 90 and 122 both return 74, so two inputs share this result.
        case 90:
            return 74;
        case 97:
            return 19;
        case 98:
            return 13;
        case 99:
            return 102;
        case 100:
            return 1;
        case 101:
            return 15;
        case 102:
            return 101;
        case 103:
            return 21;
        case 104:
            return 26;
        case 105:
            return 25;
        case 106:
            return 23;
        case 108:
            return 28;
        case 109:
            return 17;
        case 110:
            return 22;
        case 111:
            return 24;
        // 113 is listed but returns -113, exactly what the default branch would give.
        case 113:
            return -113;
        case 114:
            return 33;
        case 115:
            return 41;
        case 116:
            return 27;
        case 119:
            return 40;
        case 120:
            return 42;
        case 121:
            return 37;
        case 122:
            return 74;
        // Also covers every input below 60 other than 0, for example 5 returns -5.
        default:
            return -keyCode;
		}
	}
}
