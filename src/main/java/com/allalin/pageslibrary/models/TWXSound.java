package com.allalin.pageslibrary.models;

/**
 * A sound. It has no picture, so it may have no size, and it stays laid out while its area is
 * scrolled out of view so that it keeps playing. delay is in seconds.
 */
public class TWXSound extends TWXTwixlElement {

    private String url;
    private boolean auto;
    private boolean loop;
    /**
     * In seconds, and may be fractional.
     */
    private float delay;
    private String analyticsName;

    public TWXSound(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, true);
    }

    public boolean isValid() {
        // An empty url is invalid too. No size check is made, since a sound may have no size.
        return url != null && !url.isEmpty();
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.MEDIA);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
