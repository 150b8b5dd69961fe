/*
 * Draws the text as a barcode of bar and space module patterns on the inherited canvas, left to
 * right. drawBarcode emits start symbol 47, then one or two symbol values per character from
 * lookupCharacter, then two mod-47 check symbols, then stop symbol 48. drawPattern turns each
 * pattern string into columns narrowBar pixels wide and advances the inherited quietZoneX field,
 * so each call continues where the last one ended and calls must come in drawing order.
 * drawChecksums and measureWidth use the same lookupCharacter, so unmapped characters are skipped
 * alike in drawing, checking and sizing. The inherited canvas, paint, text, quietZoneX,
 * quietZoneY, narrowBar and barHeight must be set before drawBarcode runs.
 */
package com.milerel.kclientlibv36;

public class Code93Barcode extends BarcodeRenderer {

    /**
     * Sets the inherited codeType before any drawing; the value is the same for every instance of
     * this renderer.
     */
    public Code93Barcode() {
        super();
        codeType = 6;
    }

    /**
     * Order matters: drawPattern moves quietZoneX forward, so the start symbol, data symbols, two
     * check symbols and stop symbol land left to right in the order of these calls. A second call
     * without resetting quietZoneX draws the next barcode to the right of the first.
     */
    void drawBarcode() {
        // The holders are reused for every character; lookupCharacter writes both on every call,
        // default included, so no value carries over from one character to the next.
        IntHolder code = new IntHolder(0);
        IntHolder extra = new IntHolder(0);
        // 47 lies outside the 0 to 46 range that lookupCharacter yields for data, so the start
        // symbol can't be confused with a character.
        drawPattern(getPattern(47)); //start
        for (int i=0; i<text.length(); i++) {
            // lookupCharacter fills code, and fills extra with -1 when the character needs only
            // one symbol. A character outside 0 to 127 sets both holders to -1, and getPattern
            // then returns an empty pattern, so nothing is drawn for it.
            lookupCharacter(text.charAt(i), code, extra);
            drawPattern(getPattern(code.value));
            // A two-symbol character draws its prefix value (43 to 46) first and its second value
            // (10 to 35) after it; for example 'a' draws 46 and then 10.
            if (extra.value != -1) drawPattern(getPattern(extra.value));
        }
        drawChecksums();
        // 48 is the only pattern with ten modules, one trailing bar more than the others, so the
        // barcode ends on a bar.
        drawPattern(getPattern(48));  //stop with termination bar
    }

    /**
     * Draws narrowBar pixel columns per module at the current quietZoneX and leaves quietZoneX
     * just past the last module. Example: with narrowBar 2 and quietZoneX 10, a 9-module pattern
     * fills x 10 to 27 and leaves quietZoneX at 28. An empty pattern draws nothing and moves
     * nothing.
     */
    void drawPattern(String pattern) {
        int x;
        int color;
        int x1;

        x = quietZoneX;
        for (int j = 0; j < pattern.length(); j++) {
            // Each character is one module: 'b' draws a bar, anything else a space
            color = (pattern.charAt(j) == 'b')?0xFF000000:0xFFFFFFFF;
            // Each pixel column is one vertical line from quietZoneY to quietZoneY + barHeight;
            // the 0.5 offset centres the line on its pixel column.
            for (x1 = quietZoneX; x1 < quietZoneX + narrowBar; x1++) {
                paint.setColor(color);
                canvas.drawLine(x1 + 0.5f, quietZoneY, x1 + 0.5f, quietZoneY + barHeight, paint);
            }
            // Advancing the field rather than a local is what lets consecutive drawPattern calls
            // sit side by side.
            quietZoneX += narrowBar;
        }
    }

    /**
     * Maps a symbol value to its module string, 'b' for a bar and 's' for a space. Values 0 to 47
     * give nine modules and 48 gives ten. Any other value, including the -1 used for unmapped
     * characters, gives an empty string, so the caller draws nothing. Every pattern from 0 to 47
     * starts with a bar and ends with a space, so adjacent symbols stay separated.
     */
    String getPattern(int value) {
        String patterns_l = "";
        switch (value) {
            // Traced example: value 0 draws a bar, three spaces, a bar, a space, a bar and two
            // spaces, nine modules in all.
            case 0: patterns_l = "bsssbsbss";
                break;
            case 1: patterns_l = "bsbssbsss";
                break;
            case 2: patterns_l = "bsbsssbss";
                break;
            case 3: patterns_l = "bsbssssbs";
                break;
            case 4: patterns_l = "bssbsbsss";
                break;
            case 5: patterns_l = "bssbssbss";
                break;
            case 6: patterns_l = "bssbsssbs";
                break;
            case 7: patterns_l = "bsbsbssss";
                break;
            case 8: patterns_l = "bsssbssbs";
                break;
            case 9: patterns_l = "bssssbsbs";
                break;
            case 10: patterns_l = "bbsbsbsss";
                break;
            case 11: patterns_l = "bbsbssbss";
                break;
            case 12: patterns_l = "bbsbsssbs";
                break;
            case 13: patterns_l = "bbssbsbss";
                break;
            case 14: patterns_l = "bbssbssbs";
                break;
            case 15: patterns_l = "bbsssbsbs";
                break;
            case 16: patterns_l = "bsbbsbsss";
                break;
            case 17: patterns_l = "bsbbssbss";
                break;
            case 18: patterns_l = "bsbbsssbs";
                break;
            case 19: patterns_l = "bssbbsbss";
                break;
            case 20: patterns_l = "bsssbbsbs";
                break;
            case 21: patterns_l = "bsbsbbsss";
                break;
            case 22: patterns_l = "bsbssbbss";
                break;
            case 23: patterns_l = "bsbsssbbs";
                break;
            case 24: patterns_l = "bssbsbbss";
                break;
            case 25: patterns_l = "bsssbsbbs";
                break;
            case 26: patterns_l = "bbsbbsbss";
                break;
            case 27: patterns_l = "bbsbbssbs";
                break;
            case 28: patterns_l = "bbsbsbbss";
                break;
            case 29: patterns_l = "bbsbssbbs";
                break;
            case 30: patterns_l = "bbssbsbbs";
                break;
            case 31: patterns_l = "bbssbbsbs";
                break;
            case 32: patterns_l = "bsbbsbbss";
                break;
            case 33: patterns_l = "bsbbssbbs";
                break;
            case 34: patterns_l = "bssbbsbbs";
                break;
            case 35: patterns_l = "bssbbbsbs";
                break;
            case 36: patterns_l = "bssbsbbbs";
                break;
            case 37: patterns_l = "bbbsbsbss";
                break;
            case 38: patterns_l = "bbbsbssbs";
                break;
            case 39: patterns_l = "bbbssbsbs";
                break;
            case 40: patterns_l = "bsbbsbbbs";
                break;
            case 41: patterns_l = "bsbbbsbbs";
                break;
            case 42: patterns_l = "bbsbsbbbs";
                break;
            case 43: patterns_l = "bssbssbbs";
                break;
            case 44: patterns_l = "bbbsbbsbs";
                break;
            case 45: patterns_l = "bbbsbsbbs";
                break;
            case 46: patterns_l = "bssbbssbs";
                break;
            case 47: patterns_l = "bsbsbbbbs";
                break;
            // The extra final 'b' closes the barcode with a bar after the last space.
            case 48: patterns_l = "bsbsbbbbsb";
                break;
        }
        return patterns_l;
    }

    /**
     * Computes and draws two check symbols after the data. Both sums walk the text from its last
     * character to its first, so the rightmost drawn symbol gets the lowest weight. Within a
     * two-symbol character the second value is weighted before the prefix, because it is drawn to
     * the right of the prefix.
     */
    void drawChecksums() {
        int weight;
        IntHolder code = new IntHolder(0);
        IntHolder extra = new IntHolder(0);
        // For the first check, weights run from 1 to 20 and then wrap back to 1.
        int standard_check = 0;
        weight = 1;
        for (int i = text.length()-1; i > -1; i--) {
            lookupCharacter(text.charAt(i), code, extra);
            // Unmapped characters are skipped without using up a weight, which matches drawBarcode
            // drawing nothing for them.
            if (code.value == -1) continue;
            if (extra.value != -1) {
                standard_check += (extra.value * weight);
                weight++;
                // A weight that would reach 21 restarts at 1, so the twenty-first symbol from the
                // right is weighted 1 again.
                if (weight > 20) {
                    weight = 1;
                }
            }
            standard_check += (code.value * weight);
            weight++;
            if (weight > 20) {
                weight = 1;
            }
        }
        // Worked example for text "AB": B (11) at weight 1 plus A (10) at weight 2 gives 31, and
        // 31 % 47 = 31 is drawn as the first check symbol.
        String key_pattern = getPattern(standard_check % 47);
        drawPattern(key_pattern);
        // Reducing here matters, because the second sum starts from the reduced first check and
        // not from the raw total.
        standard_check %= 47;
        // The first check counts as the rightmost symbol of the second sum with weight 1 (added as
        // is), so data symbols start at weight 2.
        weight = 2;
        int key_check = standard_check;
        for (int i = text.length()-1; i > -1; i--) {
            lookupCharacter(text.charAt(i), code, extra);
            // The same skipping rule as the first sum keeps both checks consistent with what was
            // drawn.
            if (code.value == -1) continue;
            if (extra.value != -1) {
                key_check += (extra.value * weight);
                weight++;
                // Here the wrap comes after 15, so the fifteenth data symbol from the right gets
                // weight 1.
                if (weight > 15) {
                    weight = 1;
                }
            }
            key_check += (code.value * weight);
            weight++;
            if (weight > 15) {
                weight = 1;
            }
        }
        // Continuing "AB": 31 + B (11) × 2 + A (10) × 3 = 83, and 83 % 47 = 36 is drawn as the
        // second check symbol.
        String key_pattern2 = getPattern(key_check % 47);
        drawPattern(key_pattern2);
    }

    /**
     * Maps a character code from 0 to 127 to one or two symbol values. Digits give 0 to 9,
     * uppercase letters 10 to 35, and '-', '.', space, '$', '/', '+' and '%' each a single value
     * from 36 to 42, with extra set to -1. Every other code in range gets a prefix value of 43,
     * 44, 45 or 46 in code and a second value from 10 to 35 in extra. It is static, so the static
     * measureWidth can call it without an instance.
     */
    static void lookupCharacter(int ch, IntHolder code, IntHolder extra) {
        switch (ch) {
            // Code 0 shares second value 30 with code 21 and 'u', which use other prefixes; only
            // the prefix and the second value together identify the character.
            case 0:    /*NUL*/
                code.value = 44; //%U
                extra.value = 30;
                break;
            // Codes 1 to 26 all use prefix 43, with second values 10 to 35 in order, so code n
            // gets n + 9.
            case 1:    /*SOH*/
                code.value = 43; //$A
                extra.value = 10;
                break;
            case 2:    /*STX*/
                code.value = 43; //$B
                extra.value = 11;
                break;
            case 3:    /*ETX*/
                code.value = 43; //$C
                extra.value = 12;
                break;
            case 4:    /*EOT*/
                code.value = 43; //$D
                extra.value = 13;
                break;
            case 5:    /*ENQ*/
                code.value = 43; //$E
                extra.value = 14;
                break;
            case 6:    /*ACK*/
                code.value = 43; //$F
                extra.value = 15;
                break;
            case 7:    /*BEL*/
                code.value = 43; //$G
                extra.value = 16;
                break;
            case 8:    /*BS*/
                code.value = 43; //$H
                extra.value = 17;
                break;
            case 9:    /*TAB*/
                code.value = 43; //$I
                extra.value = 18;
                break;
            case 10:    /*LF*/
                code.value = 43; //$J
                extra.value = 19;
                break;
            case 11:    /*VT*/
                code.value = 43; //$K
                extra.value = 20;
                break;
            case 12:    /*FF*/
                code.value = 43; //$L
                extra.value = 21;
                break;
            case 13:    /*CR*/
                code.value = 43; //$M
                extra.value = 22;
                break;
            case 14:    /*SO*/
                code.value = 43; //$N
                extra.value = 23;
                break;
            case 15:    /*SI*/
                code.value = 43; //$O
                extra.value = 24;
                break;
            case 16:    /*DLE*/
                code.value = 43; //$P
                extra.value = 25;
                break;
            case 17:    /*DC1*/
                code.value = 43; //$Q
                extra.value = 26;
                break;
            case 18:    /*DC2*/
                code.value = 43; //$R
                extra.value = 27;
                break;
            case 19:    /*DC3*/
                code.value = 43; //$S
                extra.value = 28;
                break;
            case 20:    /*DC4*/
                code.value = 43; //$T
                extra.value = 29;
                break;
            case 21:    /*NAK*/
                code.value = 43; //$U
                extra.value = 30;
                break;
            case 22:    /*SYN*/
                code.value = 43; //$V
                extra.value = 31;
                break;
            case 23:    /*ETB*/
                code.value = 43; //$W
                extra.value = 32;
                break;
            case 24:    /*CAN*/
                code.value = 43; //$X
                extra.value = 33;
                break;
            case 25:    /*EM*/
                code.value = 43; //$Y
                extra.value = 34;
                break;
            case 26:    /*SUB*/
                code.value = 43; //$Z
                extra.value = 35;
                break;
            // Codes 27 to 31 switch to prefix 44, with second values 10 to 14.
            case 27:    /*ESC*/
                code.value = 44; //%A
                extra.value = 10;
                break;
            case 28:    /*FS*/
                code.value = 44; //%B
                extra.value = 11;
                break;
            case 29:    /*GS*/
                code.value = 44; //%C
                extra.value = 12;
                break;
            case 30:    /*RS*/
                code.value = 44; //%D
                extra.value = 13;
                break;
            case 31:    /*US*/
                code.value = 44; //%E
                extra.value = 14;
                break;
            // Space is one of the seven punctuation characters with a single symbol of its own, so
            // it adds only one to the width and one weighted term to each check.
            case 32:    /*space*/
                code.value = 38;
                extra.value = -1;
                break;
            // Punctuation under prefix 45 takes as its second value the code minus 23, so '&' (38)
            // gives 15; the colon at 58 is the exception and uses 35.
            case 33:    /*!*/
                code.value = 45; ///A
                extra.value = 10;
                break;
            case 34:    /*"*/
                code.value = 45; //'/B'
                extra.value = 11;
                break;
            case 35:    /*#*/
                code.value = 45; //'/C'
                extra.value = 12;
                break;
            case 36:    /*$*/
                code.value = 39;
                extra.value = -1;
                break;
            case 37:    /*%*/
                code.value = 42;
                extra.value = -1;
                break;
            case 38:    /*&*/
                code.value = 45; //'/F'
                extra.value = 15;
                break;
            case 39:    /*'*/
                code.value = 45; //'/G'
                extra.value = 16;
                break;
            case 40:    /*(*/
                code.value = 45; //'/H'
                extra.value = 17;
                break;
            case 41:    /*)*/
                code.value = 45; //'/I'
                extra.value = 18;
                break;
            case 42:    /***/
                code.value = 45; //'/J'
                extra.value = 19;
                break;
            case 43:    /*+*/
                code.value = 41;
                extra.value = -1;
                break;
            case 44:   /*,*/
                code.value = 45; //'/L'
                extra.value = 21;
                break;
            case 45:    /*-*/
                code.value = 36;
                extra.value = -1;
                break;
            case 46:    /*.*/
                code.value = 37;
                extra.value = -1;
                break;
            case 47:    /*/*/
                //Solidus
                code.value = 40;
                extra.value = -1;
                break;
            // Digits map straight to 0 to 9, that is, the code minus 48.
            case 48:    /*0*/
                code.value = 0; //0
                extra.value = -1;
                break;
            case 49:    /*1*/
                code.value = 1; //1
                extra.value = -1;
                break;
            case 50:    /*2*/
                code.value = 2; //2
                extra.value = -1;
                break;
            case 51:    /*3*/
                code.value = 3; //3
                extra.value = -1;
                break;
            case 52:    /*4*/
                code.value = 4; //4
                extra.value = -1;
                break;
            case 53:    /*5*/
                code.value = 5; //5
                extra.value = -1;
                break;
            case 54:    /*6*/
                code.value = 6; //6
                extra.value = -1;
                break;
            case 55:    /*7*/
                code.value = 7; //7
                extra.value = -1;
                break;
            case 56:    /*8*/
                code.value = 8; //8
                extra.value = -1;
                break;
            case 57:    /*9*/
                code.value = 9; //9
                extra.value = -1;
                break;
            case 58:    /*:*/
                code.value = 45; //'/Z'
                extra.value = 35;
                break;
            // ';' to '?' use prefix 44 with 15 to 19, continuing after the 10 to 14 given to codes
            // 27 to 31.
            case 59:    /*;*/
                code.value = 44; //%F
                extra.value = 15;
                break;
            case 60:    /*<*/
                code.value = 44; //%G
                extra.value = 16;
                break;
            case 61:    /*=*/
                code.value = 44;//%H
                extra.value = 17;
                break;
            case 62:    /*>*/
                code.value = 44; //%I
                extra.value = 18;
                break;
            case 63:    /*?*/
                code.value = 44; //%J
                extra.value = 19;
                break;
            // '@' and '`' (at 96) take 31 and 32 under prefix 44.
            case 64:    /*@*/
                code.value = 44; //%V
                extra.value = 31;
                break;
            // Uppercase letters map to the code minus 55, so 'A' is 10 and 'Z' is 35, the same
            // range used for second values.
            case 65:    /*A*/
                code.value = 10; //A
                extra.value = -1;
                break;
            case 66:    /*B*/
                code.value = 11; //B
                extra.value = -1;
                break;
            case 67:    /*C*/
                code.value = 12; //C
                extra.value = -1;
                break;
            case 68:    /*D*/
                code.value = 13; //D
                extra.value = -1;
                break;
            case 69:    /*E*/
                code.value = 14; //E
                extra.value = -1;
                break;
            case 70:    /*F*/
                code.value = 15; //F
                extra.value = -1;
                break;
            case 71:    /*G*/
                code.value = 16; //G
                extra.value = -1;
                break;
            case 72:    /*H*/
                code.value = 17; //H
                extra.value = -1;
                break;
            case 73:    /*I*/
                code.value = 18; //I
                extra.value = -1;
                break;
            case 74:    /*J*/
                code.value = 19; //J
                extra.value = -1;
                break;
            case 75:    /*K*/
                code.value = 20; //K
                extra.value = -1;
                break;
            case 76:    /*L*/
                code.value = 21; //L
                extra.value = -1;
                break;
            case 77:    /*M*/
                code.value = 22; //M
                extra.value = -1;
                break;
            case 78:    /*N*/
                code.value = 23; //N
                extra.value = -1;
                break;
            case 79:    /*O*/
                code.value = 24; //O
                extra.value = -1;
                break;
            case 80:    /*P*/
                code.value = 25; //P
                extra.value = -1;
                break;
            case 81:    /*Q*/
                code.value = 26; //Q
                extra.value = -1;
                break;
            case 82:    /*R*/
                code.value = 27; //R
                extra.value = -1;
                break;
            case 83:    /*S*/
                code.value = 28; //S
                extra.value = -1;
                break;
            case 84:    /*T*/
                code.value = 29; //T
                extra.value = -1;
                break;
            case 85:    /*U*/
                code.value = 30; //U
                extra.value = -1;
                break;
            case 86:    /*V*/
                code.value = 31; //V
                extra.value = -1;
                break;
            case 87:    /*W*/
                code.value = 32; //W
                extra.value = -1;
                break;
            case 88:    /*X*/
                code.value = 33; //X
                extra.value = -1;
                break;
            case 89:    /*Y*/
                code.value = 34; //Y
                extra.value = -1;
                break;
            case 90:    /*Z*/
                code.value = 35; //Z
                extra.value = -1;
                break;
            // '[' to '_' continue prefix 44 with 20 to 24.
            case 91:    /*[*/
                code.value = 44; //%K
                extra.value = 20;
                break;
            case 92:    /*\*/
                code.value = 44; //%L
                extra.value = 21;
                break;
            case 93:    /*]*/
                code.value = 44; //%M
                extra.value = 22;
                break;
            case 94:    /*^*/
                code.value = 44; //%N
                extra.value = 23;
                break;
            case 95:    /*_*/
                code.value = 44; //%O
                extra.value = 24;
                break;
            case 96:    /*`*/
                code.value = 44; //%W
                extra.value = 32;
                break;
            // Lowercase letters use prefix 46 with the matching uppercase value, the code minus
            // 87, so 'a' draws 46 and then 10.
            case 97:   /*a*/
                code.value = 46; //+A
                extra.value = 10;
                break;
            case 98:   /*b*/
                code.value = 46; //+B
                extra.value = 11;
                break;
            case 99:   /*c*/
                code.value = 46; //+C
                extra.value = 12;
                break;
            case 100:  /*d*/
                code.value = 46; //+D
                extra.value = 13;
                break;
            case 101:  /*e*/
                code.value = 46; //+E
                extra.value = 14;
                break;
            case 102:  /*f*/
                code.value = 46; //+F
                extra.value = 15;
                break;
            case 103:  /*g*/
                code.value = 46; //+G
                extra.value = 16;
                break;
            case 104:  /*h*/
                code.value = 46; //+H
                extra.value = 17;
                break;
            case 105:  /*i*/
                code.value = 46; //+I
                extra.value = 18;
                break;
            case 106:  /*j*/
                code.value = 46; //+J
                extra.value = 19;
                break;
            case 107:  /*k*/
                code.value = 46; //+K
                extra.value = 20;
                break;
            case 108:  /*l*/
                code.value = 46; //+L
                extra.value = 21;
                break;
            case 109:  /*m*/
                code.value = 46; //+M
                extra.value = 22;
                break;
            case 110:  /*n*/
                code.value = 46; //+N
                extra.value = 23;
                break;
            case 111:  /*o*/
                code.value = 46; //+O
                extra.value = 24;
                break;
            case 112:  /*p*/
                code.value = 46; //+P
                extra.value = 25;
                break;
            case 113:  /*q*/
                code.value = 46; //+Q
                extra.value = 26;
                break;
            case 114:  /*r*/
                code.value = 46; //+R
                extra.value = 27;
                break;
            case 115:  /*s*/
                code.value = 46; //+S
                extra.value = 28;
                break;
            case 116:  /*t*/
                code.value = 46; //+T
                extra.value = 29;
                break;
            case 117:  /*u*/
                code.value = 46; //+U
                extra.value = 30;
                break;
            case 118:  /*v*/
                code.value = 46; //+V
                extra.value = 31;
                break;
            case 119:  /*w*/
                code.value = 46; //+W
                extra.value = 32;
                break;
            case 120:  /*x*/
                code.value = 46; //+X
                extra.value = 33;
                break;
            case 121:  /*y*/
                code.value = 46; //+Y
                extra.value = 34;
                break;
            case 122:  /*z*/
                code.value = 46; //+Z
                extra.value = 35;
                break;
            // '{' to DEL finish prefix 44 with 25 to 29.
            case 123:  /*{*/
                code.value = 44; //%P
                extra.value = 25;
                break;
            case 124:  /*|*/
                code.value = 44; //%Q
                extra.value = 26;
                break;
            case 125:  /*}*/
                code.value = 44; //%R
                extra.value = 27;
                break;
            case 126:  /*~*/
                code.value = 44; //%S
                extra.value = 28;
                break;
            case 127:  /*DEL*/
                code.value = 44; //%T
                extra.value = 29;
                break;
            // Unmapped characters set both holders to -1. Callers skip them, so they are neither
            // drawn, summed nor counted.
            default:
                code.value = -1;
                extra.value = -1;
                break;
        }
    }

    /**
     * Counts symbols, not pixels or modules: one for the start, one per mapped character plus one
     * more when it needs a second value, then three more. Example: "a!" gives 1 + 2 + 2 + 3 = 8,
     * and an empty string gives 4.
     */
    static int measureWidth(String s) {
        IntHolder code = new IntHolder(0);
        IntHolder extra = new IntHolder(0);
        int width = 1;
        for(int j = 0; j < s.length(); j++) {
            lookupCharacter(s.charAt(j), code, extra);
            // Unmapped characters add nothing, matching what drawBarcode draws for them.
            if (code.value == -1) continue;
            width++;
            if (extra.value != -1) width++;
        }
        // These three cover the two check symbols and the stop symbol; the initial 1 covered the
        // start.
        width += 3;
        return width;
    }
}
