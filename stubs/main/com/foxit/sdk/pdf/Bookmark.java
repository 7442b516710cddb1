// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// Wraps the Apache PDFBox outline; a missing node is an empty bookmark.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.actions.Action;
import com.foxit.sdk.pdf.actions.Destination;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;

public class Bookmark {
    private final PDFDoc doc;
    private final PDOutlineNode node;

    Bookmark(PDFDoc doc, PDOutlineNode node) {
        this.doc = doc;
        this.node = node;
    }

    public boolean isEmpty() {
        return node == null;
    }

    public Bookmark getFirstChild() throws PDFException {
        return new Bookmark(doc, valid().getFirstChild());
    }

    public Bookmark getNextSibling() throws PDFException {
        return new Bookmark(doc, valid() instanceof PDOutlineItem ? ((PDOutlineItem) node).getNextSibling() : null);
    }

    public boolean isLastChild() throws PDFException {
        return !(valid() instanceof PDOutlineItem) || ((PDOutlineItem) node).getNextSibling() == null;
    }

    public String getTitle() throws PDFException {
        return valid() instanceof PDOutlineItem ? ((PDOutlineItem) node).getTitle() : "";
    }

    public Action getAction() throws PDFException {
        return new Action(doc, valid() instanceof PDOutlineItem ? ((PDOutlineItem) node).getAction() : null);
    }

    public Destination getDestination() throws PDFException {
        if (!(valid() instanceof PDOutlineItem)) return new Destination(null);
        try {
            PDDestination dest = ((PDOutlineItem) node).getDestination();
            PDAction action = ((PDOutlineItem) node).getAction();
            if (dest == null && action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
            return Destination.resolve(doc, dest);
        } catch (IOException e) {
            throw new PDFException(PDFException.e_ErrFormat, e.getMessage());
        }
    }

    private PDOutlineNode valid() throws PDFException {
        if (node == null) throw new PDFException(PDFException.e_ErrHandle, "Empty bookmark");
        return node;
    }
}
