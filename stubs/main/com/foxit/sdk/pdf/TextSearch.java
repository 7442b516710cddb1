// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// Case-insensitive search over the page text that Apache PDFBox extracts; runs of white space count as one space.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.PauseCallback;

import java.util.Locale;

/**
 * The pause callback given to the constructor is ignored, and delete only drops the document
 * reference, whereas the Foxit SDK can pause a search through the callback and frees its native
 * search object on delete.
 */
public class TextSearch {
    private PDFDoc doc;
    private int startPage;
    private int endPage;
    private String pattern = "";
    private int page = -1;
    private String pageText;
    private int from;
    private int matchPage = -1;
    private String matchSentence = "";

    public TextSearch(PDFDoc doc, PauseCallback pause) {
        this.doc = doc;
    }

    public boolean isEmpty() {
        return doc == null;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setPattern(String pattern) {
        this.pattern = normalize(pattern).trim();
    }

    public boolean findNext() throws PDFException {
        if (doc == null || pattern.isEmpty()) return false;
        if (page < 0) nextPage(startPage);
        while (page <= endPage) {
            int at = pageText.toLowerCase(Locale.ROOT).indexOf(pattern.toLowerCase(Locale.ROOT), from);
            if (at >= 0) {
                from = at + pattern.length();
                matchPage = page;
                matchSentence = sentence(at, from);
                return true;
            }
            nextPage(page + 1);
        }
        return false;
    }

    public int getMatchPageIndex() {
        return matchPage;
    }

    public String getMatchSentence() {
        return matchSentence;
    }

    public void delete() {
        doc = null;
    }

    private void nextPage(int index) throws PDFException {
        page = index;
        from = 0;
        pageText = page <= endPage ? normalize(doc.getPage(page).extractText()) : "";
    }

    private String sentence(int start, int end) {
        int s = start;
        while (s > 0 && ".!?".indexOf(pageText.charAt(s - 1)) < 0) s--;
        int e = end;
        while (e < pageText.length() && ".!?".indexOf(pageText.charAt(e - 1)) < 0) e++;
        return pageText.substring(s, e).trim();
    }

    private static String normalize(String text) {
        return text.replaceAll("\\s+", " ");
    }
}
