/*
 * Renders a string of digits as bars on the inherited canvas. encode draws a start pattern, then
 * one ten-letter pattern for each pair of digits, then an end pattern, and passes each one to
 * drawPattern. getPattern picks the pattern for a pair as a string of 'n' and 'w', and drawPattern
 * turns each letter into a rectangle that is narrowBar or wideBar wide. The inherited quietZoneX
 * field serves as the running pen position, so the calls must run in this order, and afterwards
 * the field sits at the right edge of the last element drawn.
 */
package com.milerel.kclientlibv36;

import android.graphics.Color;
import android.graphics.Rect;

// interleaved 2 of 5 barcode drawer
public class Interleaved2of5Drawer extends BarcodeRenderer
	{
	// constructor
	public Interleaved2of5Drawer()
		{
		// Records this renderer's code type in the inherited field as soon as the object is built.
		codeType = 2;
		}
	
	/**
	 * Precondition: text holds only ASCII digits and has an even length; with an odd length,
	 * charAt(index + 1) throws StringIndexOutOfBoundsException on the last pair.
	 */
	void encode()
		{
		// beginning of barcode 
        drawPattern("nnnn");
        // Steps two characters at a time because each pattern carries a whole pair of digits.
        for (int index = 0; index < text.length(); index+=2)  
        	{
            // Folds the pair into one number from 0 to 99, for example "47" gives 10*4 + 7 = 47. A
            // character that is not a digit can push the value outside 0 to 99, and getPattern
            // then returns an empty string, so nothing is drawn for that pair.
            int txindex = (10 * (text.charAt(index) - '0')) + (text.charAt(index + 1) - '0');
            // The next pattern starts where the previous one ended because drawPattern never
            // resets quietZoneX.
            drawPattern(getPattern(txindex));
        	}
        // end of barcode 
        drawPattern("wnn");
		}
	
	/**
	 * Draws the letters from left to right, starting at the current quietZoneX. Even positions are
	 * black bars and odd positions are white spaces, so "wnn" paints a wide black bar, a narrow
	 * white gap and a narrow black bar. The colour choice restarts at index 0 on every call, so
	 * each pattern begins on a black element.
	 */
	void drawPattern(String pattern)
		{
		// width of the current bar
		int uw;
		
		// starting x-coordinate for bar
		int x = quietZoneX;
		// Picked from the letter's position only, so the same letter can be a bar or a space
		// depending on where it falls.
		int color;
		
		// loop through pattern
		for (int index = 0; index < pattern.length(); index++)
			{
			// narrow?
		    if (pattern.charAt(index) == 'n')
		        uw = narrowBar; 
		    else
		        uw = wideBar; 
		    
		    // paint this bar
		    if (index % 2 == 0)
		        color = Color.BLACK;
		    else
		        color = Color.WHITE;
		    
		    // Spaces are painted white rather than skipped, so they cover whatever the canvas
		    // already held in that spot.
		    paint.setColor(color);
		    // Each rectangle is barHeight tall from quietZoneY and as wide as its element.
		    // quietZoneX then moves right by that width: with narrowBar 2, the start pattern
		    // "nnnn" moves it 2+2+2+2 = 8 pixels.
		    canvas.drawRect(new Rect(quietZoneX, quietZoneY, 
		    		quietZoneX + uw, quietZoneY + barHeight), paint);
  
		    // update offset
		    quietZoneX += uw;
			}
		}
	
	// returns pattern for interleaved 2 of 5 characters
	// n = narrow and w = wide
	String getPattern(int number)
		{
		// This empty value is what the caller gets for any number with no matching case, including
		// anything outside 0 to 99.
		String value = "";
		
		// The cases return ten-letter patterns, which drawPattern reads as alternating black and
		// white elements; the comment above each case names the digit pair it encodes.
		switch(number)
			{
			// "0 0"
			case 0:
				value = "nnnnwwwwnn";
				break;
			// 0 1
			case 1:
				value = "nwnnwnwnnw";
				break;
			// 0 2
			case 2:
				value = "nnnwwnwnnw";
				break;
			// 0 3
			case 3:
				value = "nwnwwnwnnn";
				break;
			// 0 4
			case 4:
				value = "nnnnwwwnnw";
				break;
			// 0 5
			case 5:
				value = "nwnnwwwnnn";
				break;
			// 0 6
			case 6:
				value = "nnnwwwwnnn";
				break;
			// 0 7
			case 7:
				value = "nnnnwnwwnw";
				break;
			// 0 8
			case 8:
				value = "nwnnwnwwnn";
				break;
			// 0 9
			case 9:
				value = "nnnwwnwwnn";
				break;
			// 1 0
			case 10:
				value = "wnnnnwnwwn";
				break;
			// 1 1
			case 11:
				value = "wwnnnnnnww";
				break;
			// 1 2
			case 12:
				value = "wnnwnnnnww";
				break;
			// 1 3
			case 13:
				value = "wwnwnnnnwn";
				break;
			// 1 4
			case 14:
				value = "wnnnnwnnww";
				break;
			// 1 5
			case 15:
				value = "wwnnnwnnwn";
				break;
			// 1 6
			case 16:
				value = "wnnwnwnnwn";
				break;
			// 1 7
			case 17:
				value = "wnnnnnnwww";   
				break;
			// 1 8
			case 18:
				value = "wwnnnnnwwn";
				break;
			// 1 9
			case 19:
				value = "wnnwnnnwwn";
				break;
			// 2 0
			case 20:
				value = "nnwnnwnwwn";
				break;
			// 2 1
			case 21:
				value = "nwwnnnnnww";
				break;
			// 2 2
			case 22:
				value = "nnwwnnnnww";
				break;
			// 2 3
			case 23:
				value = "nwwwnnnnwn";
				break;
			// 2 4
			case 24:
				value = "nnwnnwnnww";
				break;
			// 2 5
			case 25:
				value = "nwwnnwnnwn";
				break;
			// 2 6
			case 26:
				value = "nnwwnwnnwn";
				break;
			// 2 7
			case 27:
				value = "nnwnnnnwww";		
				break;
			// 2 8
			case 28:
				value = "nwwnnnnwwn";
				break;
			// 2 9
			case 29:
				value = "nnwwnnnwwn";
				break;
			// 3 0
			case 30:
				value = "wnwnnwnwnn";
				break;
			// 3 1
			case 31:
				value = "wwwnnnnnnw";
				break;
			// 3 2
			case 32:
				value = "wnwwnnnnnw";
				break;
			// 3 3
			case 33:
				value = "wwwwnnnnnn";
				break;
			// 3 4
			case 34:
				value = "wnwnnwnnnw";
				break;
			// 3 5
			case 35:
				value = "wwwnnwnnnn";
				break;
			// 3 6
			case 36:
				value = "wnwwnwnnnn";
				break;
			// 3 7
			case 37:
				value = "wnwnnnnwnw";		
				break;
			// 3 8
			case 38:
				value = "wwwnnnnwnn";
				break;
			// 3 9
			case 39:
				value = "wnwwnnnwnn";
				break;
			// 4 0
			case 40:
				value = "nnnnwwnwwn";
				break;
			// 4 1
			case 41:
				value = "nwnnwnnnww";
				break;
			// 4 2
			case 42:
				value = "nnnwwnnnww";
				break;
			// 4 3
			case 43:
				value = "nwnwwnnnwn";
				break;
			// 4 4
			case 44:
				value = "nnnnwwnnww";
				break;
			// 4 5
			case 45:
				value = "nwnnwwnnwn";
				break;
			// 4 6
			case 46:
				value = "nnnwwwnnwn";
				break;
			// 4 7
			case 47:
				value = "nnnnwnnwww";		
				break;
			// 4 8
			case 48:
				value = "nwnnwnnwwn";
				break;
			// 4 9
			case 49:
				value = "nnnwwnnwwn";
				break;
			// 5 0
			case 50:
				value = "wnnnwwnwnn";
				break;
			// 5 1
			case 51:
				value = "wwnnwnnnnw";
				break;
			// 5 2
			case 52:
				value = "wnnwwnnnnw";
				break;
			// 5 3
			case 53:
				value = "wwnwwnnnnn";
				break;
			// 5 4
			case 54:
				value = "wnnnwwnnnw";
				break;
			// 5 5
			case 55:
				value = "wwnnwwnnnn";
				break;
			// 5 6
			case 56:
				value = "wnnwwwnnnn";
				break;
			// 5 7
			case 57:
				value = "wnnnwnnwnw";	
				break;
			// 5 8
			case 58:
				value = "wwnnwnnwnn";
				break;
			// 5 9
			case 59:
				value = "wnnwwnnwnn";
				break;
			// 6 0
			case 60:
				value = "nnwnwwnwnn";
				break;
			// 6 1
			case 61:
				value = "nwwnwnnnnw";
				break;
			// 6 2
			case 62:
				value = "nnwwwnnnnw";
				break;
			// 6 3
			case 63:
				value = "nwwwwnnnnn";
				break;
			// 6 4
			case 64:
				value = "nnwnwwnnnw";
				break;
			// 6 5
			case 65:
				value = "nwwnwwnnnn";
				break;
			// 6 6
			case 66:
				value = "nnwwwwnnnn";
				break;
			// 6 7
			case 67:
				value = "nnwnwnnwnw";	
				break;
			// 6 8
			case 68:
				value = "nwwnwnnwnn";
				break;
			// 6 9
			case 69:
				value = "nnwwwnnwnn";
				break;
			// 7 0
			case 70:
				value = "nnnnnwwwwn";
				break;
			// 7 1
			case 71:
				value = "nwnnnnwnww";
				break;
			// 7 2
			case 72:
				value = "nnnwnnwnww";
				break;
			// 7 3
			case 73:
				value = "nwnwnnwnwn";
				break;
			// 7 4
			case 74:
				value = "nnnnnwwnww";
				break;
			// 7 5
			case 75:
				value = "nwnnnwwnwn";
				break;
			// 7 6
			case 76:
				value = "nnnwnwwnwn";
				break;
			// 7 7
			case 77:
				value = "nnnnnnwwww";		
				break;
			// 7 8
			case 78:
				value = "nwnnnnwwwn";
				break;
			// 7 9
			case 79:
				value = "nnnwnnwwwn";
				break;
			// 8 0
			case 80:
				value = "wnnnnwwwnn";
				break;
			// 8 1
			case 81:
				value = "wwnnnnwnnw";
				break;
			// 8 2
			case 82:
				value = "wnnwnnwnnw";
				break;
			// 8 3
			case 83:
				value = "wwnwnnwnnn";
				break;
			// 8 4
			case 84:
				value = "wnnnnwwnnw";
				break;
			// 8 5
			case 85:
				value = "wwnnnwwnnn";
				break;
			// 8 6
			case 86:
				value = "wnnwnwwnnn";
				break;
			// 8 7
			case 87:
				value = "wnnnnnwwnw";
				break;	
			// 8 8
			case 88:
				value = "wwnnnnwwnn";
				break;
			// 8 9
			case 89:
				value = "wnnwnnwwnn";
				break;
			// 9 0
			case 90:
				value = "nnwnnwwwnn";
				break;
			// 9 1
			case 91:
				value = "nwwnnnwnnw";
				break;
			// 9 2
			case 92:
				value = "nnwwnnwnnw";
				break;
			// 9 3
			case 93:
				value = "nwwwnnwnnn";
				break;
			// 9 4
			case 94:
				value = "nnwnnwwnnw";
				break;
			// 9 5
			case 95:
				value = "nwwnnwwnnn";
				break;
			// 9 6
			case 96:
				value = "nnwwnwwnnn";
				break;
			// 9 7
			case 97:
				value = "nnwnnnwwnw";
				break;	
			// 9 8
			case 98:
				value = "nwwnnnwwnn";
				break;
			// 9 9
			case 99:
				value = "nnwwnnwwnn";
				break;
			}

		// Returns the matched pattern, or the empty string when no case matched.
		return value;
		}
	}
