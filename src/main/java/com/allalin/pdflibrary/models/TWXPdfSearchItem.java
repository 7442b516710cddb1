package com.allalin.pdflibrary.models;

/**
 * One search hit: the page index and the sentence the match is in.
 */
public class TWXPdfSearchItem {
    /**
     * Zero-based; the search list shows it plus one.
     */
    private int pageNumber;
    /**
     * Null until set.
     */
    private String matchSentence;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getMatchSentence() {
        return matchSentence;
    }

    public void setMatchSentence(String matchSentence) {
        this.matchSentence = matchSentence;
    }
}
