package com.allalin.pageslibrary.models;

/**
 * One state of a multistate: a media holder whose picture is file (full is the larger picture for
 * full screen), covered by background tiles like a page.
 */
public class TWXState extends TWXMediaHolder {

    private String file;
    /**
     * Starts as "" and setFull turns null into "", so getFull never returns null.
     */
    private String full = "";
    private String name;
    /**
     * 1 unless set.
     */
    private float scale = 1f;

    public TWXState(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
        // Tiles are made once, from the frame size at construction; a negative side gives a 0-wide
        // grid rather than a negative one.
        addBackgroundViews(Math.max(0, Math.floor(getWidth())), Math.max(0, Math.floor(getHeight())), true, true, false);
    }

    public boolean isValid() {
        // Both a null and an empty file are invalid.
        return file != null && !file.isEmpty() && isValidWidthHeight();
    }

    /**
     * States are not pages and have no page number.
     */
    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int getContentW(double scale) {
        // The content is the frame itself, so a state has nothing to scroll.
        return getWidth(scale);
    }

    @Override
    public int getContentH(double scale) {
        return getHeight(scale);
    }

    @Override
    public String getUrl() {
        return file;
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.CONTAINER);
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full == null ? "" : full;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
