/*
 * Colors the first case-insensitive occurrence of a filter inside a piece of text, optionally
 * comparing with accents removed. highlight normalizes both sides, finds the match offset with
 * indexOfMatch and wraps the original text in a SpannableString carrying one foreground color
 * span, created on first use and reused across calls. Text without a match is returned unchanged.
 */
package com.sybevo.android.citybikes.text.display;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sybevo.android.citybikes.text.TextNormalizer;

public class HighlightFormatter {

    private final int highlightColor;
    private final boolean ignoreAccents;

    private ForegroundColorSpan highlightSpan;

    public HighlightFormatter(int highlightColor, boolean ignoreAccents) {
        this.highlightColor = highlightColor;
        this.ignoreAccents = ignoreAccents;
    }

    public void applyHighlight(TextView txt, String text, char[] filter) {
        txt.setText(highlight(text, filter));
    }

    public CharSequence highlight(CharSequence text, char[] filter) {
        // The offset found in the normalized text is applied to the original text, so the span
        // covers the same positions.
        final CharSequence toMatch = ignoreAccents ? TextNormalizer.normalize(text) : text;
        // When accents are not ignored the filter is used as given and must already be uppercase
        // for indexOfMatch to find it.
        final char[] filterToMatch = ignoreAccents ? normalizeUpper(filter) : filter;
        final int index = indexOfMatch(toMatch, filterToMatch);
        if (index != -1) {
            if (highlightSpan == null) {
                highlightSpan = new ForegroundColorSpan(highlightColor);
            }
            final SpannableString spannable = new SpannableString(text);
            spannable.setSpan(highlightSpan, index, index + filter.length, 0);
            text = spannable;
        }
        return text;
    }

    /**
     * Tries each start position from 0 to textLength - filterLength and returns the first full
     * match, or -1 for null input, an empty filter or a filter longer than the text. With text
     * Gare Nord and filter NOR the match starts at 5.
     */
    private static int indexOfMatch(CharSequence text, char[] filter) {
        int startOffset = -1;

        if (filter != null && text != null) {
            final int textLength = text.length();
            final int filterLength = filter.length;
            if (filterLength != 0 && textLength >= filterLength) {
                // Do the search
                for (int i = 0; i <= textLength - filterLength; ++i) {
                    int j = 0;
                    while (j < filterLength) {
                        // Search is case insensitive. Filter is expected to be uppercase, so uppercase input char for comparison.
                        final char c = Character.toUpperCase(text.charAt(i + j));
                        if (c != filter[j]) {
                            break;
                        }
                        ++j;
                    }
                    if (j == filterLength) {
                        startOffset = i;
                        break;
                    }
                }
            }
        }
        return startOffset;
    }

    /**
     * Overwrites the passed array in place with the normalized, uppercased characters and returns
     * that same array; null stays null.
     */
    private static char[] normalizeUpper(final char[] chars) {
        if (chars != null) {
            final String normalizedChars = TextNormalizer.normalize(new String(chars));
            for (int i = 0; i < chars.length; ++i) {
                chars[i] = Character.toUpperCase(normalizedChars.charAt(i));
            }
        }
        return chars;
    }
}
