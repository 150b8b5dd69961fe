/*
 * Draws a Code 39 barcode onto the inherited canvas and counts its width in symbols. drawText puts
 * the content between two '*' symbols that start and stop the barcode. It passes each input
 * character through mapCode, which turns ASCII codes 0 to 127 into one or two Code 39 symbols
 * using the shift prefixes $, %, / and +. getPattern turns each symbol into a narrow/wide string,
 * and drawPattern paints it, moving quietZoneX to the right as shared drawing state, so symbols
 * must be drawn in left-to-right order. measureWidth runs the same mapping to count symbols
 * without drawing.
 */
package com.milerel.kclientlibv36;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Uses the inherited fields text, canvas, paint, narrowBar, wideBar, barHeight, quietZoneX and
 * quietZoneY, so canvas and paint must be set before drawText is called.
 */
public class Code39Drawer extends BarcodeRenderer
{
	public Code39Drawer()
	{
    codeType = 3;
	}
	
  /**
   * Draws the start symbol, then one or two symbols per character, then the stop symbol. Example:
   * text "Ab" draws *, A, +, B, *. 'A' is code 65, which maps to itself, and 'b' is code 98, which
   * maps to the pair +B.
   */
  void drawText()
  {
    IntHolder c1 = new IntHolder(0);
    IntHolder c2 = new IntHolder(0);

    drawPattern(getPattern('*'));
    
    for (int i = 0; i < text.length(); i++)
    {
      // Both holders are reset before every call because mapCode leaves them untouched for codes
      // above 127. In that case c1 = 0 selects an empty pattern and c2 = -1 suppresses the second
      // symbol, so such a character draws nothing.
      c1.value = 0;
      c2.value = -1;
      Code39Drawer.mapCode(text.charAt(i), c1, c2);
      drawPattern(getPattern((char) c1.value));
      // A value of -1 marks single-symbol characters such as digits, capitals, space, '-' and '.'.
      if (c2.value != -1)
        drawPattern(getPattern((char) c2.value));
    }
    
    drawPattern(getPattern('*'));
  }
    
  /**
   * Paints the pattern's elements side by side starting at the current quietZoneX, each barHeight
   * tall at quietZoneY. The letter 'n' uses narrowBar and any other letter uses wideBar. Even
   * indices are black bars and odd indices white spaces, so a ten-letter pattern ends with a white
   * element that separates it from the next symbol.
   */
  void drawPattern(String pattern)
  {
    int x = quietZoneX;

    for (int i = 0; i < pattern.length(); i++)
    {
      int width = pattern.charAt(i) == 'n' ? narrowBar : wideBar;
      int color = i % 2 == 0 ? Color.BLACK : Color.WHITE;

      paint.setColor(color);
      canvas.drawRect(new Rect(quietZoneX, quietZoneY, quietZoneX + width,
          quietZoneY + barHeight), paint);
      // Advancing the shared quietZoneX is what places the next element and the next symbol after
      // this one, and nothing here resets it. Example: with narrowBar 2 and wideBar 5, '*'
      // (nwnnwnwnnn) advances it by 7*2 + 3*5 = 29.
      quietZoneX = quietZoneX + width;
    }
  }

  /**
   * Looks up the bar/space pattern of one Code 39 symbol. Any character outside the 44 cases
   * (digits, capitals, space, $ % * + - . /) returns an empty string, which drawPattern draws with
   * zero width.
   */
  String getPattern(char ch)
  {
    String pattern = "";

    switch (ch)
    {
      case '0': pattern = "nnnwwnwnnn"; break;
      case '1': pattern = "wnnwnnnnwn"; break;
      case '2': pattern = "nnwwnnnnwn"; break;
      case '3': pattern = "wnwwnnnnnn"; break;
      case '4': pattern = "nnnwwnnnwn"; break;
      case '5': pattern = "wnnwwnnnnn"; break;
      case '6': pattern = "nnwwwnnnnn"; break;
      case '7': pattern = "nnnwnnwnwn"; break;
      case '8': pattern = "wnnwnnwnnn"; break;
      case '9': pattern = "nnwwnnwnnn"; break;
      case ' ': pattern = "nwwnnnwnnn"; break;
      case '$': pattern = "nwnwnwnnnn"; break;
      case '%': pattern = "nnnwnwnwnn"; break;
      case '*': pattern = "nwnnwnwnnn"; break;
      case '+': pattern = "nwnnnwnwnn"; break;
      case '-': pattern = "nwnnnnwnwn"; break;
      case '.': pattern = "wwnnnnwnnn"; break;
      case '/': pattern = "nwnwnnnwnn"; break;
      case 'A': pattern = "wnnnnwnnwn"; break;
      case 'B': pattern = "nnwnnwnnwn"; break;
      case 'C': pattern = "wnwnnwnnnn"; break;
      case 'D': pattern = "nnnnwwnnwn"; break;
      case 'E': pattern = "wnnnwwnnnn"; break;
      case 'F': pattern = "nnwnwwnnnn"; break;
      case 'G': pattern = "nnnnnwwnwn"; break;
      case 'H': pattern = "wnnnnwwnnn"; break;
      case 'I': pattern = "nnwnnwwnnn"; break;
      case 'J': pattern = "nnnnwwwnnn"; break;
      case 'K': pattern = "wnnnnnnwwn"; break;
      case 'L': pattern = "nnwnnnnwwn"; break;
      case 'M': pattern = "wnwnnnnwnn"; break;
      case 'N': pattern = "nnnnwnnwwn"; break;
      case 'O': pattern = "wnnnwnnwnn"; break;
      case 'P': pattern = "nnwnwnnwnn"; break;
      case 'Q': pattern = "nnnnnnwwwn"; break;
      case 'R': pattern = "wnnnnnwwnn"; break;
      case 'S': pattern = "nnwnnnwwnn"; break;
      case 'T': pattern = "nnnnwnwwnn"; break;
      case 'U': pattern = "wwnnnnnnwn"; break;
      case 'V': pattern = "nwwnnnnnwn"; break;
      case 'W': pattern = "wwwnnnnnnn"; break;
      case 'X': pattern = "nwnnwnnnwn"; break;
      case 'Y': pattern = "wwnnwnnnnn"; break;
      case 'Z': pattern = "nwwnwnnnnn"; break;
    }

    return pattern;
  }
  
  /**
   * Translates an ASCII code into Code 39 full-ASCII form, with c1 as the first symbol and c2 as
   * the second symbol or -1. Codes with a direct symbol (space, '-', '.', digits, capitals) give
   * one symbol, and all others give a shift prefix followed by a capital. Even '$', '%', '+' and
   * '/' are shifted, so they are never read as prefixes. Values below 0 or above 127 match no case
   * and leave both holders as the caller set them.
   */
  static void mapCode(int c_num, IntHolder c1, IntHolder c2)
  {
    switch (c_num)
    {
      // Code 0 maps to %U, outside the $ run that covers codes 1 to 26.
      case 0:
        // %U
        (c1).value = '%';
        (c2).value = 'U';
        break;
      // Codes 1 to 26 map to $ followed by the letter at the same position, from code 1 to $A up
      // to code 26 to $Z.
      case 1:
        // $A
        (c1).value = '$';
        (c2).value = 'A';
        break;
      case 2:
        // $B
        (c1).value = '$';
        (c2).value = 'B';
        break;
      case 3:
        // $C
        (c1).value = '$';
        (c2).value = 'C';
        break;
      case 4:
        // $D
        (c1).value = '$';
        (c2).value = 'D';
        break;
      case 5:
        // $E
        (c1).value = '$';
        (c2).value = 'E';
        break;
      case 6:
        // $F
        (c1).value = '$';
        (c2).value = 'F';
        break;
      case 7:
        // $G
        (c1).value = '$';
        (c2).value = 'G';
        break;
      case 8:
        // $H
        (c1).value = '$';
        (c2).value = 'H';
        break;
      case 9:
        // $I
        (c1).value = '$';
        (c2).value = 'I';
        break;
      case 10:
        // $J
        (c1).value = '$';
        (c2).value = 'J';
        break;
      case 11:
        // $K
        (c1).value = '$';
        (c2).value = 'K';
        break;
      case 12:
        // $L
        (c1).value = '$';
        (c2).value = 'L';
        break;
      case 13:
        // $M
        (c1).value = '$';
        (c2).value = 'M';
        break;
      case 14:
        // $N
        (c1).value = '$';
        (c2).value = 'N';
        break;
      case 15:
        // $O
        (c1).value = '$';
        (c2).value = 'O';
        break;
      case 16:
        // $P
        (c1).value = '$';
        (c2).value = 'P';
        break;
      case 17:
        // $Q
        (c1).value = '$';
        (c2).value = 'Q';
        break;
      case 18:
        // $R
        (c1).value = '$';
        (c2).value = 'R';
        break;
      case 19:
        // $S
        (c1).value = '$';
        (c2).value = 'S';
        break;
      case 20:
        // $T
        (c1).value = '$';
        (c2).value = 'T';
        break;
      case 21:
        // $U
        (c1).value = '$';
        (c2).value = 'U';
        break;
      case 22:
        // $V
        (c1).value = '$';
        (c2).value = 'V';
        break;
      case 23:
        // $W
        (c1).value = '$';
        (c2).value = 'W';
        break;
      case 24:
        // $X
        (c1).value = '$';
        (c2).value = 'X';
        break;
      case 25:
        // $Y
        (c1).value = '$';
        (c2).value = 'Y';
        break;
      case 26:
        // $Z
        (c1).value = '$';
        (c2).value = 'Z';
        break;
      // Codes 27 to 31 continue the % run with %A to %E.
      case 27:
        // %A
        (c1).value = '%';
        (c2).value = 'A';
        break;
      case 28:
        // %B
        (c1).value = '%';
        (c2).value = 'B';
        break;
      case 29:
        // %C
        (c1).value = '%';
        (c2).value = 'C';
        break;
      case 30:
        // %D
        (c1).value = '%';
        (c2).value = 'D';
        break;
      case 31:
        // %E
        (c1).value = '%';
        (c2).value = 'E';
        break;
      // Space is the only code below 45 with its own symbol.
      case 32:
        // (Blank)
        (c1).value = ' ';
        (c2).value = -1;
        break;
      // Codes 33 to 44 map to /A through /L, so code 36 '$' becomes /D rather than the bare shift
      // symbol.
      case 33:
        // /A
        (c1).value = '/';
        (c2).value = 'A';
        break;
      case 34:
        // /B
        (c1).value = '/';
        (c2).value = 'B';
        break;
      case 35:
        // /C
        (c1).value = '/';
        (c2).value = 'C';
        break;
      case 36:
        // /D
        (c1).value = '/';
        (c2).value = 'D';
        break;
      case 37:
        // /E
        (c1).value = '/';
        (c2).value = 'E';
        break;
      case 38:
        // /F
        (c1).value = '/';
        (c2).value = 'F';
        break;
      case 39:
        // /G
        (c1).value = '/';
        (c2).value = 'G';
        break;
      case 40:
        // /H
        (c1).value = '/';
        (c2).value = 'H';
        break;
      case 41:
        // /I
        (c1).value = '/';
        (c2).value = 'I';
        break;
      case 42:
        // /J
        (c1).value = '/';
        (c2).value = 'J';
        break;
      case 43:
        // /K
        (c1).value = '/';
        (c2).value = 'K';
        break;
      case 44:
        // /L
        (c1).value = '/';
        (c2).value = 'L';
        break;
      // '-' and '.' have direct symbols, while code 47 '/' is shifted to /O so it is not read as a
      // prefix.
      case 45:
        // -
        (c1).value = '-';
        (c2).value = -1;
        break;
      case 46:
        // .
        (c1).value = '.';
        (c2).value = -1;
        break;
      case 47:
        // /O
        (c1).value = '/';
        (c2).value = 'O';
        break;
      // Digits, codes 48 to 57, map to themselves.
      case 48:
        // 0
        (c1).value = '0';
        (c2).value = -1;
        break;
      case 49:
        // 1
        (c1).value = '1';
        (c2).value = -1;
        break;
      case 50:
        // 2
        (c1).value = '2';
        (c2).value = -1;
        break;
      case 51:
        // 3
        (c1).value = '3';
        (c2).value = -1;
        break;
      case 52:
        // 4
        (c1).value = '4';
        (c2).value = -1;
        break;
      case 53:
        // 5
        (c1).value = '5';
        (c2).value = -1;
        break;
      case 54:
        // 6
        (c1).value = '6';
        (c2).value = -1;
        break;
      case 55:
        // 7
        (c1).value = '7';
        (c2).value = -1;
        break;
      case 56:
        // 8
        (c1).value = '8';
        (c2).value = -1;
        break;
      case 57:
        // 9
        (c1).value = '9';
        (c2).value = -1;
        break;
      // Code 58 ':' becomes /Z, and codes 59 to 63 continue the % run with %F to %J.
      case 58:
        // /Z
        (c1).value = '/';
        (c2).value = 'Z';
        break;
      case 59:
        // %F
        (c1).value = '%';
        (c2).value = 'F';
        break;
      case 60:
        // %G
        (c1).value = '%';
        (c2).value = 'G';
        break;
      case 61:
        // %H
        (c1).value = '%';
        (c2).value = 'H';
        break;
      case 62:
        // %I
        (c1).value = '%';
        (c2).value = 'I';
        break;
      case 63:
        // %J
        (c1).value = '%';
        (c2).value = 'J';
        break;
      // Code 64 '@' becomes %V.
      case 64:
        // %V
        (c1).value = '%';
        (c2).value = 'V';
        break;
      // Capitals, codes 65 to 90, map to themselves.
      case 65:
        // A
        (c1).value = 'A';
        (c2).value = -1;
        break;
      case 66:
        // B
        (c1).value = 'B';
        (c2).value = -1;
        break;
      case 67:
        // C
        (c1).value = 'C';
        (c2).value = -1;
        break;
      case 68:
        // D
        (c1).value = 'D';
        (c2).value = -1;
        break;
      case 69:
        // E
        (c1).value = 'E';
        (c2).value = -1;
        break;
      case 70:
        // F
        (c1).value = 'F';
        (c2).value = -1;
        break;
      case 71:
        // G
        (c1).value = 'G';
        (c2).value = -1;
        break;
      case 72:
        // H
        (c1).value = 'H';
        (c2).value = -1;
        break;
      case 73:
        // I
        (c1).value = 'I';
        (c2).value = -1;
        break;
      case 74:
        // J
        (c1).value = 'J';
        (c2).value = -1;
        break;
      case 75:
        // K
        (c1).value = 'K';
        (c2).value = -1;
        break;
      case 76:
        // L
        (c1).value = 'L';
        (c2).value = -1;
        break;
      case 77:
        // M
        (c1).value = 'M';
        (c2).value = -1;
        break;
      case 78:
        // N
        (c1).value = 'N';
        (c2).value = -1;
        break;
      case 79:
        // O
        (c1).value = 'O';
        (c2).value = -1;
        break;
      case 80:
        // P
        (c1).value = 'P';
        (c2).value = -1;
        break;
      case 81:
        // Q
        (c1).value = 'Q';
        (c2).value = -1;
        break;
      case 82:
        // R
        (c1).value = 'R';
        (c2).value = -1;
        break;
      case 83:
        // S
        (c1).value = 'S';
        (c2).value = -1;
        break;
      case 84:
        // T
        (c1).value = 'T';
        (c2).value = -1;
        break;
      case 85:
        // U
        (c1).value = 'U';
        (c2).value = -1;
        break;
      case 86:
        // V
        (c1).value = 'V';
        (c2).value = -1;
        break;
      case 87:
        // W
        (c1).value = 'W';
        (c2).value = -1;
        break;
      case 88:
        // X
        (c1).value = 'X';
        (c2).value = -1;
        break;
      case 89:
        // Y
        (c1).value = 'Y';
        (c2).value = -1;
        break;
      case 90:
        // Z
        (c1).value = 'Z';
        (c2).value = -1;
        break;
      // Codes 91 to 95 map to %K through %O, and code 96 maps to %W.
      case 91:
        // %K
        (c1).value = '%';
        (c2).value = 'K';
        break;
      case 92:
        // %L
        (c1).value = '%';
        (c2).value = 'L';
        break;
      case 93:
        // %M
        (c1).value = '%';
        (c2).value = 'M';
        break;
      case 94:
        // %N
        (c1).value = '%';
        (c2).value = 'N';
        break;
      case 95:
        // %O
        (c1).value = '%';
        (c2).value = 'O';
        break;
      case 96:
        // %W
        (c1).value = '%';
        (c2).value = 'W';
        break;
      // Lowercase letters, codes 97 to 122, map to + followed by the matching capital; for
      // example, 'q' (113) becomes +Q.
      case 97:
        // +A
        (c1).value = '+';
        (c2).value = 'A';
        break;
      case 98:
        // +B
        (c1).value = '+';
        (c2).value = 'B';
        break;
      case 99:
        // +C
        (c1).value = '+';
        (c2).value = 'C';
        break;
      case 100:
        // +D
        (c1).value = '+';
        (c2).value = 'D';
        break;
      case 101:
        // +E
        (c1).value = '+';
        (c2).value = 'E';
        break;
      case 102:
        //+F
        (c1).value = '+';
        (c2).value = 'F';
        break;
      case 103:
        // +G
        (c1).value = '+';
        (c2).value = 'G';
        break;
      case 104:
        // +H
        (c1).value = '+';
        (c2).value = 'H';
        break;
      case 105:
        // +I
        (c1).value = '+';
        (c2).value = 'I';
        break;
      case 106:
        // +J
        (c1).value = '+';
        (c2).value = 'J';
        break;
      case 107:
        // +K
        (c1).value = '+';
        (c2).value = 'K';
        break;
      case 108:
        // +L
        (c1).value = '+';
        (c2).value = 'L';
        break;
      case 109:
        // +M
        (c1).value = '+';
        (c2).value = 'M';
        break;
      case 110:
        // +N
        (c1).value = '+';
        (c2).value = 'N';
        break;
      case 111:
        // +O
        (c1).value = '+';
        (c2).value = 'O';
        break;
      case 112:
        // +P
        (c1).value = '+';
        (c2).value = 'P';
        break;
      case 113:
        // +Q
        (c1).value = '+';
        (c2).value = 'Q';
        break;
      case 114:
        // + R
        (c1).value = '+';
        (c2).value = 'R';
        break;
      case 115:
        // +S
        (c1).value = '+';
        (c2).value = 'S';
        break;
      case 116:
        // +T
        (c1).value = '+';
        (c2).value = 'T';
        break;
      case 117:
        // +U
        (c1).value = '+';
        (c2).value = 'U';
        break;
      case 118:
        // +V
        (c1).value = '+';
        (c2).value = 'V';
        break;
      case 119:
        //+W
        (c1).value = '+';
        (c2).value = 'W';
        break;
      case 120:
        // +X
        (c1).value = '+';
        (c2).value = 'X';
        break;
      case 121:
        // +Y
        (c1).value = '+';
        (c2).value = 'Y';
        break;
      case 122:
        // +Z
        (c1).value = '+';
        (c2).value = 'Z';
        break;
      // Codes 123 to 127 end the table with %P through %T.
      case 123:
        // %P
        (c1).value = '%';
        (c2).value = 'P';
        break;
      case 124:
        // %Q
        (c1).value = '%';
        (c2).value = 'Q';
        break;
      case 125:
        // %R
        (c1).value = '%';
        (c2).value = 'R';
        break;
      case 126:
        // %S
        (c1).value = '%';
        (c2).value = 'S';
        break;
      case 127:
        // %T
        (c1).value = '%';
        (c2).value = 'T';
        break;    
    }
  }

  /**
   * Counts Code 39 symbols, not pixels: one for the start symbol, one or two per character
   * depending on mapCode, and one for the stop symbol. Example: "A1" gives 1 + 1 + 1 + 1 = 4, and
   * "a" gives 1 + 2 + 1 = 4 because 'a' needs the pair +A. An empty string gives 2.
   */
  static int measureWidth(String text)
  {
    IntHolder c1 = new IntHolder(0);
    IntHolder c2 = new IntHolder(0);
    int width;
    
    width = 1; // start character
    
    for (int i = 0; i < text.length(); i++)
    {
      Code39Drawer.mapCode(text.charAt(i), c1, c2);
      width++;
      if (c2.value != -1)
        width++;
    }
    
    width++; // stop character
    
    return width;
  }
}
