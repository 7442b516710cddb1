package com.allalin.pageslibrary

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter
import com.allalin.pageslibrary.models.TWXAction
import com.allalin.pageslibrary.models.TWXButton
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.TWXMediaHolder
import com.allalin.pageslibrary.models.TWXMultistate
import com.allalin.pageslibrary.models.TWXTwixlElement
import com.allalin.pageslibrary.models.TWXWebviewer
import com.allalin.pageslibrary.models.background.TWXBackgroundImage
import com.allalin.pageslibrary.models.background.TWXTumb
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import com.allalin.pageslibrary.views.multistate.TWXMultistateView
import com.allalin.pageslibrary.views.viewpager.TWXViewPager
import com.allalin.pdflibrary.handler.TWXPdfIHandler
import java.io.File

/** The host side of a page: records what the page asks of it. */
class RecordingListener : TWXArticleRecyclerPageAdapter.AdapterListener {
    val calls = mutableListOf<String>()
    val frames = mutableListOf<Int>()
    override fun getButtonImage(button: TWXButton, clicked: Boolean): File? = null
    override fun onPageLinkClicked(article: String?, page: String?) { calls += "page $article $page" }
    override fun onWebLinkClicked(url: String) { calls += "web $url" }
    override fun onWebOverlayClicked(action: TWXAction) { calls += "overlay ${action.url}" }
    override fun getBackgroundUrl(backgroundImage: TWXBackgroundImage, scale: Double) = ""
    override fun getMovieUrl(element: TWXTwixlElement): String? = null
    override fun onMovieFullScreen(element: TWXTwixlElement, positionMs: Long) { calls += "full screen ${element.id}" }
    override fun onMultistateDoubleTap(view: TWXMultistateView?, multistate: TWXMultistate?) = Unit
    override fun getWebviewerUrl(webviewer: TWXWebviewer): String? = null
    override fun getImageSequenceUrl(sequence: TWXImageSequence?, number: Int): File {
        frames += number
        return File.createTempFile("frame", ".png")
    }
    override fun getTumbUrl(tumb: TWXTumb): File? = null
    override fun getPdfFile(webviewer: TWXWebviewer?): File? = null
    override fun getPdfHandler(): TWXPdfIHandler? = null
    override fun isPageVisible(pageNumber: Int) = true
    override fun onArticlePageException(e: Exception) = Unit
}

object PagesTestKit {
    val launcher = object : ActivityResultLauncher<Intent>() {
        override fun launch(input: Intent, options: ActivityOptionsCompat?) = Unit
        override fun unregister() = Unit
        override fun getContract(): ActivityResultContract<Intent, *> = ActivityResultContracts.StartActivityForResult()
    }
    val analytics = object : TWXCallbackAnalyticEvent {
        override fun callback(eventName: String?, value: String?) = Unit
    }
    val webViewListener = object : TWXWebViewListener {
        override fun onSetCustomVars(url: String, context: Context) = Unit
        override fun onGetCustomVars(url: String, view: WebView, context: Context) = Unit
    }
    val viewPager2Listener = object : TWXViewPager.OnViewPager2Listener {
        override fun onViewPager2Disable(isViewPager2Disable: Boolean) = Unit
    }

    fun adapter(context: Context, holder: TWXMediaHolder, listener: RecordingListener) = TWXArticleRecyclerPageAdapter(
        context, launcher, holder, listener, analytics, webViewListener, viewPager2Listener, "content", "fonts", false
    )
}
