package com.milerel.kclientlibv36;

import android.graphics.Rect;

public class Code128Barcode extends BarcodeRenderer {
	boolean useFnc1;
	int codeSet = 0;
	
	/**
	 * Indexed by character code; a value of -1 means the character has no symbol in that set.
	 * Codes 195 to 206 map to values 95 to 106, so the marker characters written by encodeText map
	 * to control values: 199 to 99 (to C), 200 to 100 (to B), 201 to 101 (to A) and 202 to 102
	 * (FNC1). Character codes above 206 fall outside both tables.
	 */
	static int [][] codeTables = new int[][] {
		// Code set A
		new int[] {
			64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,
			80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,
			0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,
			16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,
			32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,
			48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,95,96,97,98,99,100,101,102,103,104,105,106
		},
		// Code set B
		new int[] {
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,
			16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,
			32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,
			48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
			64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,
			80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,95,96,97,98,99,100,101,102,103,104,105,106
			},
		};

	public Code128Barcode() {
		codeType = 4;
	}

	// Characters from 195 upward have no data symbol in set A or B.
	private static int lookup(int set, char c) {
		return c < 195 ? codeTables[set][c] : -1;
	}

	void drawBarcode() {
		// The checksum must be taken before drawing, because the loop below changes codeSet as it
		// meets switch symbols; computeChecksum walks the same path on its own copy.
		int check = computeChecksum();
		
		// Start symbols 103, 104 and 105 select sets A, B and C; codeSet holds the start set
		// chosen by encodeText.
		if (codeSet == 0) drawPattern(getPattern(103));
		else
		if (codeSet == 1) drawPattern(getPattern(104));
		else 
		if (codeSet == 2) drawPattern(getPattern(105));
		
		if (useFnc1)
			drawPattern(getPattern(102));
		
		int i = 0;
		while (i < text.length()) {
			if (codeSet == 2) {
				// we are in Code C
				if (codeTables[0][text.charAt(i)] == 101) {
					drawPattern(getPattern(101));
					++i;
					codeSet = 0;
					continue;
				}
				if (codeTables[0][text.charAt(i)] == 100) {
					drawPattern(getPattern(100));
					++i;
					codeSet = 1;
					continue;
				}
				if (codeTables[0][text.charAt(i)] == 102) {
					drawPattern(getPattern(102));
					++i;
					continue;
				}
				// Two digits form one symbol, so "42" draws value 42 and advances i by 2.
				drawPattern(getPattern(StringUtils.parseIntSafe(StringUtils.mid(text, i, 2))));
				i += 2;
				continue;
			}
			int textval = text.charAt(i);
			// A char is never negative in Java, so this mask never changes textval.
			if (textval < 0) textval &= 255;
			int pos = codeTables[codeSet][textval];
			
			drawPattern(getPattern(pos));
			++i;
			// Only a switch symbol changes the set; any other value is a plain data symbol.
			if (codeSet == 0) {
				if (pos == 100) codeSet = 1; else			// switch to code set B
				if (pos == 99) codeSet = 2;					// switch to code set C
				continue;
			}
			if (codeSet == 1) {
				if (pos == 101) codeSet = 0; else			// switch to code set A
				if (pos == 99) codeSet = 2;					// switch to code set C
				continue;
			}
			// Shift character: the next character belongs to the other code set
			if (pos == 98) {
				// Retrieve the value of the next character in the compatible set
				if (codeSet == 0)
					textval = codeTables[1][text.charAt(i)];
				else
					textval = codeTables[0][text.charAt(i)];
				// Draw the shift character and skip the next character
				drawPattern(getPattern(pos));
				++i;
			}
		}
		// The check symbol is drawn before the stop symbol, which has 13 modules instead of 11.
		drawPattern(getPattern(check));
		drawPattern(getPattern(106));
	}

	/**
	 * Each 'b' or 's' is one module, narrowBar wide, drawn in opaque black (0xFF000000) or white
	 * (-1). quietZoneX moves forward after every module, so successive patterns join without a
	 * gap.
	 */
	void drawPattern(String pt) {
		int t = quietZoneX;
		for (int i = 0; i < pt.length(); ++i) {
			int ccx = 0;
			// black bar, white space
			if (pt.charAt(i) == 'b') ccx = -16777216; else ccx = -1;
			paint.setColor(ccx);
			canvas.drawRect(new Rect(quietZoneX, quietZoneY, quietZoneX + narrowBar, quietZoneY + barHeight), paint);

			quietZoneX += narrowBar;
		}
	}
	
	/**
	 * Maps a symbol value from 0 to 106 to its bar and space modules; any other value yields an
	 * empty string, which draws nothing.
	 */
	String getPattern(int pos) {
		String pt = "";
		
		switch (pos) {
		case 0:
			pt = "bbsbbssbbss";
			break;
		case 1:
			pt = "bbssbbsbbss";
			break;
		case 2:
			pt = "bbssbbssbbs";
			break;
		case 3:
			pt = "bssbssbbsss";
			break;
		case 4:
			pt = "bssbsssbbss";
			break;
		case 5:
			pt = "bsssbssbbss";
			break;
		case 6:
			pt = "bssbbssbsss";
			break;
		case 7:
			pt = "bssbbsssbss";
			break;
		case 8:
			pt = "bsssbbssbss";
			break;
		case 9:
			pt = "bbssbssbsss";
			break;
		case 10:
			pt = "bbssbsssbss";
			break;
		case 11:
			pt = "bbsssbssbss";
			break;
		case 12:
			pt = "bsbbssbbbss";
			break;
		case 13:
			pt = "bssbbsbbbss";
			break;
		case 14:
			pt = "bssbbssbbbs";
			break;
		case 15:
			pt = "bsbbbssbbss";
			break;
		case 16:
			pt = "bssbbbsbbss";
			break;
		case 17:
			pt = "bssbbbssbbs";
			break;
		case 18:
			pt = "bbssbbbssbs";
			break;
		case 19:
			pt = "bbssbsbbbss";
			break;
		case 20:
			pt = "bbssbssbbbs";
			break;
		case 21:
			pt = "bbsbbbssbss";
			break;
		case 22:
			pt = "bbssbbbsbss";
			break;
		case 23:
			pt = "bbbsbbsbbbs";
			break;
		case 24:
			pt = "bbbsbssbbss";
			break;
		case 25:
			pt = "bbbssbsbbss";
			break;
		case 26:
			pt = "bbbssbssbbs";
			break;
		case 27:
			pt = "bbbsbbssbss";
			break;
		case 28:
			pt = "bbbssbbsbss";
			break;
		case 29:
			pt = "bbbssbbssbs";
			break;
		case 30:
			pt = "bbsbbsbbsss";
			break;
		case 31:
			pt = "bbsbbsssbbs";
			break;
		case 32:
			pt = "bbsssbbsbbs";
			break;
		case 33:
			pt = "bsbsssbbsss";
			break;
		case 34:
			pt = "bsssbsbbsss";
			break;
		case 35:
			pt = "bsssbsssbbs";
			break;
		case 36:
			pt = "bsbbsssbsss";
			break;
		case 37:
			pt = "bsssbbsbsss";
			break;
		case 38:
			pt = "bsssbbsssbs";
			break;
		case 39:
			pt = "bbsbsssbsss";
			break;
		case 40:
			pt = "bbsssbsbsss";
			break;
		case 41:
			pt = "bbsssbsssbs";
			break;
		case 42:
			pt = "bsbbsbbbsss";
			break;
		case 43:
			pt = "bsbbsssbbbs";
			break;
		case 44:
			pt = "bsssbbsbbbs";
			break;
		case 45:
			pt = "bsbbbsbbsss";
			break;
		case 46:
			pt = "bsbbbsssbbs";
			break;
		case 47:
			pt = "bsssbbbsbbs";
			break;
		case 48:
			pt = "bbbsbbbsbbs";
			break;
		case 49:
			pt = "bbsbsssbbbs";
			break;
		case 50:
			pt = "bbsssbsbbbs";
			break;
		case 51:
			pt = "bbsbbbsbsss";
			break;
		case 52:
			pt = "bbsbbbsssbs";
			break;
		case 53:
			pt = "bbsbbbsbbbs";
			break;
		case 54:
			pt = "bbbsbsbbsss";
			break;
		case 55:
			pt = "bbbsbsssbbs";
			break;
		case 56:
			pt = "bbbsssbsbbs";
			break;
		case 57:
			pt = "bbbsbbsbsss";
			break;
		case 58:
			pt = "bbbsbbsssbs";
			break;
		case 59:
			pt = "bbbsssbbsbs";
			break;
		case 60:
			pt = "bbbsbbbbsbs";
			break;
		case 61:
			pt = "bbssbssssbs";
			break;
		case 62:
			pt = "bbbbsssbsbs";
			break;
		case 63:
			pt = "bsbssbbssss";
			break;
		case 64:
			pt = "bsbssssbbss";
			break;
		case 65:
			pt = "bssbsbbssss";
			break;
		case 66:
			pt = "bssbssssbbs";
			break;
		case 67:
			pt = "bssssbsbbss";
			break;
		case 68:
			pt = "bssssbssbbs";
			break;
		case 69:
			pt = "bsbbssbssss";
			break;
		case 70:
			pt = "bsbbssssbss";
			break;
		case 71:
			pt = "bssbbsbssss";
			break;
		case 72:
			pt = "bssbbssssbs";
			break;
		case 73:
			pt = "bssssbbsbss";
			break;
		case 74:
			pt = "bssssbbssbs";
			break;
		case 75:
			pt = "bbssssbssbs";
			break;
		case 76:
			pt = "bbssbsbssss";
			break;
		case 77:
			pt = "bbbbsbbbsbs";
			break;
		case 78:
			pt = "bbssssbsbss";
			break;
		case 79:
			pt = "bsssbbbbsbs";
			break;
		case 80:
			pt = "bsbssbbbbss";
			break;
		case 81:
			pt = "bssbsbbbbss";
			break;
		case 82:
			pt = "bssbssbbbbs";
			break;
		case 83:
			pt = "bsbbbbssbss";
			break;
		case 84:
			pt = "bssbbbbsbss";
			break;
		case 85:
			pt = "bssbbbbssbs";
			break;
		case 86:
			pt = "bbbbsbssbss";
			break;
		case 87:
			pt = "bbbbssbsbss";
			break;
		case 88:
			pt = "bbbbssbssbs";
			break;
		case 89:
			pt = "bbsbbsbbbbs";
			break;
		case 90:
			pt = "bbsbbbbsbbs";
			break;
		case 91:
			pt = "bbbbsbbsbbs";
			break;
		case 92:
			pt = "bsbsbbbbsss";
			break;
		case 93:
			pt = "bsbsssbbbbs";
			break;
		case 94:
			pt = "bsssbsbbbbs";
			break;
		case 95:
			pt = "bsbbbbsbsss";
			break;
		case 96:
			pt = "bsbbbbsssbs";
			break;
		case 97:
			pt = "bbbbsbsbsss";
			break;
		case 98:
			pt = "bbbbsbsssbs";
			break;
		case 99:
			pt = "bsbbbsbbbbs";
			break;
		case 100:
			pt = "bsbbbbsbbbs";
			break;
		case 101:
			pt = "bbbsbsbbbbs";
			break;
		case 102:
			pt = "bbbbsbsbbbs";
			break;
		case 103:
			pt = "bbsbssssbss";
			break;
		case 104:
			pt = "bbsbssbssss";
			break;
		case 105:
			pt = "bbsbssbbbss";
			break;
		case 106:
			pt = "bbsssbbbsbsbb";
			break;
		}
		return pt;
	}

	/**
	 * The start value counts with weight 1 and the first data symbol also gets weight 1. The sum
	 * is taken modulo 103. For example, start B (104) followed by "A" (33 at weight 1) gives 137,
	 * and 137 % 103 = 34.
	 */
	int computeChecksum() {
		int ck = 0;
		int weight = 1;
		int nValue = 0;
		// work on a copy so the current code set is left untouched
		int set = 0;
		
		if (codeSet == 0) { ck = 103; set = 0; } else
		if (codeSet == 1) { ck = 104; set = 1; } else
		if (codeSet == 2) { ck = 105; set = 2; }
		
		int i = 0;
		
		// FNC1 takes data position 1, so the first text symbol gets weight 2.
		if (useFnc1) {
			ck += 102;
			weight = 2;
		}
		
		while (i < text.length()) {
			if (set == 2) {
				// we are in Code C
				if (codeTables[0][text.charAt(i)] == 101) {
					ck += 101 * weight;
					++i;
					++weight;
					set = 0;
					continue;
				}
				if (codeTables[0][text.charAt(i)] == 100) {
					ck += 100 * weight;
					++i;
					++weight;
					set = 1;
					continue;
				}
				if (codeTables[0][text.charAt(i)] == 102) {
					ck += 102 * weight;
					++i;
					++weight;
					continue;
				}
				
				nValue = StringUtils.parseIntSafe(StringUtils.mid(text, i, 2));
				// In set C, a digit pair is one symbol with one weight, matching the drawing loop.
				ck += (nValue) * weight++;
				i += 2;
				continue;
			}
			
			// get the value for this character in the current code set
			int textval = text.charAt(i);
			if (textval < 0) textval &= 255;
			nValue = codeTables[set][textval];
			
			ck += (nValue) * weight++;
			++i;
			if (set == 0) {
				if (nValue == 100) set = 1; else			// switch to code set B
				if (nValue == 99) set = 2;					// switch to code set C
				continue;
			}
			if (set == 1) {
				if (nValue == 101) set = 0; else			// switch to code set A
				if (nValue == 99) set = 2;					// switch to code set C
				continue;
			}
			// Shift character: the next character belongs to the other code set
			if (nValue == 98) {
				// Retrieve the value of the next character in the compatible set
				if (set == 0)
					nValue = codeTables[1][text.charAt(i)];
				else
					nValue = codeTables[0][text.charAt(i)];
				// Add the value of the next character
				ck += (nValue) * weight++;
				++i;
			}
		}
		int rem = ck % 103;
		return rem;
	}
	
	/**
	 * Rewrites str into txt using marker characters 199 to 202 for switches and FNC1, and counts
	 * in len the number of symbols between the start and the check symbol.
	 */
	void encodeText(String str, double barWidth, double barHeight, BarcodeOptions parent, BitmapHolder holder
		, int codeType, int quietZoneX, int quietZoneY, int bitmapWidth, int bitmapHeight, boolean useFnc1, char fnc1Char) {
		
		this.useFnc1 = useFnc1;
		boolean needC = false;
		int matchA = 0;
		int matchB = 0;
		String txt = "";
		// Set C is used at the start only when the first two characters are digits.
		if (str.length() >= 2) {
			char first = str.charAt(0);
			if (first >= '0' && first <= '9') {
				char second = str.charAt(1);
				if (second >= '0' && second <= '9')
					needC = true;
			}
		}
		
		// Determine the initial code set
		int startSet;
		if (needC) {
			startSet = 2;
		} else {
			// If set B has no symbol for the first character, the barcode starts in set A.
			if (lookup(1, str.charAt(0)) == -1)		// if we can't start in code set B
				startSet = 0;
			else
				startSet = 1;
		}
		int set = startSet;
		int len = 0;
		for (int i = 0; i < str.length(); ++i) {
			needC = false;
			// A digit pair is only checked when a next character exists, so a trailing single
			// digit is coded in set A or B.
			if (i < str.length() - 1) {
				char first = str.charAt(i);
				if (first >= '0' && first <= '9') {
					char second = str.charAt(i + 1);
					if (second >= '0' && second <= '9')
						needC = true;
				}
			}
			if (needC) {
				// Character at i and i+1 are both numeric
				if (set == 2) {
					// A digit pair already in set C adds one symbol, so len grows by 1.
					txt += str.charAt(i);
					txt += str.charAt(i + 1);
					++i;
					++len;
				} else {
					// Switching into C costs one switch symbol plus one pair symbol, so len grows
					// by 2.
					txt += String.valueOf((char)199);	// switch to code set C
					txt += str.charAt(i);
					txt += str.charAt(i + 1);
					++i;
					len += 2;
					set = 2;
				}
			} else {
				// we have a non-numeric character
				if (useFnc1 && str.charAt(i) == fnc1Char) {
					// FNC1 character in string
					txt += String.valueOf((char)202);
					++len;
				} else {
				
					if (set == 2) {
						// We are in Code C
						matchA = lookup(0, str.charAt(i));
						if (matchA == -1) {
							// couldn't find corresponding character in set A, let's try set B, then
							matchB = lookup(1, str.charAt(i));
							if (matchB != -1) {
								// found in Set B, let's switch to Set B
								txt += String.valueOf((char)200);
								// A switch followed by the character adds two symbols to len.
								txt += str.charAt(i);
								++len;
								++len;
								set = 1;
							}
						} else {
							// found in set A, let's switch to set A
							txt += String.valueOf((char)201);
							txt += str.charAt(i);
							++len;
							++len;
							set = 0;
						}
					} else {
						int checkit = lookup(set, str.charAt(i));
						if (checkit == -1) {
							// The character is not defined in the current code page, let's manage
							if (set == 0) {
								// We are in set A
								matchA = lookup(1, str.charAt(i));
								if (matchA == -1) {
									// not in set B either: the character is skipped
								} else {
									// found in set B, let's switch to set B
									txt += String.valueOf((char)200);
									txt += str.charAt(i);
									++len;
									++len;
									set = 1;
								}
							} else {
								// We are in set B
								matchB = lookup(0, str.charAt(i));
								if (matchB == -1) {
									// not in set A either: the character is skipped
								} else {
									// found in set A, let's switch to set A
									txt += String.valueOf((char)201);
									txt += str.charAt(i);
									++len;
									++len;
									set = 0;
								}
							}
						} else {
							// The character is available in the current Set, add it
							txt += str.charAt(i);
							++len;
						}
					}
				}
			}
		}
		
		// This counts the leading FNC1 that drawBarcode draws right after the start symbol.
		if (useFnc1) 
			++len;
		
		super.configure(txt, barWidth, barHeight, parent, holder, codeType, quietZoneX, quietZoneY, bitmapWidth, bitmapHeight, len, 3.0);
		// This is set after configure, so drawing and the checksum both begin in the chosen start
		// set.
		codeSet = startSet;
	}
}
