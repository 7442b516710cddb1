/*
 * Checks how TWXAction derives its type from actionWidget, including the mixed spellings it
 * accepts and TYPE_UNKNOWN for anything else, and that isValid requires the target field its type
 * needs.
 */
package com.allalin.pageslibrary.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TWXActionTest {

    /**
     * The rectangle is fixed, so only the widget varies between cases.
     */
    private fun action(widget: String) = TWXAction("1", 0.0, 10.0, 0.0, 10.0).apply { actionWidget = widget }

    @Test
    fun theWidgetNamesTheType() {
        mapOf(
            "pagelink" to TWXAction.TYPE_PAGE_LINK, "weblink" to TWXAction.TYPE_WEB_LINK,
            "weboverlay" to TWXAction.TYPE_WEB_OVERLAY, "goToSlide" to TWXAction.TYPE_GO_TO_SLIDE,
            "nextSlide" to TWXAction.TYPE_NEXT_SLIDE, "previous_slide" to TWXAction.TYPE_PREVIOUS_SLIDE,
            "playMovie" to TWXAction.TYPE_PLAY_MOVIE, "play-sound" to TWXAction.TYPE_PLAY_SOUND,
            "dance" to TWXAction.TYPE_UNKNOWN
        ).forEach { (widget, type) -> assertEquals(widget, type, action(widget).type) }
    }

    @Test
    fun anActionIsValidOnlyWithTheTargetItsTypeNeeds() {
        assertFalse(action("playMovie").isValid)
        assertTrue(action("playMovie").apply { movie = 3.0 }.isValid)
        assertFalse(action("nextSlide").isValid)
        assertTrue(action("nextSlide").apply { slideshow = "show" }.isValid)
        // An unknown type stays invalid even when it carries a URL.
        assertFalse(action("dance").apply { url = "http://example.com" }.isValid)
    }
}
