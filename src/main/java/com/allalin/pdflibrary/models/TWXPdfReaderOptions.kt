/*
 * Holds the viewer's display options for one PDF and loads that PDF lazily from a file path. The
 * public constructor takes the path, title and password and reads default colours from resources.
 * getDoc reads the file into memory, wraps it in a TWXPdfContainer and runs the Foxit load to
 * completion; it also fills in the title, two-up mode and encryption flag when they are still
 * unset. Parcelable support writes each option in a fixed order that the private constructor reads
 * back. The loaded document itself is not parcelled, so it is loaded again on the next getDoc.
 * getTitle and isTwoUp throw until a value has been supplied or derived.
 */
package com.allalin.pdflibrary.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.foxit.sdk.PDFException
import com.foxit.sdk.common.Progressive
import com.foxit.sdk.pdf.PDFDoc
import com.allalin.pdflibrary.R
import com.allalin.pdflibrary.handler.TWXPdfIHandler
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class TWXPdfReaderOptions : Parcelable {
    /**
     * Cached container for the loaded document. Null means the next getDoc loads the file again,
     * and both cleanDoc and writeToParcel reset it to null.
     */
    private var doc: TWXPdfContainer? = null

    var isToolbarSearchButtonVisible: Boolean = true
    var isToolbarShareButtonVisible: Boolean = true
    var isToolbarOverviewButtonVisible: Boolean = true
    var isToolbarTableOfContentVisibe: Boolean = true

    /**
     * Starts true, so it only reflects a real load after getDoc has run with no cached container.
     * It is set false when initDoc returns false or throws.
     */
    var isDocInited = true
        private set
    private var showBackButton = true;

    val path: String?
    private var title: String? = null
    val password: String?
    var toolbarColor: Int = 0
    var backgroundColor: Int = 0
    private var isToolbarVisible = true
    var focusBackground: Int = 0
    var toolbarTextColor: Int = 0
    var toolbarIconTintColor: Int = 0
    /**
     * Tri-state: null until a load derives it or a parcel supplies it. In a parcel it is written
     * as 0 for null, 1 for true and 2 for false.
     */
    private var isTwoUp: Boolean? = null
    var page: Int = 0
    var titleSize: Float = 0f
    var titleTypefacePath: String? = null
    var handler: TWXPdfIHandler? = null
    var isEncrypted:Boolean?=null

    constructor(context: Context?, pathname: String?, title: String?, password: String?) {
        this.path = pathname
        this.title = title
        this.password = password
        // A null context throws here. Text and icon tint both default to the same textToolbar
        // colour.
        this.toolbarColor = ContextCompat.getColor(context!!, R.color.toolbarColor)
        this.backgroundColor = ContextCompat.getColor(context, R.color.background)
        this.focusBackground = ContextCompat.getColor(context, R.color.focusColor)
        this.toolbarTextColor = ContextCompat.getColor(context, R.color.textToolbar)
        this.toolbarIconTintColor = ContextCompat.getColor(context, R.color.textToolbar)
    }



    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is read from the wrong bytes.
     */
    private constructor(parcel: Parcel) {
        path = parcel.readString()
        title = parcel.readString()
        isToolbarVisible = parcel.readByte() != 0.toByte()
        toolbarColor = parcel.readInt()
        toolbarTextColor = parcel.readInt()
        toolbarIconTintColor = parcel.readInt()
        isToolbarSearchButtonVisible = parcel.readByte() != 0.toByte()
        isToolbarShareButtonVisible = parcel.readByte() != 0.toByte()
        isToolbarOverviewButtonVisible = parcel.readByte() != 0.toByte()
        isToolbarTableOfContentVisibe = parcel.readByte() != 0.toByte()
        backgroundColor = parcel.readInt()
        val byte = parcel.readByte()
        // Byte 1 becomes true and 0 becomes null. Any other value, such as the 2 that
        // writeToParcel writes, becomes false.
        isTwoUp = if (byte.toInt() == 0) null else (if (byte.toInt() == 1) java.lang.Boolean.TRUE!! else java.lang.Boolean.FALSE!!)
        password = parcel.readString()
        focusBackground = parcel.readInt()
        page = parcel.readInt()
        titleSize = parcel.readFloat()
        titleTypefacePath = parcel.readString()
        handler = parcel.readParcelable<Parcelable>(TWXPdfIHandler::class.java.classLoader) as TWXPdfIHandler?
        showBackButton = parcel.readByte() == 1.toByte()
        val byte2 = parcel.readByte()
        isEncrypted = if (byte2.toInt() == 0) null else (if (byte2.toInt() == 1) java.lang.Boolean.TRUE!! else java.lang.Boolean.FALSE!!)
    }

    /**
     * Drops the cached container, so getDoc reads and loads the file from path again.
     */
    fun cleanDoc(): PDFDoc? {
        this.doc = null
        return getDoc()
    }

    fun getDoc(): PDFDoc? {

        // Loads only when nothing is cached, so repeated calls reuse one document until cleanDoc
        // or writeToParcel clears it.
        if (this.doc == null) {
            try {
                isDocInited = initDoc()
            } catch (e: PDFException) {
                isDocInited = false
                this.doc = null
                handler?.onPDFException(e, null)
            } catch (e: IOException) {
                isDocInited = false
                this.doc = null
                e.printStackTrace()
            }

            try {
                // Derives the title only when the constructor or a parcel supplied none and the
                // load succeeded.
                if (this.title == null && isDocInited) {
                    this.title = TWXPdfDocHelper.getTitle(this.doc!!.getDoc(), this.path)
                }

                if (this.isTwoUp == null && isDocInited) {
                    this.isTwoUp = TWXPdfDocHelper.getOptimalViewMode(this.doc!!.getDoc()) == 1
                }
                // Checks the container rather than isDocInited, so the flag is also filled when a
                // container exists but the load reported an error.
                if (this.isEncrypted == null &&this.doc !=null) {
                    this.isEncrypted = this.doc?.getDoc()?.isEncrypted
                }
            }catch (e:PDFException){
                handler?.onPDFException(e, null)
            }

        }



        return if (this.doc != null) this.doc!!.getDoc() else null
    }

    fun isTwoUp(): Boolean {
        return this.isTwoUp ?: throw RuntimeException("INITIALIZE DOC before getting the thow up")
    }

    @Throws(PDFException::class, IOException::class)
    private fun initDoc(): Boolean {
        if (this.path == null) {
            return false
        } else {
            val file = File(this.path)
            if (!file.exists()) {
                return false
            } else {
                // Reads the whole file into one in-memory buffer sized by the file's length, and
                // the container is built from that buffer.
                val size: Int = file.length().toInt()
                val buffer = ByteArray(size)
                val `is` = BufferedInputStream(FileInputStream(file))
                `is`.read(buffer, 0, size)
                `is`.close()
                this.doc = TWXPdfContainer(buffer, this.path)
                if (!this.doc!!.getDoc().isEmpty) {
                    // A null password, which the public constructor allows, loads with an empty
                    // one. The load runs to completion on the calling thread.
                    val progressive: Progressive = this.doc!!.getDoc().startLoad((password ?: "").toByteArray(), false, null)
                    var state: Int = Progressive.e_ToBeContinued

                    // Each resume call advances the load; the loop ends once the state is anything
                    // other than to-be-continued.
                    while (state == Progressive.e_ToBeContinued) {
                        state = progressive.resume()
                    }

                    if (state == Progressive.e_Error) {
                        return false
                    }
                }

                // Overwrites any two-up value that came from a parcel, unlike the null-guarded
                // assignment in getDoc.
                this.isTwoUp = TWXPdfDocHelper.getOptimalViewMode(this.doc!!.getDoc()) == 1
                this.isEncrypted= this.doc!!.getDoc().isEncrypted
                return true
            }
        }
    }


    fun getTitle(): String {
        if (title == null)
            throw RuntimeException("First initialize the doc before getting the title");

        return title!!
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun showBackButton(): Boolean {
        return showBackButton
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(title)
        dest.writeByte((if (isToolbarVisible) 1 else 0).toByte())
        dest.writeInt(toolbarColor)
        dest.writeInt(toolbarTextColor)
        dest.writeInt(toolbarIconTintColor)
        dest.writeByte((if (isToolbarSearchButtonVisible) 1 else 0).toByte())
        dest.writeByte((if (isToolbarShareButtonVisible) 1 else 0).toByte())
        dest.writeByte((if (isToolbarOverviewButtonVisible) 1 else 0).toByte())
        dest.writeByte((if (isToolbarTableOfContentVisibe) 1 else 0).toByte())
        dest.writeInt(backgroundColor)
        if (isTwoUp == null) {
            dest.writeByte(0.toByte())
        } else {
            // Uses the same 0/1/2 tri-state encoding that the private constructor decodes.
            dest.writeByte(if (isTwoUp == true) 1 else 2)
        }

        dest.writeString(password)
        dest.writeInt(focusBackground)
        dest.writeInt(page)
        dest.writeFloat(titleSize)
        dest.writeString(titleTypefacePath)
        // The handler must be Parcelable or null, because the cast throws for any other
        // implementation.
        dest.writeParcelable(handler as Parcelable?, flags)
        dest.writeByte((if (showBackButton) 1 else 0).toByte())
        if (isEncrypted == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(if (isEncrypted == true) 1 else 2)
        }
        // Clears the cache after writing, so this instance also reloads from path on its next
        // getDoc.
        this.doc = null
    }



    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TWXPdfReaderOptions> = object : Parcelable.Creator<TWXPdfReaderOptions> {
            override fun createFromParcel(parcel: Parcel): TWXPdfReaderOptions {
                return TWXPdfReaderOptions(parcel)
            }

            override fun newArray(size: Int): Array<TWXPdfReaderOptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
