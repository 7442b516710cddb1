package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXElevation;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXTwixlElement;

/**
 * A strip of the page thumbnail, shown under the background tiles until they load. startY is the
 * strip's first row in page units.
 */
public class TWXTumb extends TWXTwixlElement {

    /**
     * Unscaled page units. Only getStartY(scale) converts them.
     */
    private double startY;
    private TWXMediaHolder parent;

    public TWXTumb(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.TUMB);
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public int getStartY(double scale) {
        // Rounded to whole pixels: a startY of 120 at scale 0.5 gives 60.
        return (int) Math.round(startY * scale);
    }

    public TWXMediaHolder getParent() {
        return parent;
    }

    /**
     * Null until set.
     */
    public void setParent(TWXMediaHolder parent) {
        this.parent = parent;
    }
}
