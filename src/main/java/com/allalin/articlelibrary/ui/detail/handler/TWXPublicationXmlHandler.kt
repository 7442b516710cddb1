/*
 * Turns a publication XML document into a list of articles and a set of publication-wide settings,
 * as a SAX handler. startElement picks a branch by the element's local name, ignoring case.
 * Container tags there open fresh lists, and item tags go to parse helpers that build model
 * objects from their attributes. endElement then hands each finished list to the innermost open
 * owner, which is a state, a scrollable, or the current landscape or portrait page. The callbacks
 * share context through mutable fields: orientation and owner flags, the current page, article and
 * button, and a text buffer. The publication element has to arrive before any page, because it
 * sets the layout size and XML type that page sizing and file naming read.
 */
package com.allalin.articlelibrary.ui.detail.handler

import android.net.Uri
import android.text.TextUtils

import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication
import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil
import com.allalin.articlelibrary.ui.detail.tasks.TWXArticleXmlProcessTask
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXArticle
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.TWXMovie
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.models.TWXScrollable
import com.allalin.pageslibrary.models.TWXSound
import com.allalin.pageslibrary.models.TWXState
import com.allalin.pageslibrary.models.TWXWebviewer

import java.lang.reflect.Constructor

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Each instance keeps its parse state in fields, so it suits one parse at a time. dimensions is
 * read only when the publication element has a layout attribute, and only when it holds exactly
 * two strings, width then height. listener receives the size that was chosen.
 */
class TWXPublicationXmlHandler(
    private val dimensions: Array<String>,
    private val listener: TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener
) : DefaultHandler() {

    companion object {
        /**
         * A page counts as long only when its height exceeds the reference height by more than
         * this margin. With a reference of 768, a height of 771 is long and 770 is not.
         */
        private const val LONGPAGE_DETECTION_MARGIN = 2
    }

    /**
     * Filled from the publication element's attributes. Each article end tag that fails an
     * orientation check clears the validity flag and overwrites the single stored error message,
     * so after the parse only the last failure's message remains.
     */
    val publicationSettings: TWXPublication = TWXPublication()

    /**
     * Layout size after normalising so that width is the larger side. parsePublication resets it
     * to 1024 by 768 and changes it only when a layout attribute appears. parsePage reads it as
     * the reference for long-page detection.
     */
    private var width = 0
    private var height = 0
    /**
     * Backs the id getter. It is never reset, so ids stay unique across the whole parse, across
     * articles and orientations.
     */
    private var idCounter = 0

    /**
     * Only articles whose isValid held at their end tag are added here. The list is cleared when a
     * publication element starts.
     */
    private val articles = arrayListOf<TWXArticle>()
    /**
     * The current article. startElement creates it for each article element, and endElement
     * creates another right after an article closes, so the field is null only before the first
     * article starts.
     */
    private var article: TWXArticle? = null

    /**
     * Pages of the current article for each orientation. Fresh lists replace them at every article
     * end, so lists already handed to a finished article are never appended to again.
     */
    private var landpages = arrayListOf<TWXPage>()
    private var portpages = arrayListOf<TWXPage>()

    /**
     * The page being filled for each orientation. getLandOrPortrait returns one of these as the
     * owner of nested lists. The initial value is a placeholder with an empty id and zero bounds.
     */
    private var landpage = TWXPage("", 0.0, 0.0, 0.0, 0.0)
    private var portpage = TWXPage("", 0.0, 0.0, 0.0, 0.0)

    /**
     * A new buffer is created at the start of each text element. characters appends to it only
     * while buffering is true, and the matching end tag reads it.
     */
    private var buff: StringBuffer? = null
    /**
     * Picks the page that page parsing and list attachment use. Start tags set it to match the
     * element, false for landscape and true for portrait. End tags set the opposite value: after
     * landscape closes it becomes true, and after portrait closes it becomes false.
     */
    private var addToPortrait: Boolean = false
    private var buffering = false

    private var movies = arrayListOf<TWXMovie>()
    /**
     * The most recent title text. At the end of each orientation it is copied onto that
     * orientation's first page. It is not cleared between articles.
     */
    private var mTitle: String? = null

    /**
     * Shared by the multistates and slideshows containers. Both start tags replace it with a new
     * list, and each multistate or slideshow end adds the current multistate to it.
     */
    private var multistates = arrayListOf<TWXMultistate>()
    /**
     * The multistate or slideshow being parsed. parseMultistate resets it to a zero-bounds
     * placeholder before it parses, and parseState falls back to its bounds.
     */
    private var multistate = TWXMultistate("", 0.0, 0.0, 0.0, 0.0)
    /**
     * States collected for the current multistate. parseMultistate replaces the list, and each
     * state end tag adds to it.
     */
    private var states = arrayListOf<TWXState>()
    /**
     * Each nullable list is created only by its container's start tag. The helper for the matching
     * item dereferences it with !!, so an item that appears outside its container throws, and that
     * exception is caught and logged.
     */
    private var buttonsPagelinks: ArrayList<TWXButton>? = null
    private var buttonsWeboverlays: ArrayList<TWXButton>? = null
    private var buttonsWeblinks: ArrayList<TWXButton>? = null
    private var webviewers: ArrayList<TWXWebviewer>? = null
    private var scrollables: ArrayList<TWXScrollable>? = null
    private var sounds = arrayListOf<TWXSound>()
    private var sequences: ArrayList<TWXImageSequence>? = null
    private var buttons: ArrayList<TWXButton>? = null
    private var buttonsActions: ArrayList<TWXButton>? = null
    /**
     * The last button built. Nothing clears it, so parseAction relies on parsingButtons rather
     * than on this field to tell whether a button element is open.
     */
    private var button: TWXButton? = null
    /**
     * The last sound parsed. parseSound still checks it after a failed parse, and at that point it
     * holds the previous sound.
     */
    private var sound: TWXSound? = null
    private var scrollable: TWXScrollable? = null
    private var state: TWXState? = null
    /**
     * Owner flags for nested content. endElement checks parsingState first, then
     * parsingScrollable, and otherwise routes to the current page. parsingButtons only decides
     * where actions go.
     */
    private var parsingButtons = false
    private var addStateToStates = false
    private var parsingState = false
    private var parsingScrollable = false

    /**
     * Returns the handler's own list rather than a copy. The next publication start clears it.
     */
    fun getArticle(): ArrayList<TWXArticle> {
        return articles
    }

    /**
     * SAX may split one element's text over several calls, so the chunks are appended instead of
     * replacing the buffer.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        if (buffering) {
            buff!!.append(ch, start, length)
        }
    }

    // Every read returns the next sequential id.
    private val id: String
        get() = (++idCounter).toString()

    /**
     * Unlike startElement, this method has no exception guard, so a failure here, such as a
     * missing container list dereferenced with !!, ends the SAX parse.
     */
    override fun endElement(uri: String?, localName: String, qName: String?) {
        if (localName.equals("article", ignoreCase = true)) {
            // The when records only the first failing condition. The page-count comparison runs
            // only after both orientations are known to be present. For example, 3 portrait pages
            // against 2 landscape pages reports the page-count mismatch.
            if (publicationSettings.getBothOrientations() == "both") {
                when {
                    !article!!.hasLandscapePages() && !article!!.hasPortraitPages() -> {
                        publicationSettings.setValidPublication(false)
                        publicationSettings.setValidationError("Publication is dual orientation, article \"" + article!!.getName() + "\" is has no orientations")
                    }
                    !article!!.hasLandscapePages() -> {
                        publicationSettings.setValidPublication(false)
                        publicationSettings.setValidationError("Publication is dual orientation, article \"" + article!!.getName() + "\" is missing the landscape orientation")
                    }
                    !article!!.hasPortraitPages() -> {
                        publicationSettings.setValidPublication(false)
                        publicationSettings.setValidationError("Publication is dual orientation, article \"" + article!!.getName() + "\" is missing the portrait orientation")
                    }
                    article!!.portraitPages!!.size != article!!.landscapePages!!.size -> {
                        publicationSettings.setValidPublication(false)
                        publicationSettings.setValidationError("Publication is dual orientation, article \"" + article!!.getName() + "\" is having a different page count for both orientations")
                    }
                }
            }
            if (publicationSettings.getBothOrientations() == "landscape" && !article!!.hasLandscapePages()) {
                publicationSettings.setValidPublication(false)
                publicationSettings.setValidationError("Publication is landscape only, article \"" + article!!.getName() + "\" is missing the landscape orientation")
            }
            if (publicationSettings.getBothOrientations() == "portrait" && !article!!.hasPortraitPages()) {
                publicationSettings.setValidPublication(false)
                publicationSettings.setValidationError("Publication is portrait only, article \"" + article!!.getName() + "\" is missing the portrait orientation")
            }

            // The orientation checks above only mark the publication invalid and do not stop the
            // add; whether the article is kept depends on its own isValid alone.
            if (article!!.isValid) articles.add(article!!)

            // Giving the next article new page lists keeps its pages out of the lists that are
            // already attached to the article that just closed.
            article = TWXArticle()
            landpages = ArrayList()
            portpages = ArrayList()
        } else if (localName.equals("name", ignoreCase = true)) {
            buffering = false
            article!!.setName(buff.toString())
        } else if (localName.equals("landscape", ignoreCase = true)) {
            // From here on, pages and lists go to the portrait page until another landscape or
            // portrait start tag sets the flag again.
            addToPortrait = true
            if (landpages.size != 0) {
                // Only the first page of each orientation gets the title. An orientation with no
                // valid pages leaves the article's page list for it unset.
                landpages[0].title = mTitle
                article!!.landscapePages = landpages
            }
        } else if (localName.equals("portrait", ignoreCase = true)) {
            addToPortrait = false
            if (portpages.size != 0) {
                portpages[0].title = mTitle
                article!!.portraitPages = portpages
            }
        } else if (localName.equals("title", ignoreCase = true)) {
            buffering = false
            mTitle = buff.toString()
        } else if (localName.equals("tagline", ignoreCase = true)) {
            buffering = false
            // The text of tagline and articleURL is read and thrown away, so this branch only
            // stops buffering.
            buff.toString()
        } else if (localName.equals("articleURL", ignoreCase = true)) {
            buffering = false
            buff.toString()
        } else if (localName.equals("page", ignoreCase = true)) {
            // The current page is added only if it is valid. If parsePage failed, the page is the
            // empty placeholder it left behind.
            if (!addToPortrait) {
                if (landpage.isValid) landpages.add(landpage)
            } else {
                if (portpage.isValid) portpages.add(portpage)
            }
        } else if (localName.equals("full", ignoreCase = true)) {
            buffering = false
            getLandOrPortrait(addToPortrait).full = buff.toString()
        } else if (localName.equals("pagelinks", ignoreCase = true)) {
            // The owner is chosen in this order: an open state first, then an open scrollable,
            // then the current page of the active orientation. A state nested inside a scrollable
            // therefore keeps its own links.
            if (parsingState) {
                state!!.addButtons(buttonsPagelinks)
            } else if (parsingScrollable) {
                scrollable!!.addButtons(buttonsPagelinks)
            } else {
                getLandOrPortrait(addToPortrait).addButtons(buttonsPagelinks)
            }
        } else if (localName.equals("weboverlays", ignoreCase = true)) {
            if (parsingState) {
                state!!.addButtons(buttonsWeboverlays)
            } else if (parsingScrollable) {
                scrollable!!.addButtons(buttonsWeboverlays)
            } else {
                getLandOrPortrait(addToPortrait).addButtons(buttonsWeboverlays)
            }
        } else if (localName.equals("movies", ignoreCase = true)) {
            if (parsingState) {
                state!!.movies = movies
            } else if (parsingScrollable) {
                scrollable!!.movies = movies
            } else {
                getLandOrPortrait(addToPortrait).movies = movies
            }
        } else if (localName.equals("multistates", ignoreCase = true)) {
            // multistates is attached only when it is non-empty, while the slideshows branch below
            // attaches the list even when it is empty.
            if (multistates.size > 0) getLandOrPortrait(addToPortrait).multistates = multistates
        } else if (localName.equals("multistate", ignoreCase = true)) {
            // A multistate is kept only if it is valid and collected at least one state. Its
            // states list was created in parseMultistate, so it holds only the states of this
            // element.
            if (multistate.isValid() && states.size > 0) {
                multistate.setStates(states)
                multistates.add(multistate)
            }
        } else if (localName.equals("state", ignoreCase = true)) {
            // addStateToStates comes from parseState: true if the attribute loop threw, and the
            // state's validity otherwise.
            if (addStateToStates) states.add(state!!)
            parsingState = false
        } else if (localName.equals("weblinks", ignoreCase = true)) {
            if (parsingState) {
                state!!.addButtons(buttonsWeblinks)
            } else if (parsingScrollable) {
                scrollable!!.addButtons(buttonsWeblinks)
            } else {
                getLandOrPortrait(addToPortrait).addButtons(buttonsWeblinks)
            }
        } else if (localName.equals("webviewers", ignoreCase = true)) {
            if (parsingState) {
                // webviewers is non-null only after a webviewers start tag. If no such tag came
                // first, the !! throws here, outside any catch.
                state!!.webviewers = webviewers!!
            } else if (parsingScrollable) {
                scrollable!!.webviewers = webviewers!!
            } else {
                getLandOrPortrait(addToPortrait).webviewers = webviewers!!
            }
        } else if (localName.equals("scrollables", ignoreCase = true)) {
            getLandOrPortrait(addToPortrait).scrollables = scrollables!!
        } else if (localName.equals("scrollable", ignoreCase = true)) {
            // The scrollable was added to scrollables when its element started. Clearing the flag
            // sends later lists back to the state or page owners.
            parsingScrollable = false
        } else if (localName.equals("slideshows", ignoreCase = true)) {
            getLandOrPortrait(addToPortrait).multistates = multistates
        } else if (localName.equals("slideshow", ignoreCase = true)) {
            if (multistate.isValid() && states.size > 0) {
                multistate.setStates(states)
                multistates.add(multistate)
            }
        } else if (localName.equals("actions", ignoreCase = true)) {
            if (parsingState) {
                state!!.addButtons(buttonsActions)
            } else if (parsingScrollable) {
                scrollable!!.addButtons(buttonsActions)
            } else {
                getLandOrPortrait(addToPortrait).addButtons(buttonsActions)
            }
        } else if (localName.equals("sounds", ignoreCase = true)) {
            if (parsingState) {
                state!!.sounds = sounds
            } else if (parsingScrollable) {
                scrollable!!.sounds = sounds
            } else {
                getLandOrPortrait(addToPortrait).sounds = sounds
            }
        } else if (localName.equals("imagesequences", ignoreCase = true)) {
            // Image sequences always go to the current page, even inside a state or a scrollable.
            getLandOrPortrait(addToPortrait).imagessequences = sequences!!
        } else if (localName.equals("button", ignoreCase = true)) {
            // Actions that come after this point are wrapped in buttons of their own, as
            // parseAction describes.
            parsingButtons = false
        } else if (localName.equals("buttons", ignoreCase = true)) {
            if (parsingState) {
                state!!.addButtons(buttons)
            } else if (parsingScrollable) {
                scrollable!!.addButtons(buttons)
            } else {
                getLandOrPortrait(addToPortrait).addButtons(buttons)
            }
        }
    }

    /**
     * Any exception thrown in a branch is logged and swallowed, so one bad element skips its own
     * work but does not abort the SAX parse.
     */
    override fun startElement(uri: String?, localName: String, qName: String?, attributes: Attributes) {
        try {
            if (localName.equals("publication", ignoreCase = true)) {
                // Clearing the list lets the handler be reused for another publication element,
                // although flags, lists and the id counter carry over.
                articles.clear()
                parsePublication(attributes)
            } else if (localName.equals("article", ignoreCase = true)) {
                // Replaces the placeholder article that the previous article end created.
                article = TWXArticle()
                parseArticle(attributes)
            } else if (localName.equals("name", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("landscape", ignoreCase = true)) {
                addToPortrait = false
            } else if (localName.equals("portrait", ignoreCase = true)) {
                addToPortrait = true
            } else if (localName.equals("title", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("tagline", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("articleURL", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("pages", ignoreCase = true)) {
                if (attributes.getValue("count") != null) {
                    // The count is parsed as Int, so a non-numeric value throws and is logged by
                    // the catch below.
                    article!!.pagescount = attributes.getValue("count").toInt()
                }
            } else if (localName.equals("page", ignoreCase = true)) {
                // The page goes to the landscape or portrait slot according to addToPortrait,
                // which the enclosing orientation tag set.
                parsePage(attributes)
            } else if (localName.equals("thumb", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("full", ignoreCase = true)) {
                buff = StringBuffer()
                buffering = true
            } else if (localName.equals("pagelinks", ignoreCase = true)) {
                // Each container start opens a new list, so items from an earlier container of the
                // same kind are not mixed into this one.
                buttonsPagelinks = ArrayList()
            } else if (localName.equals("pagelink", ignoreCase = true)) {
                parsePagelinks(attributes)
            } else if (localName.equals("weboverlays", ignoreCase = true)) {
                buttonsWeboverlays = ArrayList()
            } else if (localName.equals("weboverlay", ignoreCase = true)) {
                parseWeboverlay(attributes)
            } else if (localName.equals("movies", ignoreCase = true)) {
                movies = ArrayList()
            } else if (localName.equals("movie", ignoreCase = true)) {
                parseMovies(attributes)
            } else if (localName.equals("multistates", ignoreCase = true)) {
                multistates = ArrayList()
            } else if (localName.equals("multistate", ignoreCase = true)) {
                parseMultistate(attributes)
            } else if (localName.equals("state", ignoreCase = true)) {
                parseState(attributes)
            } else if (localName.equals("weblinks", ignoreCase = true)) {
                buttonsWeblinks = ArrayList()
            } else if (localName.equals("weblink", ignoreCase = true)) {
                parseWeblinks(attributes)
            } else if (localName.equals("webviewers", ignoreCase = true)) {
                webviewers = ArrayList()
            } else if (localName.equals("webviewer", ignoreCase = true)) {
                parseWebviewers(attributes)
            } else if (localName.equals("scrollables", ignoreCase = true)) {
                scrollables = ArrayList()
            } else if (localName.equals("scrollable", ignoreCase = true)) {
                parseScrollables(attributes)
            } else if (localName.equals("slideshows", ignoreCase = true)) {
                // Slideshows reuse the multistates list and the multistate parser, so both kinds
                // of element end up in the same page field.
                multistates = ArrayList()
            } else if (localName.equals("slideshow", ignoreCase = true)) {
                parseMultistate(attributes)
            } else if (localName.equals("actions", ignoreCase = true)) {
                buttonsActions = ArrayList()
            } else if (localName.equals("action", ignoreCase = true)) {
                parseAction(attributes)
            } else if (localName.equals("sounds", ignoreCase = true)) {
                sounds = ArrayList()
            } else if (localName.equals("sound", ignoreCase = true)) {
                parseSound(attributes)
            } else if (localName.equals("imagesequences", ignoreCase = true)) {
                sequences = ArrayList()
            } else if (localName.equals("imagesequence", ignoreCase = true)) {
                parseImageSequence(attributes)
            } else if (localName.equals("buttons", ignoreCase = true)) {
                buttons = ArrayList()
            } else if (localName.equals("button", ignoreCase = true)) {
                parseButtons(attributes)
            }
        } catch (e: Exception) {
            TWXLogger.error(e.toString())
        }
    }

    /**
     * Copies the background playlist only when the attribute is present, so an absent attribute
     * leaves the article's default in place.
     */
    @Throws(Exception::class)
    private fun parseArticle(attributes: Attributes) {
        if (attributes.getValue("backgroundMusicPlaylist") != null) {
            article!!.backgroundMusicPlaylist = attributes.getValue("backgroundMusicPlaylist")
        }
    }

    /**
     * The fields are reset to 1024 by 768 first, so a publication without a layout attribute keeps
     * that size. Example: with dimensions "375" and "667", no listed pair matches, because each
     * pair is tested width first. The type becomes TABLET_IPAD, the listener gets 375 by 667, and
     * the fields become width 667 and height 375.
     */
    @Throws(Exception::class)
    private fun parsePublication(attributes: Attributes) {
        var width = "1024"
        var height = "768"
        this.width = 1024
        this.height = 768

        val length = attributes.length
        for (i in 0 until length) {
            val localName = attributes.getLocalName(i)

            if (localName.equals("orientations", ignoreCase = true)) {
                // The value is dereferenced with !!. orientations holds "both", "landscape" or
                // "portrait", and the article end checks compare against those values.
                publicationSettings.setBothOrientations(attributes.getValue(i)!!)
            }
            if (localName.equals("number", ignoreCase = true)) {
                publicationSettings.setNumber(attributes.getValue(i))
            }
            if (localName.equals("name", ignoreCase = true)) {
                publicationSettings.setName(attributes.getValue(i))
            }
            if (localName.equals("horizontalOnly", ignoreCase = true)) {
                publicationSettings.setHorizontalOnly(parseBoolean(attributes.getValue(i)))
            }
            // The validity reset runs inside the loop, so it happens only when the element has at
            // least one attribute. It runs before any article end tag can mark the publication
            // invalid.
            publicationSettings.setValidPublication(true)
            publicationSettings.setValidationError("")
            if (localName.equals("showStatusBar", ignoreCase = true)) {
                publicationSettings.setShowStatusBar(parseBoolean(attributes.getValue(i)))
            }
            if (localName.equals("scrubber", ignoreCase = true)) {
                publicationSettings.setScrubber(parseBoolean(attributes.getValue(i)))
            }
            if (localName.equals("scrollEnabled", ignoreCase = true)) {
                publicationSettings.setScrollEnabled(parseBoolean(attributes.getValue(i)))
            }
            if (localName.equals("layout", ignoreCase = true)) {
                // Only the presence of the layout attribute matters. Its own value is never read,
                // and the size comes from dimensions.
                if (dimensions.size == 2) {
                    width = dimensions[0]
                    height = dimensions[1]

                    when {
                        // The match is exact on strings, so "568" and "320" match but "320" and
                        // "568" do not, and an unmatched pair falls through to TABLET_IPAD.
                        width == "568" && height == "320" -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_S)
                        width == "667" && height == "375" -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_M)
                        width == "736" && height == "414" -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.PHONE_L)
                        width == "1024" && height == "600" -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_ANDROID7)
                        width == "1280" && height == "800" -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_ANDROID10)
                        else -> publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_IPAD)
                    }
                } else {
                    width = "1024"
                    height = "768"
                    publicationSettings.setPublicationXml(TWXPublicationUtil.XmlTypes.TABLET_IPAD)
                }

                // The listener receives the size in the order given, before the normalisation
                // below.
                listener.setDimensions(width.toInt(), height.toInt())

                // Normalisation stores the larger side as width. Landscape pages are then measured
                // against the smaller side, and portrait pages against the larger side.
                if (width.toInt() > height.toInt()) {
                    this.width = width.toInt()
                    this.height = height.toInt()
                } else {
                    this.width = height.toInt()
                    this.height = width.toInt()
                }
            }
            if (localName.equals("version", ignoreCase = true)) {
                publicationSettings.setVersion(attributes.getValue(i))
            }
            if (localName.equals("readingStyle", ignoreCase = true)) {
                publicationSettings.setReadingStyle(attributes.getValue(i))
            }
        }
    }

    /**
     * Each page element consumes a new id, but only after its width and height parse.
     */
    @Throws(java.lang.Exception::class)
    private fun parsePage(attributes: Attributes) {
        // A page whose size fails to parse stays an empty placeholder, so the previous page is
        // neither added again nor given this page's content.
        if (!addToPortrait) {
            landpage = TWXPage("", 0.0, 0.0, 0.0, 0.0)
        } else {
            portpage = TWXPage("", 0.0, 0.0, 0.0, 0.0)
        }
        try {
            if (!addToPortrait) {
                val width = width(attributes)
                val height = height(attributes)
                // The constructor order is id, top, bottom, left, right, as in calcItem, so a page
                // runs from 0 to its height and from 0 to its width.
                landpage = TWXPage(id, 0.0, height, 0.0, width)
                landpage.setNumber(attributes.getValue("number"))
                // The landscape reference is the short side minus getXmlCorrection. Example: with
                // the default 1024 by 768 layout the correction is 0, so a page with an effective
                // height of 800 exceeds 768 plus 2 and is long.
                landpage.isLongPage = isLongPage(landpage.getHeight(), this.height - getXmlCorrection(this.width, this.height))
            } else {
                val width = width(attributes)
                val height = height(attributes)
                portpage = TWXPage(id, 0.0, height, 0.0, width)
                portpage.setNumber(attributes.getValue("number"))
                // A portrait page is compared with the long side, and no correction is applied.
                portpage.isLongPage = isLongPage(portpage.getHeight(), this.width)
            }
        } catch (e: Exception) {
            TWXLogger.error("Error parsing a page ", e)
        }
    }

    /**
     * Returns 0 for phone XML types or a 1024 by 768 or 748 layout, 96 when the XML type's name is
     * "2560x1600", and 48 otherwise. It needs the publication XML type to be set already, because
     * of the !! on that value.
     */
    @Throws(java.lang.Exception::class)
    private fun getXmlCorrection(width: Int, height: Int): Int {
        val type = TWXPublicationUtil.getPublicationXmlType(publicationSettings.getPublicationXml()!!)
        val isPhoneXml: Boolean = TWXPublicationUtil.getPublicationXmlType(publicationSettings.getPublicationXml()!!).isPhone()
        val isiPadXml = isiPadXml(width, height)
        return when {
            isPhoneXml || isiPadXml -> 0
            type.getName().equals("2560x1600", ignoreCase = true) -> 96
            else -> 48
        }
    }

    /**
     * Builds any model class through reflection, so that class needs a public constructor taking a
     * String and four doubles. The arguments are id, top = y, bottom = y + height, left = x, right
     * = x + width. Example: x 10, y 20, width 100 and height 50, as effective values, give (id,
     * 20, 70, 10, 110). A missing coordinate throws before the id getter runs, so a failed item
     * uses up no id.
     */
    @Throws(java.lang.Exception::class)
    private fun calcItem(anyClass: Class<*>, attributes: Attributes): Any {
        val x: Double = x(attributes)
        val y: Double = y(attributes)
        val width: Double = width(attributes)
        val height: Double = height(attributes)
        val constructor: Constructor<*> = anyClass.getConstructor(
            String::class.java,
            java.lang.Double.TYPE,
            java.lang.Double.TYPE,
            java.lang.Double.TYPE,
            java.lang.Double.TYPE
        )
        return constructor.newInstance(
            *arrayOf<Any>(
                id,
                y,
                y + height,
                x,
                x + width
            )
        )
    }

    /**
     * A pagelink becomes a button that holds one pagelink action with the same id and bounds.
     */
    private fun parsePagelinks(attributes: Attributes) {
        try {
            button = calcItem(TWXButton::class.java, attributes) as TWXButton
            val action: TWXAction = TWXAction(button!!.getId(), button!!.getTop(), button!!.getBottom(), button!!.getLeft(), button!!.getRight())
            action.setActionWidget("pagelink")
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                val attribute = localName.lowercase()
                if (attribute == "page") {
                    action.setPage(attributes.getValue(i))
                }
                if (attribute == "article") {
                    action.setArticle(attributes.getValue(i))
                }
            }
            button!!.addAction(action)
            // An invalid button is left in the button field but not added to the list.
            if (button!!.isValid()) buttonsPagelinks!!.add(button!!)
        } catch (e: Exception) {
            TWXLogger.error("Error parsing a pagelink ", e)
        }
    }

    /**
     * Builds a button with one weboverlay action. A non-numeric popup size or opacity throws, and
     * the whole overlay is then dropped.
     */
    private fun parseWeboverlay(attributes: Attributes) {
        try {
            button = calcItem(TWXButton::class.java, attributes) as TWXButton
            val action: TWXAction = TWXAction(button!!.getId(), button!!.getTop(), button!!.getBottom(), button!!.getLeft(), button!!.getRight())
            action.setActionWidget("weboverlay")
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                val attribute = localName.lowercase()
                // The url is looked up by name rather than by index, which gives the same value as
                // the current attribute.
                if (attribute == "url") action.setUrl(parseUrl(attributes.getValue("url")))
                if (attribute == "xpopup") action.setPopupX(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                if (attribute == "ypopup") action.setPopupY(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                if (attribute == "wpopup") action.setPopupW(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                if (attribute == "hpopup") action.setPopupH(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                // attribute is already lower-cased, so each camel-case name is lowered before the
                // comparison.
                if (attribute == "userInteractionAllowed".lowercase()) action.setUserInteractionAllowed(parseBoolean(attributes.getValue(i)))
                if (attribute == "scaleToFit".lowercase()) action.setScaleToFit(parseBoolean(attributes.getValue(i)))
                if (attribute == "showScrollbars".lowercase()) action.setShowScrollbars(parseBoolean(attributes.getValue(i)))
                if (attribute == "showLoadingIndicator".lowercase()) action.setShowLoadingIndicator(parseBoolean(attributes.getValue(i)))
                if (attribute == "backgroundColor".lowercase()) action.setBackgroundColor(attributes.getValue(i))
                if (attribute == "backgroundOpacity".lowercase()) action.setBackgroundOpacity(attributes.getValue(i).toDouble())
                if (attribute == "analyticsName".lowercase()) action.setAnalyticsName(attributes.getValue(i))
            }
            button!!.addAction(action)
            if (button!!.isValid()) buttonsWeboverlays!!.add(button!!)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a weboverlay element ", e)
        }
    }

    /**
     * calcItem gives the movie a generated id, and an id attribute, if present, replaces it.
     */
    private fun parseMovies(attributes: Attributes) {
        try {
            val movie = calcItem(TWXMovie::class.java, attributes) as TWXMovie

            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                val attribute = localName.lowercase()
                if (attribute == "id") movie.setId(attributes.getValue(i))
                if (attribute == "movie") movie.setUrl(attributes.getValue(i))
                if (attribute == "auto") movie.setAutoplay(parseBoolean(attributes.getValue(i)))
                if (attribute == "controls") movie.setShowControls(parseBoolean(attributes.getValue(i)))
                if (attribute == "loop") movie.setLoop(parseBoolean(attributes.getValue(i)))
                if (attribute == "delay") movie.setDelay(attributes.getValue(i).toFloat())
                if (attribute == "fullScreen".lowercase()) movie.setPlayFullscreen(parseBoolean(attributes.getValue(i)))
                if (attribute == "returnToPosterFrame".lowercase()) movie.setReturnToPosterFrame(parseBoolean(attributes.getValue(i)))
                if (attribute == "analyticsName".lowercase()) movie.setAnalyticsName(attributes.getValue(i))
            }
            // Only valid movies are kept. The list belongs to the latest movies container and is
            // attached to its owner when that container ends.
            if (movie.isValid()) movies.add(movie)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a movie element ", e)
        }
    }

    /**
     * States are collected in a fresh list for each multistate, and endElement attaches them when
     * the multistate closes.
     */
    private fun parseMultistate(attributes: Attributes) {
        states = ArrayList()
        // Bounds that fail to parse leave an empty placeholder, so the previous multistate is
        // neither given these states nor added again.
        multistate = TWXMultistate("", 0.0, 0.0, 0.0, 0.0)
        try {
            multistate = calcItem(TWXMultistate::class.java, attributes) as TWXMultistate
            // The id attribute replaces the generated id, and a missing attribute sets null.
            multistate!!.setId(attributes.getValue("id"))
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                val attribute = localName.lowercase()
                if (attribute == "showscrollviewindicator".lowercase()) multistate!!.setShowScrollViewIndicator(parseBoolean(attributes.getValue(i)))
                if (attribute == "scrollviewindicatoropacity".lowercase()) multistate!!.setScrollViewIndicatorOpacity(attributes.getValue(i).toDouble())
                if (attribute == "scrollViewIndicatorActiveColor".lowercase()) multistate!!.setScrollViewIndicatorActiveColor(attributes.getValue(i))
                if (attribute == "scrollViewIndicatorInactiveColor".lowercase()) multistate!!.setScrollViewIndicatorInactiveColor(attributes.getValue(i))
                if (attribute == "scrollViewIndicatorBackgroundColor".lowercase()) multistate!!.setScrollViewIndicatorBackgroundColor(attributes.getValue(i))
                if (attribute == "userInteractionAllowed".lowercase()) multistate!!.setUserInteractionAllowed(parseBoolean(attributes.getValue(i)))
                if (attribute == "showScrollBars".lowercase()) multistate!!.setShowScrollBars(parseBoolean(attributes.getValue(i)))
                if (attribute == "initialSlide".lowercase()) multistate!!.setInitialSlide(attributes.getValue(i))
                if (attribute == "transitionStyle".lowercase()) multistate!!.setTransitionStyle(attributes.getValue(i))
                if (attribute == "autoPlay".lowercase()) multistate!!.setAutoPlay(parseBoolean(attributes.getValue(i)))
                if (attribute == "delay".lowercase()) multistate!!.setDelay(attributes.getValue(i).toDouble())
                if (attribute == "interval".lowercase()) multistate!!.setInterval(attributes.getValue(i).toDouble())
                if (attribute == "tapPlayPause".lowercase()) multistate!!.setTapPlayPause(parseBoolean(attributes.getValue(i)))
                if (attribute == "loop".lowercase()) multistate!!.setLoop(parseBoolean(attributes.getValue(i)))
                if (attribute == "analyticsName".lowercase()) multistate!!.setAnalyticsName(attributes.getValue(i))
                // The duration is read through parseDoubleAttribute, which falls back to 1000.0
                // when the value is empty.
                if (attribute == "transitionDuration".lowercase()) multistate!!.setTransitionDuration(parseDoubleAttribute(attributes))
                if (attribute == "allowFullScreen".lowercase()) multistate!!.setShowFullscreen(parseBoolean(attributes.getValue(i)))
                if (localName.equals("fullScreenBackgroundColor", ignoreCase = true)) multistate.setFullScreenBackgroundColor(attributes.getValue(i))
            }
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a multistate element ", e)
        }
    }

    /**
     * If the state's own bounds fail to parse, it takes the current multistate's bounds, which are
     * zero when that multistate's own parse failed. Either way the state gets a new id.
     */
    private fun parseState(attributes: Attributes) {
        try {
            state = calcItem(TWXState::class.java, attributes) as TWXState
        } catch (e: Exception) {
            if (multistate != null) {
                state = TWXState(
                    id,
                    multistate!!.getTop(), multistate!!.getBottom(), multistate!!.getLeft(), multistate!!.getRight()
                )
            } else {
                state = TWXState(id, 0.0, 0.0, 0.0, 0.0)
            }
        }
        // These are set before the attributes are read, so a state whose attribute loop throws is
        // still added when it ends, and its nested lists still go to it.
        addStateToStates = true
        parsingState = true
        try {
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                val attribute = localName.lowercase()

                when (attribute) {
                    "file" -> state!!.setFile(TWXPublicationUtil.getQualifiedFilename(attributes.getValue(i), publicationSettings.getPublicationXml()))
                    "full" -> state!!.setFull(TWXPublicationUtil.getQualifiedFilename(attributes.getValue(i), publicationSettings.getPublicationXml()))
                    "name" -> state!!.setName(attributes.getValue(i))
                    "scale" -> state!!.setScale(attributes.getValue(i).toFloat())
                }
            }
            // Each state overwrites the multistate's fullscreen flag, including one set by
            // allowFullScreen, so the last state decides. A state whose full value is "" turns it
            // off.
            multistate!!.setShowFullscreen(if (state!!.getFull() == "") false else true)
            // Only a state that passes isValid is added when its element ends.
            addStateToStates = state!!.isValid()
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a State element", e)
        }
    }

    /**
     * A weblink becomes a button with one weblink action. The url goes through parseUrl, so a
     * value without a scheme is given an http prefix.
     */
    @Throws(java.lang.Exception::class)
    private fun parseWeblinks(attributes: Attributes) {
        try {
            var action: TWXAction
            button = calcItem(TWXButton::class.java, attributes) as TWXButton
            action = TWXAction(button!!.getId(), button!!.getTop(), button!!.getBottom(), button!!.getLeft(), button!!.getRight())
            action.setActionWidget("weblink")

            val length = attributes.length
            for (i in 0 until length) {
                if (attributes.getLocalName(i).equals("url", ignoreCase = true)) {
                    action.setUrl(parseUrl(attributes.getValue(i)))
                }
            }

            // The button is added before its action is attached, and the list holds the same
            // object, so the action still appears on it.
            if (button!!.isValid()) buttonsWeblinks!!.add(button!!)

            button!!.addAction(action)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a weblink element ", e)
        }
    }

    /**
     * Each boolean attribute is true only for "yes". Only valid webviewers are added to the
     * current webviewers list.
     */
    private fun parseWebviewers(attributes: Attributes) {
        try {
            val webviewer = calcItem(TWXWebviewer::class.java, attributes) as TWXWebviewer

            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                if (localName.equals("url", ignoreCase = true)) {
                    webviewer.url = parseUrl(attributes.getValue(i))
                }
                if (localName.equals("userInteractionAllowed", ignoreCase = true)) {
                    webviewer.isUserInteractionAllowed = parseBoolean(attributes.getValue(i))
                }
                if (localName.equals("transparent", ignoreCase = true)) {
                    webviewer.isTransparent = parseBoolean(attributes.getValue(i))
                }
                if (localName.equals("scaleToFit", ignoreCase = true)) {
                    webviewer.isScaleToFit = parseBoolean(attributes.getValue(i))
                }
                if (localName.equals("showScrollbars", ignoreCase = true)) {
                    webviewer.isShowScrollbars = parseBoolean(attributes.getValue(i))
                }
                if (localName.equals("openLinksInline", ignoreCase = true)) {
                    webviewer.isOpenLinksInline = parseBoolean(attributes.getValue(i))
                }
                if (localName.equals("showLoadingIndicator", ignoreCase = true)) {
                    webviewer.isShowLoadingIndicator = parseBoolean(attributes.getValue(i))
                }
            }

            if (webviewer.isValid) webviewers!!.add(webviewer)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a webviewer element ", e)
        }
    }

    /**
     * The scrollable joins the list as soon as its element starts, and later nested lists are
     * attached to it. parsingScrollable is set only after calcItem succeeds, so with bad bounds
     * its children go to the state or the page instead.
     */
    private fun parseScrollables(attributes: Attributes) {
        try {
            scrollable = calcItem(TWXScrollable::class.java, attributes) as TWXScrollable
            parsingScrollable = true

            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                if (localName.equals("file", ignoreCase = true)) {
                    scrollable!!.setFile(
                        TWXPublicationUtil.getQualifiedFilename(
                            attributes.getValue(i),
                            publicationSettings.getPublicationXml()
                        )
                    )
                }
                // Content offsets and sizes go through getEffectiveDimension just as item bounds
                // do, and non-numeric values throw.
                if (localName.equals("contentX", ignoreCase = true)) {
                    scrollable!!.setContentX(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                }
                if (localName.equals("contentY", ignoreCase = true)) {
                    scrollable!!.setContentY(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                }
                if (localName.equals("contentWidth", ignoreCase = true)) {
                    scrollable!!.setContentW(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                }
                if (localName.equals("contentHeight", ignoreCase = true)) {
                    scrollable!!.setContentH(TWXPublicationUtil.getEffectiveDimension(attributes.getValue(i).toDouble()))
                }
                if (localName.equals("showScrollbars", ignoreCase = true)) {
                    scrollable!!.setShowScrollbars(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("enablePaging", ignoreCase = true)) {
                    scrollable!!.setEnablePaging(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("enableZooming", ignoreCase = true)) {
                    scrollable!!.setEnableZooming(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("analyticsName", ignoreCase = true)) {
                    scrollable!!.setAnalyticsName(attributes.getValue(i))
                }
            }
            if (scrollable!!.isValid()) scrollables!!.add(scrollable!!)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a scrollable element", e)
        }
    }

    /**
     * Inside a button element, the action takes that button's bounds. Outside one, it uses its own
     * coordinates, or zero bounds if they are missing. The button field is only replaced, never
     * cleared, so parsingButtons decides whether a button element is open.
     */
    private fun parseAction(attributes: Attributes) {
        // Inside a button the action still takes its own new id, so it differs from the button's
        // id.
        try {
            var action: TWXAction
            action = if (parsingButtons) {
                TWXAction(id, button!!.getTop(), button!!.getBottom(), button!!.getLeft(), button!!.getRight())
            } else {
                try {
                    calcItem(TWXAction::class.java, attributes) as TWXAction
                } catch (e: Exception) {
                    TWXAction(id, 0.0, 0.0, 0.0, 0.0)
                }
            }

            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)
                if (localName.equals("action", ignoreCase = true)) {
                    // The action attribute sets the action widget and is dereferenced with !!.
                    // movie and sound below are parsed as Double, and url is stored as given,
                    // without parseUrl.
                    action.setActionWidget(attributes.getValue(i)!!)
                }
                if (localName.equals("option", ignoreCase = true)) {
                    action.setOption(attributes.getValue(i))
                }
                if (localName.equals("slideshow", ignoreCase = true)) {
                    action.setSlideshow(attributes.getValue(i))
                }
                if (localName.equals("slide", ignoreCase = true)) {
                    action.setSlide(attributes.getValue(i))
                }
                if (localName.equals("movie", ignoreCase = true)) {
                    action.setMovie(attributes.getValue(i).toDouble())
                }
                if (localName.equals("loop", ignoreCase = true)) {
                    action.setLoop(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("sound", ignoreCase = true)) {
                    action.setSound(attributes.getValue(i).toDouble())
                }
                if (localName.equals("article", ignoreCase = true)) {
                    action.setArticle(attributes.getValue(i))
                }
                if (localName.equals("page", ignoreCase = true)) {
                    action.setPage(attributes.getValue(i))
                }
                if (localName.equals("url", ignoreCase = true)) {
                    action.setUrl(attributes.getValue(i)!!)
                }
            }
            // An invalid action is dropped. Outside a button, a valid action is wrapped in a new
            // button and added to the actions list.
            if (action.isValid()) {
                if (parsingButtons) {
                    button!!.addAction(action)
                } else {
                    try {
                        // calcItem reads the same attributes again and consumes another id. If the
                        // coordinates are missing, the wrapper copies the action's bounds instead.
                        button = calcItem(TWXButton::class.java, attributes) as TWXButton
                    } catch (e: Exception) {
                        button = TWXButton(id, action.getTop(), action.getBottom(), action.getLeft(), action.getRight())
                    }
                    button!!.addAction(action)
                    buttonsActions!!.add(button!!)
                }
            }
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a action element", e)
        }
    }

    /**
     * The validity check sits outside the try. If calcItem throws, the previous sound is tested
     * again, and isUnique rejects it when it is already in the current list.
     */
    private fun parseSound(attributes: Attributes) {
        try {
            sound = calcItem(TWXSound::class.java, attributes) as TWXSound

            sound!!.setId(attributes.getValue("id"))
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)

                if (localName.equals("auto", ignoreCase = true)) {
                    sound!!.setAuto(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("loop", ignoreCase = true)) {
                    sound!!.setLoop(parseBoolean(attributes.getValue(i)))
                }
                if (localName.equals("delay", ignoreCase = true)) {
                    sound!!.setDelay(attributes.getValue(i).toFloat())
                }
                if (localName.equals("movie", ignoreCase = true)) {
                    // The sound's file comes from the movie attribute, and that value is what
                    // isUnique compares.
                    sound!!.setUrl(attributes.getValue(i))
                }
                if (localName.equals("analyticsName", ignoreCase = true)) {
                    sound!!.setAnalyticsName(attributes.getValue(i))
                }
            }
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a sound element ", e)
        }
        if (sound!!.isValid() && isUnique(sounds, sound!!)) {
            sounds.add(sound!!)
        }
    }

    /**
     * Two sounds count as duplicates when their urls match ignoring case and their left and top
     * match. Size is ignored. Example: "A.mp3" at (10, 20) duplicates "a.mp3" at (10, 20) with any
     * width.
     */
    private fun isUnique(sounds: ArrayList<TWXSound>, sound: TWXSound): Boolean {
        for (soundToTestAgainst in sounds) {
            val url = soundToTestAgainst.getUrl()
            if (url.equals(sound.getUrl(), ignoreCase = true) && soundToTestAgainst.getLeft() == sound.getLeft() && soundToTestAgainst.getTop() == sound.getTop()) {
                return false
            }
        }
        return true
    }

    private fun parseImageSequence(attributes: Attributes) {
        try {
            val sequence = calcItem(TWXImageSequence::class.java, attributes) as TWXImageSequence
            // Loop starts as true, so it becomes false only when a loop attribute holds a value
            // other than "yes".
            sequence.setLoop(true)

            val length = attributes.length
            for (j in 0 until length) {
                val localName = attributes.getLocalName(j)

                if (localName.equals("basepath", ignoreCase = true)) sequence.setBasepath(attributes.getValue(j))
                if (localName.equals("format", ignoreCase = true)) sequence.setFormat(attributes.getValue(j))
                // count is parsed as Int and interval and delay as Float, and a bad value drops
                // the whole sequence.
                if (localName.equals("count", ignoreCase = true)) sequence.setCount(attributes.getValue(j).toInt())
                if (localName.equals("reverse", ignoreCase = true)) sequence.setReverse(parseBoolean(attributes.getValue(j)))
                if (localName.equals("loop", ignoreCase = true)) sequence.setLoop(parseBoolean(attributes.getValue(j)))
                if (localName.equals("analyticsName", ignoreCase = true)) sequence.setAnalyticsName(attributes.getValue(j))
                if (localName.equals("allowSwiping", ignoreCase = true)) sequence.setAllowSwiping(parseBoolean(attributes.getValue(j)))
                if (localName.equals("tapPlayPause", ignoreCase = true)) sequence.setTapPlayPause(parseBoolean(attributes.getValue(j)))
                if (localName.equals("autoPlay", ignoreCase = true)) sequence.setAutoPlay(parseBoolean(attributes.getValue(j)))
                if (localName.equals("interval", ignoreCase = true)) sequence.setInterval(attributes.getValue(j).toFloat())
                if (localName.equals("delay", ignoreCase = true)) sequence.setDelay(attributes.getValue(j).toFloat())
            }

            if (sequence.isValid()) sequences!!.add(sequence)
        } catch (e: Exception) {
            TWXLogger.error("Error when parsing a imagesequence element ", e)
        }
    }

    /**
     * parsingButtons is set only after the bounds parse, so a button with bad bounds leaves its
     * actions to wrap themselves. This failure is logged at debug level rather than as an error.
     */
    private fun parseButtons(attributes: Attributes) {
        try {
            button = calcItem(TWXButton::class.java, attributes) as TWXButton
            parsingButtons = true
            val length = attributes.length
            for (i in 0 until length) {
                val localName = attributes.getLocalName(i)

                // normal is stored as given, while click is qualified for the current publication
                // XML type.
                if (localName.equals("normal", ignoreCase = true)) button!!.setNormal(attributes.getValue(i)!!)
                if (localName.equals("click", ignoreCase = true)) button!!.setClick(
                    TWXPublicationUtil.getQualifiedFilename(
                        attributes.getValue(i),
                        publicationSettings.getPublicationXml()
                    )
                )
            }

            if (button!!.isValid()) buttons!!.add(button!!)
        } catch (e: Exception) {
            TWXLogger.debug("Error when parsing a button element ", e)
        }
    }

    /**
     * Returns the page currently being filled in the chosen orientation, so list attachment
     * follows addToPortrait.
     */
    private fun getLandOrPortrait(isPortrait: Boolean): TWXPage {
        return if (isPortrait) portpage else landpage
    }

    /**
     * Only "yes" counts as true, in any case. Null, "true" and "1" are all false, and "YES" is
     * true.
     */
    private fun parseBoolean(name: String?): Boolean {
        return (name ?: "").lowercase() == "yes"
    }

    private fun parseUrl(url: String?): String? {
        return if (url != null && url.startsWith("goto_") || url!!.startsWith("go_to_") || Uri.parse(url).scheme != null) url else "http://$url"
    }

    /**
     * The long name wins when it is present and not empty, and otherwise the one-letter name is
     * used. The value then goes through getEffectiveDimension.
     */
    private fun width(attributes: Attributes): Double {
        return TWXPublicationUtil.getEffectiveDimension(caseCheck("width", "w", attributes))
    }

    private fun height(attributes: Attributes): Double {
        return TWXPublicationUtil.getEffectiveDimension(caseCheck("height", "h", attributes))
    }

    private fun x(attributes: Attributes): Double {
        return TWXPublicationUtil.getEffectiveDimension(caseCheck("x", "X", attributes))
    }

    private fun y(attributes: Attributes): Double {
        return TWXPublicationUtil.getEffectiveDimension(caseCheck("y", "Y", attributes))
    }

    /**
     * Returns the first attribute's value if it is present and not empty, and otherwise the
     * second's. Example: x "" with X "5" gives 5.0. If both are absent, the conversion throws, and
     * the calling parse helper catches it.
     */
    private fun caseCheck(one: String, two: String, attributes: Attributes): Double {
        if (TextUtils.isEmpty(one) && TextUtils.isEmpty(two)) {
            return 0.0
        }

        return if (TextUtils.isEmpty(attributes.getValue(one))) {
            attributes.getValue(two).toDouble()
        } else {
            attributes.getValue(one).toDouble()
        }
    }

    /**
     * Falls back to 1000.0 when transitionDuration is absent or empty. Any other value must parse
     * as Double or the multistate parse fails.
     */
    private fun parseDoubleAttribute(attributes: Attributes): Double {
        return if (TextUtils.isEmpty(attributes.getValue("transitionDuration"))) {
            1000.0
        } else {
            attributes.getValue("transitionDuration").toDouble()
        }
    }

    /**
     * Example: a height of 780 against a reference of 768 is long, because 780 > 770.
     */
    private fun isLongPage(actualPageHeight: Double, defaultPageHeight: Int): Boolean {
        return actualPageHeight > defaultPageHeight + LONGPAGE_DETECTION_MARGIN
    }

    /**
     * Matches only a width of 1024 with a height of 768 or 748, so a 1024 by 600 layout does not
     * count.
     */
    private fun isiPadXml(width: Int, height: Int): Boolean {
        return width == 1024 && (height == 768 || height == 748)
    }
}
