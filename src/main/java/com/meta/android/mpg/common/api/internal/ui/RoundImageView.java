/*
 * Clips the image to a rectangle with 8 dp corners, rebuilt on every draw so the clip follows size
 * changes.
 */
package com.meta.android.mpg.common.api.internal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meta.android.mpg.common.tools.DensityUtils;

/** An ImageView drawn with rounded corners. */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once; at density 3.0 this is 24 px.
        radius = DensityUtils.dp2px(context, 8.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip comes before super.onDraw, so the image is drawn inside the rounded path.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
