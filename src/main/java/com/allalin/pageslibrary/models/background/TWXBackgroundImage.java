/*
 * An immutable record of one tile's place in its parent's tile grid, plus two settings fixed after
 * construction: the owning media holder and transparency. The six grid values are set once in the
 * constructor and only read afterwards. Stacking comes from TWXElevation using the background
 * level, so tiles sit under the other element kinds of the same holder.
 */
package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXElevation;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXTwixlElement;

/**
 * One tile of a media holder's picture: column horizontalIndex and row verticalIndex of a grid of
 * columnCount x rowCount tiles of columnWidth x rowHeight (the last column and row take the
 * remainder).
 */
public class TWXBackgroundImage extends TWXTwixlElement {

    /**
     * Column and row of this tile in the grid; getters return them as given to the constructor.
     */
    private final int horizontalIndex;
    private final int verticalIndex;
    private final int columnWidth;
    private final int rowHeight;
    private final int columnCount;
    private final int rowCount;
    /**
     * Null until setParent is called; the constructor does not take it.
     */
    private TWXMediaHolder parent;
    private boolean transparent;

    public TWXBackgroundImage(String id, double top, double bottom, double left, double right,
                              int horizontalIndex, int verticalIndex, int columnWidth, int rowHeight,
                              int columnCount, int rowCount) {
        super(id, top, bottom, left, right, false);
        this.horizontalIndex = horizontalIndex;
        this.verticalIndex = verticalIndex;
        this.columnWidth = columnWidth;
        this.rowHeight = rowHeight;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    /**
     * Uses the parent passed in, not the stored parent field, so the two can differ.
     */
    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.BACKGROUND);
    }

    public int getHorizontalIndex() {
        return horizontalIndex;
    }

    public int getVerticalIndex() {
        return verticalIndex;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public TWXMediaHolder getParent() {
        return parent;
    }

    public void setParent(TWXMediaHolder parent) {
        this.parent = parent;
    }

    /**
     * False unless setTransparent(true) has been called.
     */
    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
