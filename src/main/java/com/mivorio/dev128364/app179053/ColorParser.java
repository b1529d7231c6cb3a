/*
 * Parses a color string with Color.parseColor after widening three- and four-digit hex forms to
 * the six- and eight-digit forms.
 */
package com.mivorio.dev128364.app179053;

import android.graphics.Color;

public final class ColorParser {


    public static int parseHexColor(String hexColor) {
        if (hexColor != null && hexColor.charAt(0) == '#') {
            switch (hexColor.length()) {
                case 4:
                case 5:
                    // Expand short forms (#RGB, #ARGB) by doubling every digit
                    String uglyhack = "#";

                    for (int i = 1; i < hexColor.length(); i++) {
                        char currentChar = hexColor.charAt(i);
                        uglyhack += currentChar;
                        uglyhack += currentChar;
                    }

                    hexColor = uglyhack;
                    break;
            }
        }

        return Color.parseColor(hexColor);
    }
}
