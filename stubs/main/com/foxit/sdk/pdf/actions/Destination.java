// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
package com.foxit.sdk.pdf.actions;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.io.IOException;

public class Destination {
    private final PDPageDestination destination;

    public Destination(PDPageDestination destination) {
        this.destination = destination;
    }

    /** Stand-in internal: named destinations are looked up in the document's catalog. */
    public static Destination resolve(PDFDoc doc, PDDestination dest) throws PDFException, IOException {
        if (dest instanceof PDNamedDestination) {
            dest = doc.getPDDocument().getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        }
        return new Destination(dest instanceof PDPageDestination ? (PDPageDestination) dest : null);
    }

    /** The 0-based page index, or -1 when there is no target page. */
    public int getPageIndex(PDFDoc doc) throws PDFException {
        if (destination == null) return -1;
        if (destination.getPage() != null) return doc.getPDDocument().getPages().indexOf(destination.getPage());
        return destination.getPageNumber();
    }
}
