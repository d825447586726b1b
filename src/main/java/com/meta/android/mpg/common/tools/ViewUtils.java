/*
 * Builds styled drawables and text: a rounded background in one colour, text with coloured ranges,
 * and text with one clickable word. Each highlight and each link uses the same orange HIGHLIGHT
 * colour.
 */
package com.meta.android.mpg.common.tools;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;

public final class ViewUtils {

    /**
     * Parsed once, when the class loads.
     */
    private static final int HIGHLIGHT = Color.parseColor("#FF9500");

    public static GradientDrawable createRoundDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is used in pixels as given; callers convert from dp themselves.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** The text with the characters from start up to end in the highlight colour. */
    public static SpannableString highlightText(String text, int start, int end) {
        // The single range is wrapped so that both methods share highlightRanges.
        return highlightRanges(text, new int[][]{{start, end}});
    }

    public static SpannableString highlightRanges(String text, int[][] ranges) {
        SpannableString spannable = new SpannableString(text);
        // Each pair is start and exclusive end: {0, 2} on "abcd" colours "ab". Indices outside the
        // text make setSpan throw.
        for (int[] range : ranges) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The text with linkWord, where it stands in the text, as a link to the listener. */
    public static SpannableString linkText(String text, String linkWord, final MpgDialogActivity.LinkClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence is linked; if the word is absent, the text comes back without
        // a span.
        int start = text.indexOf(linkWord);
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // super is not called, so the default link colour and underline set there are
                    // not applied; only the highlight colour is.
                    paint.setColor(HIGHLIGHT);
                }
            }, start, start + linkWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
