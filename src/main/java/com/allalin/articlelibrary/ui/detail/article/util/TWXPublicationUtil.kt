/*
 * Picks which publication XML layout file to load for a device class, and adapts asset file names
 * to that layout's pixel multiplier. The XmlTypes enum holds each layout's size, multiplier and
 * phone flag, and derives its file name from them. getXmlFileForDevice checks the XML files in an
 * article folder against those names, in a fixed fallback order for each device class.
 * getQualifiedFilename then inserts "@Nx" into image names for the chosen type.
 */
package com.allalin.articlelibrary.ui.detail.article.util

import com.allalin.articlelibrary.kits.TWXFileKit
import kotlin.math.roundToInt

object TWXPublicationUtil {

    /**
     * Fallback orders: android10 tries 10, 7, then iPad; android7 tries 7, 10, then iPad; phone_l
     * tries L, M, S; phone_m tries M, S, L; phone_s tries S, M, L. An unknown device type, or no
     * match, gives "publication.xml", which is also TABLET_IPAD's file name.
     */
    fun getXmlFileForDevice(articlePath: String?, deviceType: String): String {
        // The listing is forced non-null only inside a matching device branch. An unrecognised
        // deviceType never reads it and goes straight to the default.
        val files = TWXFileKit.listContentsOfPath(articlePath, ".xml")
        
        if (deviceType.equals("android10", true)) {
            if (files!!.contains(XmlTypes.TABLET_ANDROID10.filename())) {
                return XmlTypes.TABLET_ANDROID10.filename()
            }
            if (files.contains(XmlTypes.TABLET_ANDROID7.filename())) {
                return XmlTypes.TABLET_ANDROID7.filename()
            }
            if (files.contains(XmlTypes.TABLET_IPAD.filename())) {
                return XmlTypes.TABLET_IPAD.filename()
            }
        } else if (deviceType.equals("android7", true)) {
            if (files!!.contains(XmlTypes.TABLET_ANDROID7.filename())) {
                return XmlTypes.TABLET_ANDROID7.filename()
            }
            if (files.contains(XmlTypes.TABLET_ANDROID10.filename())) {
                return XmlTypes.TABLET_ANDROID10.filename()
            }
            if (files.contains(XmlTypes.TABLET_IPAD.filename())) {
                return XmlTypes.TABLET_IPAD.filename()
            }
        } else if (deviceType.equals("phone_l", true)) { // phone large
            if (files!!.contains(XmlTypes.PHONE_L.filename())) {
                return XmlTypes.PHONE_L.filename()
            }
            if (files.contains(XmlTypes.PHONE_M.filename())) {
                return XmlTypes.PHONE_M.filename()
            }
            if (files.contains(XmlTypes.PHONE_S.filename())) {
                return XmlTypes.PHONE_S.filename()
            }
        } else if (deviceType.equals("phone_m", true)) { // phone medium
            if (files!!.contains(XmlTypes.PHONE_M.filename())) {
                return XmlTypes.PHONE_M.filename()
            }
            if (files.contains(XmlTypes.PHONE_S.filename())) {
                return XmlTypes.PHONE_S.filename()
            }
            if (files.contains(XmlTypes.PHONE_L.filename())) {
                return XmlTypes.PHONE_L.filename()
            }
        } else if (deviceType.equals("phone_s", true)) { // phone small
            if (files!!.contains(XmlTypes.PHONE_S.filename())) {
                return XmlTypes.PHONE_S.filename()
            }
            if (files.contains(XmlTypes.PHONE_M.filename())) {
                return XmlTypes.PHONE_M.filename()
            }
            if (files.contains(XmlTypes.PHONE_L.filename())) {
                return XmlTypes.PHONE_L.filename()
            }
        }
        return "publication.xml"
    }

    fun getQualifiedFilename(filename: String, publicationXml: XmlTypes?): String {
        // PDF names never get a multiplier.
        if(TWXFileKit.getExtension(filename).equals("pdf", true)){
            return filename
        }

        var trimmedFileName: String = filename

        // A null type, or a multiplier of 1 (every tablet type), leaves the name unchanged.
        if(publicationXml != null && publicationXml.getMultiplier() > 1){
            if (filename.contains("@" + publicationXml.getMultiplier() + "x.")) { //Image already has the multiplier included. We don't need to add it in again.
                return filename
            }
            val index = filename.lastIndexOf('.')
            if (index != -1) {
                trimmedFileName = filename.substring(0, index) + "@" + publicationXml.getMultiplier() + "x" + filename.substring(index)
            }
        }

        return trimmedFileName
    }

    fun getEffectiveDimension(distance: Double): Double {
        // roundToInt rounds half toward positive infinity: 2.5 gives 3.0 and -2.5 gives -2.0.
        return (distance).roundToInt().toDouble()
    }

    /**
     * Returns the publication xml type that provides the device parameters
     * @return XmlTypes
     */
    fun getPublicationXmlType(publicationXml: XmlTypes): XmlTypes {
        // Returns its argument unchanged.
        return publicationXml
    }

    /**
     * Each entry holds a width, a height, the image multiplier used by getQualifiedFilename, and a
     * phone flag.
     */
    enum class XmlTypes(
        private val rawWidth: Int,
        private val rawHeight: Int,
        private val multiplier: Int,
        private val isPhone: Boolean
    ) {
        PHONE_S(568, 320, 2, true),  // iphone 5
        PHONE_M(667, 375, 2, true), // iphone 6
        PHONE_L(736, 414, 3, true), // iphone 6 plus
        TABLET_ANDROID7(1024, 600, 1, false), //android7
        TABLET_ANDROID10(1280, 800, 1, false), //android10
        TABLET_IPAD(1024, 768, 1, false);

        fun getMultiplier(): Int {
            return multiplier
        }

        fun isPhone(): Boolean {
            return isPhone
        }

        fun getName(): String {
            // For example, PHONE_M gives "667x375".
            return "$rawWidth" + "x" + rawHeight
        }

        fun filename(): String {
            // Only TABLET_IPAD has this size, so it alone maps to "publication.xml". Every other
            // type maps to "publication_<width>x<height>.xml", for example
            // publication_1280x800.xml for TABLET_ANDROID10.
            return if(rawWidth == TABLET_IPAD.rawWidth && rawHeight == TABLET_IPAD.rawHeight){
                "publication.xml"
            } else {
                "publication_" + getName() + ".xml"
            }
        }
    }
}
