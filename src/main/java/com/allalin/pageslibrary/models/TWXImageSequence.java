/*
 * Describes an image sequence: where its frames live, how many there are and how playback runs. It
 * only stores settings. isValid tells whether enough is set to show it, and elevation places it at
 * rank 2, above backgrounds but below media and buttons in the same holder.
 */
package com.allalin.pageslibrary.models;

/**
 * Frames 0 to count - 1 shown one after the other. interval and delay are in seconds.
 */
public class TWXImageSequence extends TWXTwixlElement {

    private String basepath;
    private String format;
    /**
     * Number of frames; zero or less makes isValid false.
     */
    private int count;
    private boolean reverse;
    private boolean loop;
    private boolean allowSwiping;
    private boolean tapPlayPause;
    private boolean autoPlay;
    /**
     * Defaults to 0.1 s between frames, ten frames per second, until set.
     */
    private float interval = 0.1f;
    private float delay;
    private String analyticsName;

    public TWXImageSequence(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public boolean isValid() {
        // Needs at least one frame and a basepath besides the size check; format may stay null.
        return count > 0 && basepath != null && isValidWidthHeight();
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        // Rank 2 plus the holder base: 2 on a page, 8 in a scrollable and 16 in a state.
        return TWXElevation.of(parent, TWXElevation.IMAGE_SEQUENCE);
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isAllowSwiping() {
        return allowSwiping;
    }

    public void setAllowSwiping(boolean allowSwiping) {
        this.allowSwiping = allowSwiping;
    }

    public boolean isTapPlayPause() {
        return tapPlayPause;
    }

    public void setTapPlayPause(boolean tapPlayPause) {
        this.tapPlayPause = tapPlayPause;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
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
