// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// The page work is handed to Apache PDFBox.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.PauseCallback;
import com.foxit.sdk.common.Progressive;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;

/**
 * startParse parses nothing and ignores its flags, pause callback and reparse flag, only marking
 * the page parsed, whereas the Foxit SDK parses the page content and can pause through the
 * callback.
 */
public class PDFPage {
    public static final int e_ParsePageNormal = 0;

    private final PDFDoc doc;
    private final int index;
    private boolean parsed;

    PDFPage(PDFDoc doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    public boolean isEmpty() {
        return doc == null;
    }

    public boolean isParsed() {
        return parsed;
    }

    public Progressive startParse(int flags, PauseCallback pause, boolean isReparse) {
        return new Progressive(() -> parsed = true);
    }

    /** Width in points as displayed, i.e. after the page rotation. */
    public float getWidth() throws PDFException {
        return rotated() ? box().getHeight() : box().getWidth();
    }

    public float getHeight() throws PDFException {
        return rotated() ? box().getWidth() : box().getHeight();
    }

    /** Stand-in internal: the PDFBox page. */
    public PDPage getPDPage() throws PDFException {
        return doc.getPDDocument().getPage(index);
    }

    private PDRectangle box() throws PDFException {
        return getPDPage().getCropBox();
    }

    private boolean rotated() throws PDFException {
        return getPDPage().getRotation() % 180 != 0;
    }

    String extractText() throws PDFException {
        PDDocument document = doc.getPDDocument();
        synchronized (document) {
            try {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(index + 1);
                stripper.setEndPage(index + 1);
                return stripper.getText(document);
            } catch (IOException e) {
                throw new PDFException(PDFException.e_ErrFormat, e.getMessage());
            }
        }
    }
}
