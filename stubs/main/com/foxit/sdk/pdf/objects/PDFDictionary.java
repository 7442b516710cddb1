// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
package com.foxit.sdk.pdf.objects;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;

public class PDFDictionary extends PDFObject {
    public PDFDictionary(COSDictionary dictionary) {
        super(dictionary);
    }

    public PDFObject getElement(String key) {
        COSBase value = ((COSDictionary) object).getDictionaryObject(key);
        if (value instanceof COSDictionary) return new PDFDictionary((COSDictionary) value);
        return value == null ? null : new PDFObject(value);
    }
}
