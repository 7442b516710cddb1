// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
package com.foxit.sdk.pdf.objects;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;

public class PDFObject {
    final COSBase object;

    public PDFObject(COSBase object) {
        this.object = object;
    }

    /** The text of a string object, the name of a name object, otherwise "". */
    public String getString() {
        if (object instanceof COSString) return ((COSString) object).getString();
        if (object instanceof COSName) return ((COSName) object).getName();
        return "";
    }
}
