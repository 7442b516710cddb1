/*
 * Holds the settings of one tap action and classifies it. getType reduces the widget name to
 * lowercase letters and tests keywords in a fixed order. isValid switches on that type to check
 * that the field the action needs is set, so both results depend only on actionWidget and the
 * target fields. Elevation puts every action at button rank.
 */
package com.allalin.pageslibrary.models;

import java.util.Locale;

/**
 * What a button does when tapped. The widget names the kind of action: "pagelink", "weblink" and
 * "weboverlay" for the link elements, or the action attribute of an action element (go to slide,
 * next or previous slide, play movie, play sound).
 */
public class TWXAction extends TWXTwixlElement {

    /**
     * Values returned by getType. TYPE_UNKNOWN also covers a null widget or one with no keyword,
     * and an action of that type is never valid.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PAGE_LINK = 1;
    public static final int TYPE_WEB_LINK = 2;
    public static final int TYPE_WEB_OVERLAY = 3;
    public static final int TYPE_GO_TO_SLIDE = 4;
    public static final int TYPE_NEXT_SLIDE = 5;
    public static final int TYPE_PREVIOUS_SLIDE = 6;
    public static final int TYPE_PLAY_MOVIE = 7;
    public static final int TYPE_PLAY_SOUND = 8;

    private String actionWidget;
    private String page;
    private String article;
    private String url;
    private double popupX;
    private double popupY;
    private double popupW;
    private double popupH;
    private boolean userInteractionAllowed;
    private boolean scaleToFit;
    private boolean showScrollbars;
    private boolean showLoadingIndicator;
    private String backgroundColor;
    /**
     * Stays 1.0 unless set.
     */
    private double backgroundOpacity = 1.0;
    private String analyticsName;
    private String option;
    private String slideshow;
    private String slide;
    /**
     * Boxed so that null means no movie is set, which isValid checks for movie actions; sound
     * works the same way.
     */
    private Double movie;
    private Double sound;
    private Boolean loop;

    public TWXAction(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    /**
     * The widget name decides the type, whatever its case and separators: "pagelink" and "gotoPage"
     * are page links, "next_slide" goes to the next slide, "playMovie" plays a movie.
     */
    public int getType() {
        // Locale.ROOT keeps lowercasing the same under every device locale, and removing
        // non-letters makes "go_to-Page" and "gotopage" equal. A null widget becomes "" and so
        // TYPE_UNKNOWN.
        String widget = actionWidget == null ? "" : actionWidget.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        // Order matters because names share keywords. "weboverlay" contains "web", so overlay is
        // tested first. "nextslide" and "previousslide" contain "slide", so next and prev come
        // before it. "pagelink" contains "link", so page is tested before link.
        if (widget.contains("overlay")) return TYPE_WEB_OVERLAY;
        if (widget.contains("next")) return TYPE_NEXT_SLIDE;
        if (widget.contains("prev")) return TYPE_PREVIOUS_SLIDE;
        if (widget.contains("slide") || widget.contains("state")) return TYPE_GO_TO_SLIDE;
        if (widget.contains("movie") || widget.contains("video")) return TYPE_PLAY_MOVIE;
        if (widget.contains("sound") || widget.contains("audio")) return TYPE_PLAY_SOUND;
        if (widget.contains("page") || widget.contains("article")) return TYPE_PAGE_LINK;
        if (widget.contains("web") || widget.contains("url") || widget.contains("link")) return TYPE_WEB_LINK;
        return TYPE_UNKNOWN;
    }

    /**
     * For movie and sound actions: the widget or the option asks to pause or stop instead of play.
     */
    public boolean isPauseRequested() {
        // A null widget or option is joined as the text "null", which contains neither keyword, so
        // nulls need no check. For example, widget "playMovie" with option "Stop" gives true.
        String text = (actionWidget + " " + option).toLowerCase(Locale.ROOT);
        return text.contains("pause") || text.contains("stop");
    }

    /**
     * An action is valid when its type is known and the target it needs is set.
     */
    public boolean isValid() {
        // Example: widget "weblink" with url "" is invalid, while a page link needs only one of
        // page or article.
        switch (getType()) {
            case TYPE_PAGE_LINK:
                return page != null || article != null;
            case TYPE_WEB_LINK:
            case TYPE_WEB_OVERLAY:
                return url != null && !url.isEmpty();
            case TYPE_GO_TO_SLIDE:
            case TYPE_NEXT_SLIDE:
            case TYPE_PREVIOUS_SLIDE:
                // All three slide types need only a slideshow.
                return slideshow != null;
            case TYPE_PLAY_MOVIE:
                return movie != null;
            case TYPE_PLAY_SOUND:
                return sound != null;
            default:
                return false;
        }
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        // Button rank 6 plus the holder base: 6 on a page, 12 in a scrollable and 20 in a state.
        return TWXElevation.of(parent, TWXElevation.BUTTON);
    }

    public String getActionWidget() {
        return actionWidget;
    }

    public void setActionWidget(String actionWidget) {
        this.actionWidget = actionWidget;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPopupX() {
        return popupX;
    }

    public void setPopupX(double popupX) {
        this.popupX = popupX;
    }

    public double getPopupY() {
        return popupY;
    }

    public void setPopupY(double popupY) {
        this.popupY = popupY;
    }

    public double getPopupW() {
        return popupW;
    }

    public void setPopupW(double popupW) {
        this.popupW = popupW;
    }

    public double getPopupH() {
        return popupH;
    }

    public void setPopupH(double popupH) {
        this.popupH = popupH;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public void setUserInteractionAllowed(boolean userInteractionAllowed) {
        this.userInteractionAllowed = userInteractionAllowed;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public boolean isShowScrollbars() {
        return showScrollbars;
    }

    public void setShowScrollbars(boolean showScrollbars) {
        this.showScrollbars = showScrollbars;
    }

    public boolean isShowLoadingIndicator() {
        return showLoadingIndicator;
    }

    public void setShowLoadingIndicator(boolean showLoadingIndicator) {
        this.showLoadingIndicator = showLoadingIndicator;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setBackgroundOpacity(double backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(String slideshow) {
        this.slideshow = slideshow;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public Double getMovie() {
        return movie;
    }

    public void setMovie(Double movie) {
        this.movie = movie;
    }

    public Double getSound() {
        return sound;
    }

    public void setSound(Double sound) {
        this.sound = sound;
    }

    /**
     * Null when the action sets no loop; then the multistate's own loop setting applies.
     */
    public Boolean isLoop() {
        return loop;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }
}
