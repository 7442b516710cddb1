// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// The document work is handed to Apache PDFBox.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.PauseCallback;
import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.pdf.objects.PDFDictionary;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Document access goes through Apache PDFBox, and startLoad ignores its isCacheStream and pause
 * arguments, whereas the Foxit SDK uses them to cache the stream data and to pause a progressive
 * load when the callback asks.
 */
public class PDFDoc {
    private final byte[] buffer;
    private final String path;
    private PDDocument document;
    private boolean passwordRefused;

    public PDFDoc(byte[] buffer) {
        this.buffer = buffer;
        this.path = null;
    }

    public PDFDoc(String path) {
        this.buffer = null;
        this.path = path;
    }

    public boolean isEmpty() {
        return buffer == null && path == null;
    }

    public Progressive startLoad(byte[] password, boolean isCacheStream, PauseCallback pause) {
        final String pwd = password == null ? "" : new String(password);
        return new Progressive(() -> load(pwd));
    }

    private synchronized void load(String password) throws PDFException {
        if (document != null) return;
        try {
            document = buffer != null ? PDDocument.load(buffer, password) : PDDocument.load(new File(path), password);
            passwordRefused = false;
        } catch (InvalidPasswordException e) {
            passwordRefused = true;
            throw new PDFException(PDFException.e_ErrPassword, e.getMessage());
        } catch (FileNotFoundException e) {
            throw new PDFException(PDFException.e_ErrFile, e.getMessage());
        } catch (IOException e) {
            throw new PDFException(PDFException.e_ErrFormat, e.getMessage());
        }
    }

    /** Stand-in internal: the loaded PDFBox document, for the other stand-in classes. */
    public PDDocument getPDDocument() throws PDFException {
        if (document == null) throw new PDFException(PDFException.e_ErrHandle, "The document is not loaded");
        return document;
    }

    /** 0 invalid (not loaded), 1 no password needed, 2 user password, 3 owner password. */
    public int getPasswordType() {
        if (document == null) return 0;
        if (!document.isEncrypted()) return 1;
        return document.getCurrentAccessPermission().isOwnerPermission() ? 3 : 2;
    }

    public boolean isEncrypted() {
        return document != null ? document.isEncrypted() : passwordRefused;
    }

    public int getPageCount() throws PDFException {
        return getPDDocument().getNumberOfPages();
    }

    public PDFPage getPage(int index) throws PDFException {
        if (index < 0 || index >= getPageCount()) throw new PDFException(PDFException.e_ErrParam, "No page " + index);
        return new PDFPage(this, index);
    }

    public Bookmark getRootBookmark() throws PDFException {
        PDDocumentOutline outline = getPDDocument().getDocumentCatalog().getDocumentOutline();
        return new Bookmark(this, outline);
    }

    public PDFDictionary getInfo() throws PDFException {
        COSDictionary info = getPDDocument().getDocument().getTrailer().getCOSDictionary(COSName.INFO);
        return info == null ? null : new PDFDictionary(info);
    }

    public PDFDictionary getCatalog() throws PDFException {
        return new PDFDictionary(getPDDocument().getDocumentCatalog().getCOSObject());
    }
}
