package com.allalin.pageslibrary.models;

/**
 * Elevation of an element inside its media holder: the holder's base (page 0, scrollable 6, state
 * 14) plus the element's rank, so buttons lie above media, media above backgrounds. A web viewer
 * thus gets 4 on a page, 10 in a scrollable and 18 in a state.
 */
public final class TWXElevation {

    public static final int TUMB = 0;
    public static final int BACKGROUND = 1;
    public static final int IMAGE_SEQUENCE = 2;
    public static final int CONTAINER = 3;
    public static final int MEDIA = 5;
    public static final int BUTTON = 6;

    private TWXElevation() {
    }

    public static int of(TWXMediaHolder parent, int rank) {
        // TWXState is tested first. A holder that is neither type, null included, gets base 0.
        int base = parent instanceof TWXState ? 14 : parent instanceof TWXScrollable ? 6 : 0;
        return base + rank;
    }
}
