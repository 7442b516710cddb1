// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// The text comes from Apache PDFBox.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;

public class TextPage {
    public static final int e_ParseTextNormal = 0;

    private final String text;

    public TextPage(PDFPage page, int flags) throws PDFException {
        text = page == null ? null : page.extractText();
    }

    public boolean isEmpty() {
        return text == null;
    }

    public int getCharCount() {
        return text.length();
    }

    public String getChars(int start, int count) {
        return text.substring(start, Math.min(text.length(), start + count));
    }
}
