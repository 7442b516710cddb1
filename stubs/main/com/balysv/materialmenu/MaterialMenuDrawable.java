/*
 * Stand-in for com.balysv.materialmenu.MaterialMenuDrawable (the material-menu library, which no registry serves
 * here): a plain drawable with the members the app calls. It draws its icon state as lines (X: a cross, ARROW: a
 * back arrow, BURGER: three bars, CHECK: a tick) in the given colour; an animated change switches at once.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState { BURGER, ARROW, X, CHECK }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);
        final int strokeWidth;
        Stroke(int strokeWidth) { this.strokeWidth = strokeWidth; }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;
    private int transformationDuration = 800;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.strokeWidth * density);
    }

    public IconState getIconState() { return iconState; }

    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    public void animateIconState(IconState state) { setIconState(state); }

    /**
     * The duration is stored, but nothing in this stub reads it. In the material-menu library it
     * sets how long an animated icon change takes.
     */
    public void setTransformationDuration(int duration) { transformationDuration = duration; }

    @Override public int getIntrinsicWidth() { return size; }

    @Override public int getIntrinsicHeight() { return size; }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width(), h = getBounds().height(), l = getBounds().left, t = getBounds().top;
        float a = 0.2f, b = 0.8f, m = 0.5f;
        switch (iconState) {
            case X:
                canvas.drawLine(l + w * a, t + h * a, l + w * b, t + h * b, paint);
                canvas.drawLine(l + w * b, t + h * a, l + w * a, t + h * b, paint);
                break;
            case ARROW:
                canvas.drawLine(l + w * a, t + h * m, l + w * b, t + h * m, paint);
                canvas.drawLine(l + w * a, t + h * m, l + w * m, t + h * a, paint);
                canvas.drawLine(l + w * a, t + h * m, l + w * m, t + h * b, paint);
                break;
            case CHECK:
                canvas.drawLine(l + w * a, t + h * m, l + w * 0.4f, t + h * 0.7f, paint);
                canvas.drawLine(l + w * 0.4f, t + h * 0.7f, l + w * b, t + h * 0.3f, paint);
                break;
            default:
                for (float y : new float[] {0.3f, 0.5f, 0.7f}) {
                    canvas.drawLine(l + w * a, t + h * y, l + w * b, t + h * y, paint);
                }
        }
    }

    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
