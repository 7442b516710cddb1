// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
package com.foxit.sdk.pdf.annots;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.sdk.pdf.actions.Action;
import com.foxit.sdk.pdf.actions.Destination;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;

import java.io.IOException;

public class Link {
    private final PDFDoc doc;
    private final PDAnnotationLink link;

    public Link(PDFDoc doc, PDAnnotationLink link) {
        this.doc = doc;
        this.link = link;
    }

    public Action getAction() {
        return new Action(doc, link.getAction());
    }

    /** Stand-in internal: the page a go-to link leads to, or -1. */
    public int getTargetPageIndex() throws PDFException {
        try {
            PDDestination dest = link.getDestination();
            PDAction action = link.getAction();
            if (dest == null && action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
            return Destination.resolve(doc, dest).getPageIndex(doc);
        } catch (IOException e) {
            throw new PDFException(PDFException.e_ErrFormat, e.getMessage());
        }
    }
}
