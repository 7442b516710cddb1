/*
 * Models one page: on top of the TWXMediaHolder media it owns scrollables, multistates and a
 * column of page-wide strips cut in the constructor, which then lays background tiles over the
 * page. elements lists strips first and then every child list, updateData forwards an offset to
 * the child lists, and equality uses title, number, url, long-page flag, scrollables and
 * multistates.
 */
package com.allalin.pageslibrary.models

import com.allalin.pageslibrary.models.background.TWXTumb
import java.io.Serializable
import java.util.Objects

class TWXPage : TWXMediaHolder, Serializable {
    var title: String? = null
    var full: String? = null
    private val tumbs: ArrayList<TWXTumb> = ArrayList()
    var isLongPage: Boolean = false
    var scrollables: ArrayList<TWXScrollable> = ArrayList()
    var multistates: ArrayList<TWXMultistate> = ArrayList()
    private var numberTWXPage: String? = null

    fun setNumber(number: String?) {
        numberTWXPage = number
    }

    override fun getNumber(): Int {
        // The stored text is 1-based, so "3" yields index 2; a missing or non-numeric value
        // throws.
        return Integer.parseInt(numberTWXPage!!) - 1
    }

    val isValid: Boolean
        get() = true

    override fun getElevation(parent: TWXMediaHolder): Int {
        return 0
    }

    override fun getUrl(): String {
        // Throws if full was never set.
        return full!!
    }

    override fun getContentW(scale: Double): Int {
        return getWidth(scale)
    }

    override fun getContentH(scale: Double): Int {
        return getHeight(scale)
    }

    override val elements: ArrayList<TWXTwixlElement>
        get() {
            val result = ArrayList<TWXTwixlElement>()
            result.addAll(tumbs)
            result.addAll(backgroundImages)
            result.addAll(movies)
            result.addAll(sounds)
            result.addAll(webviewers)
            result.addAll(imagessequences)
            result.addAll(scrollables)
            result.addAll(multistates)
            result.addAll(getButtons())
            return result
        }

    constructor(pageID: String?, top: Double, bottom: Double, left: Double, right: Double) : super(pageID, top, bottom, left, right, false) {
        val width = width
        val height = height
        // Strips are squares whose side is the page width.
        val scale = width
        var tumbs = 0
        // Split the page into square strips of page width, plus a remainder strip
        if (width > 0) {
            // For a page 100 wide and 250 high, floorCount is 2 and addition is 0.5 × 100 = 50,
            // giving strips 0–100, 100–200 and 200–250.
            val floorCount = Math.floor(this.height / scale).toInt()
            val addition = this.height / scale % 1 * this.width
            var top: Double = 0.0
            var bottom: Double
            while (tumbs < floorCount) {
                top = tumbs * scale.toDouble()
                bottom = top + scale.toDouble()
                val tumb = TWXTumb("tumb_$pageID", top, bottom, 0.0, this.width)
                tumb.startY = top
                tumb.parent = this
                this.tumbs.add(tumb)
                tumbs += 1
            }

            if (addition > 0) {
                top = floorCount * scale.toDouble()
                val tumb = TWXTumb("tumb_$pageID", top, top + addition, 0.0, this.width)
                tumb.startY = top - 1
                tumb.parent = this
                this.tumbs.add(tumb)
            }
        }
        // Runs once per page; with fullHorizontal each background row is one page-wide tile 300
        // high, so a page 100 by 700 gets rows of 300, 300 and 100.
        this.addBackgroundViews(width, height, false, true, false)
    }

    /**
     * Moves the page itself through super, then passes the same dx and dy to each child list
     * below; tumbs and background tiles are not in these loops.
     */
    override fun updateData(dx: Double, dy: Double) {
        super.updateData(dx, dy)
        for (scrollable in scrollables) scrollable.updateData(dx, dy)
        for (state in multistates) state.updateData(dx, dy)
        for (button in getButtons()) button.updateData(dx, dy)
        for (movie in movies) movie.updateData(dx, dy)
        for (sound in sounds) sound.updateData(dx, dy)
        for (webviewer in webviewers) webviewer.updateData(dx, dy)
        for (imagesequence in imagessequences) imagesequence.updateData(dx, dy)
    }

    /**
     * Movies, sounds, web viewers, image sequences, buttons and strips are not compared.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val page = o as TWXPage
        return (isLongPage == page.isLongPage
                && title == page.title
                && numberTWXPage == page.numberTWXPage
                && full == page.full
                && scrollables == page.scrollables
                && multistates == page.multistates
                )
    }

    override fun hashCode(): Int {
        return Objects.hash(title, numberTWXPage, full, isLongPage, scrollables, multistates, tumbs)
    }
}
