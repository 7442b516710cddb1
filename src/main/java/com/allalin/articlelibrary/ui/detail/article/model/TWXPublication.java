/*
 * Holds the values read from a publication element of an article's publication XML, filled in
 * through its setters. Each setter stores its value as given, with no parsing or checks, so
 * strings stay in the form they were read. Validity starts true; TWXDetailPageArticle reads
 * isValidPublication after loading and, when it is false, shows validationError instead of the
 * pages.
 */
package com.allalin.articlelibrary.ui.detail.article.model;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil;

/**
 * The publication element of an article's publication XML: its settings, the XML variant it was
 * read from, and whether its articles meet the declared orientations.
 */
public class TWXPublication {
    /**
     * Kept as text, so callers compare strings rather than an enum.
     */
    @Nullable
    private String bothOrientations;
    /**
     * True by default, so a publication counts as valid until setValidPublication(false) is
     * called.
     */
    private boolean validPublication = true;
    @Nullable
    private String validationError;
    @Nullable
    private String number;
    @Nullable
    private String name;
    private boolean horizontalOnly;
    private boolean showStatusBar;
    private boolean scrubber;
    private boolean scrollEnabled;
    @Nullable
    private TWXPublicationUtil.XmlTypes publicationXml;
    @Nullable
    private String version;
    @Nullable
    private String readingStyle;

    /** "both", "landscape" or "portrait". */
    @Nullable
    public String getBothOrientations() {
        return bothOrientations;
    }

    public void setBothOrientations(@Nullable String bothOrientations) {
        this.bothOrientations = bothOrientations;
    }

    public boolean isValidPublication() {
        // When false, the article page refuses to show the pages.
        return validPublication;
    }

    public void setValidPublication(boolean validPublication) {
        this.validPublication = validPublication;
    }

    @Nullable
    public String getValidationError() {
        // Shown as the error text when the publication is invalid; it may be null.
        return validationError;
    }

    public void setValidationError(@Nullable String validationError) {
        this.validationError = validationError;
    }

    public void setNumber(@Nullable String number) {
        this.number = number;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setHorizontalOnly(boolean horizontalOnly) {
        this.horizontalOnly = horizontalOnly;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setScrubber(boolean scrubber) {
        this.scrubber = scrubber;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Nullable
    public TWXPublicationUtil.XmlTypes getPublicationXml() {
        return publicationXml;
    }

    public void setPublicationXml(@Nullable TWXPublicationUtil.XmlTypes publicationXml) {
        this.publicationXml = publicationXml;
    }

    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    public void setReadingStyle(@Nullable String readingStyle) {
        this.readingStyle = readingStyle;
    }
}
