/*
 * Holds a slideshow's states and its playback and indicator settings. Delay and interval are
 * stored as given, and their getters convert to milliseconds on each call, so callers pass seconds
 * to the setters and get milliseconds back. Validity depends only on the inherited size check, not
 * on the states, and elevation uses container rank.
 */
package com.allalin.pageslibrary.models;

import java.util.ArrayList;

/**
 * A slideshow of states. delay and interval are given in seconds and read in milliseconds;
 * transitionDuration is in milliseconds, and a negative one switches without animation.
 */
public class TWXMultistate extends TWXTwixlElement {

    /**
     * Starts empty rather than null. setStates stores the given list itself, not a copy, so the
     * caller and this object share it.
     */
    private ArrayList<TWXState> states = new ArrayList<>();
    private boolean showScrollViewIndicator;
    /**
     * Stays 1.0 unless set.
     */
    private double scrollViewIndicatorOpacity = 1.0;
    private String scrollViewIndicatorActiveColor;
    private String scrollViewIndicatorInactiveColor;
    private String scrollViewIndicatorBackgroundColor;
    private boolean userInteractionAllowed;
    private boolean showScrollBars;
    private String initialSlide;
    private String transitionStyle;
    private boolean autoPlay;
    /**
     * Seconds, as passed to setDelay; 0 unless set.
     */
    private double delay;
    private double interval;
    private boolean tapPlayPause;
    private boolean loop;
    private String analyticsName;
    /**
     * Milliseconds, 1000 unless set.
     */
    private double transitionDuration = 1000.0;
    private boolean showFullscreen;
    private String fullScreenBackgroundColor;

    public TWXMultistate(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public boolean isValid() {
        // An empty state list still counts as valid; only the size check applies.
        return isValidWidthHeight();
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        // Container rank 3 plus the holder base: 3 on a page, 9 in a scrollable and 17 in a state,
        // so media and buttons in the same holder lie above it.
        return TWXElevation.of(parent, TWXElevation.CONTAINER);
    }

    public ArrayList<TWXState> getStates() {
        return states;
    }

    public void setStates(ArrayList<TWXState> states) {
        this.states = states;
    }

    public boolean isShowScrollViewIndicator() {
        return showScrollViewIndicator;
    }

    public void setShowScrollViewIndicator(boolean showScrollViewIndicator) {
        this.showScrollViewIndicator = showScrollViewIndicator;
    }

    public double getScrollViewIndicatorOpacity() {
        return scrollViewIndicatorOpacity;
    }

    public void setScrollViewIndicatorOpacity(double scrollViewIndicatorOpacity) {
        this.scrollViewIndicatorOpacity = scrollViewIndicatorOpacity;
    }

    public String getScrollViewIndicatorActiveColor() {
        return scrollViewIndicatorActiveColor;
    }

    public void setScrollViewIndicatorActiveColor(String scrollViewIndicatorActiveColor) {
        this.scrollViewIndicatorActiveColor = scrollViewIndicatorActiveColor;
    }

    public String getScrollViewIndicatorInactiveColor() {
        return scrollViewIndicatorInactiveColor;
    }

    public void setScrollViewIndicatorInactiveColor(String scrollViewIndicatorInactiveColor) {
        this.scrollViewIndicatorInactiveColor = scrollViewIndicatorInactiveColor;
    }

    public String getScrollViewIndicatorBackgroundColor() {
        return scrollViewIndicatorBackgroundColor;
    }

    public void setScrollViewIndicatorBackgroundColor(String scrollViewIndicatorBackgroundColor) {
        this.scrollViewIndicatorBackgroundColor = scrollViewIndicatorBackgroundColor;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public void setUserInteractionAllowed(boolean userInteractionAllowed) {
        this.userInteractionAllowed = userInteractionAllowed;
    }

    public boolean isShowScrollBars() {
        return showScrollBars;
    }

    public void setShowScrollBars(boolean showScrollBars) {
        this.showScrollBars = showScrollBars;
    }

    public String getInitialSlide() {
        return initialSlide;
    }

    public void setInitialSlide(String initialSlide) {
        this.initialSlide = initialSlide;
    }

    public String getTransitionStyle() {
        return transitionStyle;
    }

    public void setTransitionStyle(String transitionStyle) {
        this.transitionStyle = transitionStyle;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public long getDelay() {
        // Converts on every read: 1.5 s gives 1500, and 0.0004 s rounds to 0; Math.round of a
        // double returns a long.
        return Math.round(delay * 1000);
    }

    /**
     * Takes seconds, unlike getDelay, which returns milliseconds.
     */
    public void setDelay(double seconds) {
        this.delay = seconds;
    }

    public long getInterval() {
        // Same conversion as getDelay; 2.25 s gives 2250 ms.
        return Math.round(interval * 1000);
    }

    /**
     * Takes seconds, while getInterval returns milliseconds.
     */
    public void setInterval(double seconds) {
        this.interval = seconds;
    }

    public boolean isTapPlayPause() {
        return tapPlayPause;
    }

    public void setTapPlayPause(boolean tapPlayPause) {
        this.tapPlayPause = tapPlayPause;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public double getTransitionDuration() {
        return transitionDuration;
    }

    /**
     * Stored and returned unconverted, unlike delay and interval.
     */
    public void setTransitionDuration(double transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public boolean isShowFullscreen() {
        return showFullscreen;
    }

    public void setShowFullscreen(boolean showFullscreen) {
        this.showFullscreen = showFullscreen;
    }

    public String getFullScreenBackgroundColor() {
        return fullScreenBackgroundColor;
    }

    public void setFullScreenBackgroundColor(String fullScreenBackgroundColor) {
        this.fullScreenBackgroundColor = fullScreenBackgroundColor;
    }
}
