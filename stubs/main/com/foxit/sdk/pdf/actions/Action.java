// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
package com.foxit.sdk.pdf.actions;

import com.foxit.sdk.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;

public class Action {
    final PDFDoc doc;
    final PDAction action;

    public Action(PDFDoc doc, PDAction action) {
        this.doc = doc;
        this.action = action;
    }

    /** 0 unknown, 1 go-to, 2 remote go-to, 4 launch, 6 URI. */
    public int getType() {
        if (action instanceof PDActionGoTo) return 1;
        if (action instanceof PDActionRemoteGoTo) return 2;
        if (action instanceof PDActionLaunch) return 4;
        if (action instanceof PDActionURI) return 6;
        return 0;
    }

    public PDFDoc getDocument() {
        return doc;
    }
}
