/*
 * A TextAppearanceSpan built from the given family, style, size and colors, adding nothing of its
 * own.
 */
package com.velviza.token;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

class HintSpan extends TextAppearanceSpan {

    HintSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
