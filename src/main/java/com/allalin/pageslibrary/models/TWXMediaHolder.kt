/*
 * Base for holders of media such as TWXPage: it keeps lists of background tiles, movies, sounds,
 * web viewers, image sequences and buttons, while subclasses supply number, content size and URL.
 * addBackgroundViews cuts the holder's area into background tiles once width and height are known,
 * and elements merges every list into one fresh list.
 */
package com.allalin.pageslibrary.models

import com.allalin.pageslibrary.models.background.TWXBackgroundImage

abstract class TWXMediaHolder(id: String?, top: Double, bottom: Double, left: Double, right: Double, keepOnScreen: Boolean) : TWXTwixlElement(id, top, bottom, left, right, keepOnScreen) {
    val backgroundImages: ArrayList<TWXBackgroundImage> = ArrayList()
    open var movies: ArrayList<TWXMovie> = ArrayList()
    open var sounds: ArrayList<TWXSound> = ArrayList()
    open var webviewers: ArrayList<TWXWebviewer> = ArrayList()
    var imagessequences: ArrayList<TWXImageSequence> = ArrayList()
    private var buttons = ArrayList<TWXButton>()

    abstract fun getNumber(): Int

    abstract fun getContentW(scale: Double): Int

    abstract fun getContentH(scale: Double): Int

    abstract fun getUrl(): String

    // Covers the holder with a grid of background tiles; the last row and column take the remainder
    fun addBackgroundViews(width: Double, height: Double, isTransparent: Boolean, fullHorizontal: Boolean, fullVertical: Boolean) {
        // A zero side yields no tile, so nothing is added.
        if (width == 0.0 || height == 0.0) {
            return
        }
        // horizontalSize serves as tile height and verticalSize as tile width: 300 by 250, or the
        // full height or width when the matching flag is set.
        val horizontalSize = if (fullVertical) height.toInt() else 300
        val verticalSize = if (fullHorizontal) width.toInt() else 250
        // Remainders size the last row and column; for 700 wide by 600 high, deltaHeight is 0 and
        // deltaWidth is 200.
        var deltaHeight = height.toInt() % horizontalSize
        var deltaWidth = width.toInt() % verticalSize
        // Counts round up so a partial tile is included: ceil(700/250) gives 3 columns,
        // ceil(600/300) gives 2 rows.
        val verticalTumbCount = Math.ceil(width / verticalSize).toInt()
        val horizontalTumbCount = Math.ceil(height / horizontalSize).toInt()
        // An even split gets a full-size last tile, so in the example deltaHeight becomes 300
        // rather than 0.
        if (deltaHeight == 0 || java.lang.Double.isNaN(deltaHeight.toDouble())) deltaHeight = horizontalSize
        if (deltaWidth == 0 || java.lang.Double.isNaN(deltaWidth.toDouble())) deltaWidth = verticalSize

        for (horizontalIndex in 0 until verticalTumbCount) {
            val startX = (horizontalIndex * verticalSize).toDouble()
            for (verticalIndex in 0 until horizontalTumbCount) {
                val startY = (verticalIndex * horizontalSize).toDouble()
                val backgroundImage: TWXBackgroundImage
                // The last column takes deltaWidth, the last row deltaHeight, the corner both; in
                // the example the corner spans x 500 to 700 and y 300 to 600.
                backgroundImage = if (horizontalIndex == verticalTumbCount - 1 && verticalIndex == horizontalTumbCount - 1) {
                    TWXBackgroundImage("back_$id", startY, startY + deltaHeight, startX, startX + deltaWidth, horizontalIndex, verticalIndex, verticalSize, horizontalSize, verticalTumbCount, horizontalTumbCount)
                } else if (horizontalIndex == verticalTumbCount - 1) {
                    TWXBackgroundImage("back_$id", startY, startY + horizontalSize, startX, startX + deltaWidth, horizontalIndex, verticalIndex, verticalSize, horizontalSize, verticalTumbCount, horizontalTumbCount)
                } else if (verticalIndex == horizontalTumbCount - 1) {
                    TWXBackgroundImage("back_$id", startY, startY + deltaHeight, startX, startX + verticalSize, horizontalIndex, verticalIndex, verticalSize, horizontalSize, verticalTumbCount, horizontalTumbCount)
                } else {
                    TWXBackgroundImage("back_$id", startY, startY + horizontalSize, startX, startX + verticalSize, horizontalIndex, verticalIndex, verticalSize, horizontalSize, verticalTumbCount, horizontalTumbCount)
                }
                backgroundImage.parent = this
                backgroundImage.isTransparent = isTransparent
                backgroundImages.add(backgroundImage)
            }
        }

        val lastImage = backgroundImages[backgroundImages.size - 1]
        // Throws unless the last tile ends exactly at width and height and the list holds exactly
        // one grid; a non-integer size always fails because tiles use truncated Int sizes, and so
        // does a call on a holder whose list already has tiles.
        if (height != lastImage.bottom || width != lastImage.right || verticalTumbCount * horizontalTumbCount != backgroundImages.size) {
            throw RuntimeException("MEASUREMENTS IS NOT CORRECT:W$width" + "H" + height + "SH" + horizontalSize + "SW" + verticalSize + "HT" + verticalTumbCount + "VT" + horizontalTumbCount + "DH" + deltaHeight + "DW" + deltaWidth)
        }
    }

    /**
     * Built fresh on each read, backgrounds first and buttons last; adding to the result leaves
     * the holder unchanged.
     */
    open val elements: ArrayList<TWXTwixlElement>
        get() {
            val result = ArrayList<TWXTwixlElement>()
            result.addAll(backgroundImages)
            result.addAll(movies)
            result.addAll(sounds)
            result.addAll(webviewers)
            result.addAll(imagessequences)
            result.addAll(buttons)
            return result
        }

    open fun getButtons() = buttons

    /**
     * Appends to the current buttons; a null argument throws.
     */
    open fun addButtons(buttons: ArrayList<TWXButton>?) {
        this.buttons.addAll(buttons!!)
    }
}
