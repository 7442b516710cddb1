package com.allalin.pageslibrary.layoutManager;

import java.io.Serializable;

/**
 * A rectangle in unscaled layout units. TWXFreeFlowLayoutManager places an item at this rectangle
 * multiplied by its scale. Scaled edges are rounded one by one and scaled sizes are the difference
 * of the rounded edges, so neighbouring items meet without gaps at any scale.
 */
public class TWXLayoutData implements Serializable {

    private String id;
    private double top;
    private double bottom;
    private double left;
    private double right;
    private final boolean keepOnScreen;

    /**
     * The arguments run top, bottom, left, right, not left, top, right, bottom.
     */
    public TWXLayoutData(String id, double top, double bottom, double left, double right, boolean keepOnScreen) {
        this.id = id;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.keepOnScreen = keepOnScreen;
    }

    public String getId() {
        return id;
    }

    /**
     * A null id is ignored, so an element keeps its generated id when the XML has no id attribute.
     */
    public void setId(String id) {
        if (id != null) {
            this.id = id;
        }
    }

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    /**
     * These unscaled sizes can differ from a scaled size divided by the scale, because of
     * rounding.
     */
    public double getWidth() {
        return right - left;
    }

    public double getHeight() {
        return bottom - top;
    }

    /**
     * Items kept on screen stay laid out while scrolled out of view.
     */
    public boolean isKeepOnScreen() {
        return keepOnScreen;
    }

    public int getTop(double scale) {
        return scaled(top, scale);
    }

    public int getBottom(double scale) {
        return scaled(bottom, scale);
    }

    public int getLeft(double scale) {
        return scaled(left, scale);
    }

    public int getRight(double scale) {
        return scaled(right, scale);
    }

    /**
     * For example, left 1 and right 2 at scale 1.5 round to 2 and 3, giving width 1. The next
     * item, starting at 2, also begins at 3, so the two items neither overlap nor leave a gap.
     */
    public int getWidth(double scale) {
        return getRight(scale) - getLeft(scale);
    }

    public int getHeight(double scale) {
        return getBottom(scale) - getTop(scale);
    }

    /**
     * This moves the rectangle without resizing it.
     */
    public void updateData(double dx, double dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }

    /**
     * Swaps the axes: top becomes left and bottom becomes right, and the other way round.
     */
    public void reverse() {
        // Calling this twice restores the original rectangle.
        double oldTop = top;
        double oldBottom = bottom;
        top = left;
        bottom = right;
        left = oldTop;
        right = oldBottom;
    }

    private static int scaled(double value, double scale) {
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value * scale);
    }
}
