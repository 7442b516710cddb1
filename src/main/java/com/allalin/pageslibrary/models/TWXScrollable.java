package com.allalin.pageslibrary.models;

/**
 * A frame that scrolls (and optionally zooms) over larger content. contentX/Y/W/H give the content
 * size and the point shown first, in unscaled units; the content is covered by background tiles of
 * 250 x 300 once both content sides are known.
 */
public class TWXScrollable extends TWXMediaHolder {

    private String file;
    private double contentX;
    private double contentY;
    private double contentW;
    private double contentH;
    private boolean showScrollbars;
    private boolean enablePaging;
    private boolean enableZooming;
    private String analyticsName;

    public TWXScrollable(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public boolean isValid() {
        // Valid only with a file and a frame size that passes isValidWidthHeight; the content size
        // is not checked.
        return file != null && isValidWidthHeight();
    }

    /**
     * Scrollables are not pages and have no page number.
     */
    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int getContentW(double scale) {
        // Content size in pixels, rounded: contentW 1000 at scale 1.5 gives 1500.
        return (int) Math.round(contentW * scale);
    }

    @Override
    public int getContentH(double scale) {
        return (int) Math.round(contentH * scale);
    }

    @Override
    public String getUrl() {
        return file;
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.CONTAINER);
    }

    /**
     * The first point shown, scaled and rounded like the content size.
     */
    public int getContentX(double scale) {
        return (int) Math.round(contentX * scale);
    }

    public int getContentY(double scale) {
        return (int) Math.round(contentY * scale);
    }

    /**
     * The scale to add to the fitting scale to show the content at its own size: 1 - 1 / fit, where
     * fit is the smaller of content width / frame width and content height / frame height. Content
     * twice the frame size gives 0.5.
     */
    public double getFullVisibleScale() {
        double fit = Math.min(contentW / getWidth(), contentH / getHeight());
        // With no content size yet, fit is 0 (or NaN from 0 / 0), and 0 is returned rather than
        // dividing by it.
        return fit > 0 ? 1 - 1 / fit : 0;
    }

    private void updateBackgrounds() {
        // Tiles are rebuilt from scratch on each content size change; clearing first keeps a
        // second setter call from stacking a second grid.
        getBackgroundImages().clear();
        if (contentW > 0 && contentH > 0) {
            // Fractional content sizes are cut down to whole units before tiling.
            addBackgroundViews(Math.floor(contentW), Math.floor(contentH), true, false, false);
        }
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public double getContentX() {
        return contentX;
    }

    public void setContentX(double contentX) {
        this.contentX = contentX;
    }

    public double getContentY() {
        return contentY;
    }

    public void setContentY(double contentY) {
        this.contentY = contentY;
    }

    public double getContentW() {
        return contentW;
    }

    public void setContentW(double contentW) {
        this.contentW = contentW;
        // Until the height is also above 0, this only clears the tiles.
        updateBackgrounds();
    }

    public double getContentH() {
        return contentH;
    }

    public void setContentH(double contentH) {
        this.contentH = contentH;
        updateBackgrounds();
    }

    public boolean isShowScrollbars() {
        return showScrollbars;
    }

    public void setShowScrollbars(boolean showScrollbars) {
        this.showScrollbars = showScrollbars;
    }

    public boolean isEnablePaging() {
        return enablePaging;
    }

    public void setEnablePaging(boolean enablePaging) {
        this.enablePaging = enablePaging;
    }

    public boolean isEnableZooming() {
        return enableZooming;
    }

    public void setEnableZooming(boolean enableZooming) {
        this.enableZooming = enableZooming;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
