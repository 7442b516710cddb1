package com.allalin.pdflibrary.models;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.pdf.PDFDoc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds a document together with the buffer it was made from, which must live as long as the document.
 */
public class TWXPdfContainer {
    /**
     * Never read. It is kept so the bytes stay reachable for as long as doc uses them.
     */
    private final byte[] buffer;
    private final PDFDoc doc;

    /** A document over the bytes of a file; the caller loads it with its password. */
    public TWXPdfContainer(byte[] buffer, String path) {
        this.buffer = buffer;
        this.doc = new PDFDoc(buffer);
    }

    /** The file at path, loaded without a password, e.g. to learn its password type. */
    public TWXPdfContainer(String path) throws PDFException, IOException {
        // A missing path or a directory fails here, before the SDK sees it.
        if (!new File(path).isFile()) throw new FileNotFoundException(path);
        // No buffer is needed, because the document reads the file itself.
        this.buffer = null;
        this.doc = new PDFDoc(path);
        Progressive progressive = doc.startLoad(null, false, null);
        while (progressive.resume() == Progressive.e_ToBeContinued) {
            // the load runs to its end on this thread
        }
    }

    public PDFDoc getDoc() {
        return doc;
    }
}
