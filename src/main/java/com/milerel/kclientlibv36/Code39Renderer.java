/*
 * Draws a barcode on the inherited canvas. drawAll looks up each character of text with
 * getPattern, and drawPattern paints that pattern's elements left to right as rectangles of height
 * barHeight, starting at quietZoneY. The inherited quietZoneX is the running x position and is
 * moved past every element. Consecutive characters are therefore drawn side by side, and a later
 * call carries on where the last one stopped.
 */
package com.milerel.kclientlibv36;

import android.graphics.Rect;

/**
* Renders barcodes from the Codabar character set
*/
public class Code39Renderer extends BarcodeRenderer {

   public Code39Renderer()
    {
        codeType = 0;
    }

    void drawAll() {
        for (int i = 0; i < text.length(); i++)
        {
            // Draws the bar pattern of each character
            drawPattern(getPattern(text.charAt(i)));
        }
    }

    void drawPattern(String pattern)
    {
        int dX, color;
        
        dX = quietZoneX;
        // For '3', "wwnnnnnn" draws wide black, wide white, then narrow black, white, black,
        // white, black, white; index 7 is always white, so it sets one character apart from the
        // next.
        for (int i = 0; i < pattern.length(); i++)
        {
            // Even numbered elements are drawn black (bars),
            // odd numbered ones white (spaces)
            if (pattern.charAt(i) == 'n')
            {
                dX = narrowBar;
            }
            else
            {
                dX = wideBar;
            }
            // (i + 2) % 2 equals i % 2, which gives black for indices 0, 2, 4 and 6.
            if (((i + 2) % 2) == 0)
            {
                color = android.graphics.Color.BLACK;
            }
            else
            {
                color = android.graphics.Color.WHITE;
            }
            
            paint.setColor(color);
            canvas.drawRect(new Rect(quietZoneX, quietZoneY,
            		quietZoneX + dX, quietZoneY + barHeight),
            		paint);

            // Moving the shared quietZoneX forward here is what places the next element, including
            // across characters.
            quietZoneX += dX;
        }        
    }

    // Returns a string representation of the bar
    // pattern for a given character (8 elements,
    // alternating bar and space; 'n' is narrow,
    // 'w' is wide)
    String getPattern(char chaR)
    {
        String pattern;

        // A character not listed below, lowercase a to d included, leaves the pattern empty, so
        // drawPattern draws nothing and the x position stays put.
        pattern = "";
        if (chaR == '0')
        {
            pattern = "nnnnnwwn";
        }
        else if (chaR == '1')
        {
            pattern = "nnnnwwnn";
        }
        else if (chaR == '2')
        {
            pattern = "nnnwnnwn";
        }
        else if (chaR == '3')
        {
            pattern = "wwnnnnnn";
        }

        else if (chaR == '4')
        {
            pattern = "nnwnnwnn";
        }
        else if (chaR == '5')
        {
            pattern = "wnnnnwnn";
        }
        else if (chaR == '6')
        {
            pattern = "nwnnnnwn";
        }
        else if (chaR == '7')
        {
            pattern = "nwnnwnnn";
        }

        else if (chaR == '8')
        {
            pattern = "nwwnnnnn";
        }
        else if (chaR == '9')
        {
            pattern = "wnnwnnnn";
        }
        else if (chaR == '-')
        {
            pattern = "nnnwwnnn";
        }
        else if (chaR == '$')
        {
            pattern = "nnwwnnnn";
        }

        else if (chaR == ':')
        {
            pattern = "wnnnwnwn";
        }
        else if (chaR == '/')
        {
            pattern = "wnwnnnwn";
        }
        else if (chaR == '.')
        {
            pattern = "wnwnwnnn";
        }
        else if (chaR == '+')
        {
            pattern = "nnwnwnwn";
        }

        else if (chaR == 'A')
        {
            pattern = "nnwwnwnn";
        }
        else if (chaR == 'B')
        {
            pattern = "nwnwnnwn";
        }
        else if (chaR == 'C')
        {
            pattern = "nnnwnwwn";
        }
        else if (chaR == 'D')
        {
            pattern = "nnnwwwnn";
        }

        return pattern;
    }
}
