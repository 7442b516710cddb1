/*
 * Stores a movie element's source, playback flags and analytics name without playing anything.
 * isValid requires a source and a valid size, and elevation places it at media rank.
 */
package com.allalin.pageslibrary.models;

/**
 * A movie shown in its frame, or, with playFullscreen, opened full screen when its area is tapped.
 * delay is in seconds.
 */
public class TWXMovie extends TWXTwixlElement {

    private String url;
    private boolean autoplay;
    private boolean showControls;
    private boolean loop;
    private float delay;
    private boolean playFullscreen;
    private boolean returnToPosterFrame;
    private String analyticsName;

    public TWXMovie(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public boolean isValid() {
        // Both null and "" count as no url, so a movie without a source is never valid, whatever
        // its size.
        return url != null && !url.isEmpty() && isValidWidthHeight();
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        // Media rank 5 plus the holder base: 5 on a page, 11 in a scrollable and 19 in a state. In
        // the same holder it lies above image sequences and below buttons.
        return TWXElevation.of(parent, TWXElevation.MEDIA);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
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

    public boolean isPlayFullscreen() {
        return playFullscreen;
    }

    public void setPlayFullscreen(boolean playFullscreen) {
        this.playFullscreen = playFullscreen;
    }

    public boolean isReturnToPosterFrame() {
        return returnToPosterFrame;
    }

    public void setReturnToPosterFrame(boolean returnToPosterFrame) {
        this.returnToPosterFrame = returnToPosterFrame;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
