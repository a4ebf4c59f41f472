/*
 * Chooses black or white text for a given background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Returns the text colour, white or black, that reads on the given background: black on a
     * background whose perceived brightness is at least half, else white.
     */
    public static int getContrastColor(final int color) {
        // The weights sum to 1000, so luma ranges from 0 to 255. For #1565C0, (21*299 + 101*587 +
        // 192*114) / 1000 = 87, which gives white.
        final int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luma >= 128 ? Color.BLACK : Color.WHITE;
    }
}
