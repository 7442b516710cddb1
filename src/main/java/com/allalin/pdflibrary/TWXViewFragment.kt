/*
 * Hosts a PDF viewer in a fragment. It reads its options and two flags from the arguments bundle
 * built by newInstance, registers page, gesture and document listeners on the viewer, then
 * initialises the viewer and jumps to the requested page. One side panel is shared by the table of
 * contents and the search results; showSidePanel and hideSidePanel slide it in and out and choose
 * between a progress bar, an empty-result text and the list. Page text becomes the view's content
 * description and, while read-aloud is on, is spoken by a lazily built TextToSpeech engine whose
 * completion callback moves to the next page and speaks again. Lifecycle callbacks are forwarded
 * to the viewer, and the host activity must implement ViewFragmentListener.
 */
package com.allalin.pdflibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.PDFDoc
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.allalin.pdflibrary.databinding.FragmentPdfReaderBinding
import com.allalin.pdflibrary.handler.TWXPdfPagesHandler
import com.allalin.pdflibrary.list.TWXPdfSearchItemRecyclerViewAdapter
import com.allalin.pdflibrary.list.TWXTocRecyclerViewAdapter
import com.allalin.pdflibrary.models.TWXPdfPageHelper
import com.allalin.pdflibrary.models.TWXPdfReaderOptions
import com.allalin.pdflibrary.models.TWXPdfSearchItem
import com.allalin.pdflibrary.models.listeners.DocEventListener
import com.allalin.pdflibrary.models.listeners.GestureEventListener
import com.allalin.pdflibrary.models.listeners.PageEventListener

import java.util.Locale

/**
 * TWXView [Fragment] of TWX reader
 */
class TWXViewFragment : Fragment() {
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null before attachment and
     * after detachment.
     */
    private var mListener: ViewFragmentListener? = null
    /**
     * Inflated in onCreateView; onSearchUpdated, setVisibilityToc, goToPage and the lifecycle
     * forwards check it for null before use.
     */
    private var binding: FragmentPdfReaderBinding? = null
    /**
     * The panel's single list swaps between this adapter and the search adapter, and closeSearch
     * and setVisibilityToc read the attached adapter's type to tell which panel is showing.
     */
    private var tocRecyclerViewAdapter: TWXTocRecyclerViewAdapter? = null
    private var searchItemRecyclerViewAdapter: TWXPdfSearchItemRecyclerViewAdapter? = null
    private var options: TWXPdfReaderOptions? = null
    /**
     * Panel width in pixels from setWidthOfRecyclerView; hideSidePanel also uses it as the
     * translationX that moves the panel off-screen to the right.
     */
    private var recyclerviewWidth: Int = 0
    /**
     * Last state passed to showSidePanel: negative while searching, 0 for no results, positive for
     * a list. Callers only pass -1, 0, a result count or 2, so -2 marks the panel as hidden and
     * the first showSidePanel after hideSidePanel always runs.
     */
    private var laststate: Int = -2
    private var isSearchVisible = false
    var isTocVisible = false
        private set
    private var isSecureWhenBackground = false
    private var isSavePdfReadPosition = false
    /**
     * Set by onDocOpened; the page-visible listener does nothing until it is set, and
     * playPdfTextToSpeech requires it.
     */
    internal var pdfDocument: PDFDoc? = null
    /**
     * Last page reported visible; the speech onDone callback reads pageNumber + 1 as the next page
     * to speak.
     */
    internal var pageNumber = 0
    /**
     * Assigned only when playPdfTextToSpeech receives a non-null context, and read with as? casts
     * to reach the host activity's pauseSpeechConfig.
     */
    internal lateinit var parentContext: Context
    /**
     * Turned on by playPdfTextToSpeech and off by stopTextPageToSpeech; while on, every
     * page-visible event restarts reading from that page.
     */
    private var isSpeechToTextEnabled = false
    /**
     * Set by onPageVisible and cleared by onDocOpened; onDocOpened extracts the start page's text
     * only when no page-visible event has already done so.
     */
    private var isPdfTextExtracted: Boolean = false

    /**
     * Registered when the fragment is constructed and handed to the viewer's init. If the returned
     * intent carries a MESSAGE_COLLECTION_ID extra, the host activity opens that collection; a
     * missing intent or extra does nothing.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data: Intent? = result.data
            // A null intent or missing extra both give null here and fall into the empty branch.
            when (val gotoId: String? = data?.extras?.getString(MESSAGE_COLLECTION_ID)) {
                null -> {
                    // Do nothing
                }
                else -> (requireActivity() as TWXPdfViewActivity).goToCollection(gotoId)
            }
        }

    /**
     * Created on first access with requireContext, so it must first be touched while the fragment
     * is attached.
     */
    internal val textToSpeechEngine: TextToSpeech by lazy {
        try {
            TextToSpeech(requireContext()) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    // The progress listener is installed only when the engine reports SUCCESS, so
                    // without it reading does not move on to later pages.
                    textToSpeechEngine.setOnUtteranceProgressListener(object :
                        UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {}

                        // Called off the UI thread, so the page change is posted to it. Example:
                        // with 10 pages and pageNumber 8, page 9 is shown and spoken; with
                        // pageNumber 9, 10 < 10 fails, so speech stops and the host pauses its
                        // speech controls.
                        override fun onDone(utteranceId: String?) {
                            activity?.runOnUiThread {
                                if (pageNumber + 1 < binding!!.pdfviewer.pageCount) {
                                    binding!!.pdfviewer.gotoPage(pageNumber + 1)
                                    onPageChanged(pdfDocument, pageNumber + 1)
                                    playPdfTextToSpeech(null)
                                } else {
                                    textToSpeechEngine.stop()
                                    (parentContext as? TWXPdfViewActivity)?.pauseSpeechConfig()
                                }
                            }
                        }

                        override fun onError(utteranceId: String?) {
                            Log.i("TextToSpeech", "On Error")
                        }
                    })
                }
            }
        } catch (e: Exception) {
            // Any failure while building the engine is rethrown as IllegalStateException carrying
            // the original exception's text.
            throw IllegalStateException(e.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // API 33 and newer use the typed getParcelable overload; older versions use the deprecated
        // one.
        options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments()
                .getParcelable(ARG_TWX_OPTIONS, TWXPdfReaderOptions::class.java)
        else
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<TWXPdfReaderOptions>(ARG_TWX_OPTIONS)
        isSecureWhenBackground =
            requireArguments().getBoolean(ARG_TWX_SECURE_WHEN_BACKGROUND)
        isSavePdfReadPosition =
            requireArguments().getBoolean(ARG_TWX_SAVE_PDF_READ_POSITION)

        binding = FragmentPdfReaderBinding.inflate(layoutInflater)
        val root = binding!!.root
        // The panel is sized and hidden first, so recyclerviewWidth is set before the next line
        // shifts the panel off-screen by that width.
        setWidthOfRecyclerView()
        binding?.tocView?.x = recyclerviewWidth.toFloat()
        // Starts empty and is filled by onSearchUpdated.
        searchItemRecyclerViewAdapter =
            TWXPdfSearchItemRecyclerViewAdapter(ArrayList(), mListener)

        root.background =
            ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        // All viewer setup below needs a document; without one, only an error is logged and the
        // empty view is returned.
        options!!.getDoc()?.let { doc ->
            try {
                binding!!.pageNumbering.text =
                    "${binding!!.pdfviewer.currentPage + 1} of ${doc.pageCount}"
            } catch (e: PDFException) {
                e.printStackTrace()
            }

            binding!!.pdfviewer.registerPageEventListener(object : PageEventListener() {
                override fun onPageVisible(pageIndex: Int) {
                    // Page events before onDocOpened has set pdfDocument are ignored.
                    if (pdfDocument != null) {
                        pdfTextAccesibility(pdfDocument!!, pageIndex)
                        if (isSpeechToTextEnabled)
                            playPdfTextToSpeech(null)
                        isPdfTextExtracted = true
                        pageNumber = pageIndex
                    }
                }

                override fun onPageChanged(oldPageIndex: Int, newPageIndex: Int) {
                    this@TWXViewFragment.onPageChanged(doc, newPageIndex)
                }
            })

            binding!!.pdfviewer.registerGestureEventListener(object : GestureEventListener() {
                override fun onSingleTapUp(motionEvent: MotionEvent?): Boolean {
                    // A tap while either panel is open closes both panels instead of reaching the
                    // host; closeSearch(true) also tells the host that search closed.
                    if (isSearchVisible || isTocVisible) {
                        closeSearch(true)
                        setVisibilityToc(false)
                    } else
                        mListener?.onDocumentClicked()

                    return false
                }

                override fun onDown(e: MotionEvent?): Boolean = true
            })

            binding!!.pdfviewer.registerDocEventListener(object : DocEventListener() {
                // Keeps the opened document for text extraction and moves to the requested start
                // page.
                override fun onDocOpened(document: PDFDoc, errCode: Int) {
                    pdfDocument = document
                    binding!!.pdfviewer.gotoPage(options!!.page)
                    if (!isPdfTextExtracted)
                        pdfTextAccesibility(document, options!!.page)
                    isPdfTextExtracted = false
                }
            })

            // The options' handler and password must be non-null here.
            binding!!.pdfviewer.init(
                options!!.handler!!,
                launcher,
                options!!.isTwoUp(),
                options!!.path,
                options!!.password!!
            )
            // Asks the viewer for the start page here as well as in onDocOpened.
            binding!!.pdfviewer.gotoPage(options!!.page)

            // A PDFException while reading the page count is ignored, leaving the label set above.
            try {
                binding!!.pageNumbering.text =
                    "${options!!.page + 1} of ${options!!.getDoc()!!.pageCount}"
            } catch (e: PDFException) {
            }
            binding!!.list.layoutManager = LinearLayoutManager(activity)
            // The TOC adapter is the list's first adapter. It needs the host listener, so it
            // depends on onAttach having run.
            tocRecyclerViewAdapter =
                TWXTocRecyclerViewAdapter(activity!!, mListener!!, options!!)

            binding!!.list.adapter = tocRecyclerViewAdapter
        } ?: run {
            Log.e("EMPTY DOCUMENT", "There was no document given to me")
        }

        // An empty string still goes through language identification and the speech path in
        // textToSpeech.
        textToSpeech("")

        return root
    }

    /**
     * Width is the smaller of the max_width_toc_item dimension and two thirds of the screen width.
     * Example: a 1080 px screen gives 720; if the dimension is 600 px, the panel is 600 px wide.
     */
    private fun setWidthOfRecyclerView() {
        val resources = binding!!.tocView.resources
        val maxTocWidth = resources.getDimension(R.dimen.max_width_toc_item)
        val maxScreenSize = getScreenWidth(binding!!.tocView.context as Activity).toFloat() * 2 / 3

        recyclerviewWidth = (
            if (maxTocWidth < maxScreenSize)
                maxTocWidth
            else
                maxScreenSize
            ).toInt()
        binding!!.tocView.layoutParams.width = recyclerviewWidth
        binding!!.tocView.requestLayout()
        binding!!.tocView.visibility = View.GONE
    }

    /**
     * Calculate and return screen width based on supported device version.
     * @param activity - Activity which contain the screen
     */
    private fun getScreenWidth(activity: Activity): Int {
        // API 30 and newer subtract the left and right system bar insets from the window bounds;
        // older versions take the display's widthPixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )
            return windowMetrics.bounds.width() - insets.left - insets.right
        }
        else {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }
    }

    private fun showSidePanel(state: Int) {
        binding!!.tocView.visibility = View.VISIBLE
        // Repeating a state only makes the panel visible again. Example: calling
        // setVisibilityToc(true) twice passes 2 both times, so the second call skips the child
        // toggling and the slide-in.
        if (laststate != state) {
            binding?.let { views ->
                when {
                    state < 0 -> {
                        views.progressBar.visibility = View.VISIBLE
                        views.nothingFoundText.visibility = View.GONE
                        views.list.visibility = View.GONE
                    }
                    state == 0  -> {
                        views.progressBar.visibility = View.GONE
                        views.nothingFoundText.visibility = View.VISIBLE
                        views.list.visibility = View.GONE
                    }
                    else -> {
                        views.progressBar.visibility = View.GONE
                        views.nothingFoundText.visibility = View.GONE
                        views.list.visibility = View.VISIBLE
                    }
                }
                binding!!.tocView.animate()
                    .translationX(0F)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
                laststate = state
            }
        }
    }

    /**
     * The panel is set to GONE at once while it animates back to its off-screen offset; its
     * children are hidden only when the animation ends.
     */
    private fun hideSidePanel() {
        binding!!.tocView.visibility = View.GONE
        // Resets to the hidden marker so that the next showSidePanel call applies its state.
        laststate = -2
        binding!!.tocView.animate()
            .translationX(recyclerviewWidth.toFloat())
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                binding!!.list.visibility = View.GONE
                binding!!.nothingFoundText.visibility = View.GONE
                binding!!.progressBar.visibility = View.GONE
            }
            .start()
    }

    /**
     * Called when the search results are updated.
     * @param items list of all items to show, or null while the search is still running
     */
    fun onSearchUpdated(items: List<TWXPdfSearchItem>?) {
        // Results that arrive before the view exists are dropped.
        if (binding == null || binding!!.list == null) return
        isSearchVisible = true
        // null shows the spinner, an empty list gives 0 and shows the nothing-found text, and any
        // other list shows the results.
        if (items == null) showSidePanel(-1) else showSidePanel(items.size)
        // Called on every update, not only the first one.
        mListener?.onOpenSearchView()
        // A null update keeps the adapter's previous data but still refreshes it and swaps it into
        // the list.
        items?.let { searchItems ->
            searchItemRecyclerViewAdapter!!.setData(searchItems)
        }
        searchItemRecyclerViewAdapter!!.notifyDataSetChanged()
        binding!!.list.adapter = searchItemRecyclerViewAdapter
    }

    /**
     * Closes the search panel if it is showing.
     * @param sendToListener defines if the listener is notified that the search was closed
     */
    fun closeSearch(sendToListener: Boolean) {
        // Acts only while the search adapter is attached, so a table of contents opened after the
        // search is not hidden by this.
        if (isSearchVisible && binding?.list?.adapter is TWXPdfSearchItemRecyclerViewAdapter) {
            isSearchVisible = false
            if (sendToListener)
                mListener?.onCloseSearchView()
            hideSidePanel()
        }
    }

    /**
     * Showing always attaches the TOC adapter, which replaces any search results in the list.
     */
    fun setVisibilityToc(visible: Boolean) {
        if (binding?.list != null) {
            isTocVisible = visible
            if (visible)  {
                binding!!.list.adapter = tocRecyclerViewAdapter
                showSidePanel(2)
                mListener?.onOpenTocView()
            } else
                if (binding!!.list.adapter is TWXTocRecyclerViewAdapter) {
                    hideSidePanel()
                    mListener?.onCloseTocView()
                }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement ViewFragmentListener throws.
        if (context is ViewFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    fun goToPage(page: Int) {
        binding?.pdfviewer?.gotoPage(page)
    }

    override fun onStart() {
        binding?.pdfviewer?.onStart()
        super.onStart()
    }

    override fun onResume() {
        if (isSecureWhenBackground)
            // Removes the FLAG_SECURE that onPause adds.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding?.pdfviewer?.onResume()
        super.onResume()
    }

    override fun onStop() {
        binding?.pdfviewer?.onStop()
        super.onStop()
    }

    override fun onPause() {
        if (isSecureWhenBackground)
            // Return a black screen when looking at recent apps
            requireActivity()
                .window
                .addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding?.pdfviewer?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The viewer is told the fragment is going away before the speech engine is shut down.
        binding?.pdfviewer?.onDestroyFragment()
        textToSpeechEngine.shutdown()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    fun pdfTextAccesibility(pdfDoc: PDFDoc?, selectedPage: Int?) {
        // Both arguments are required non-null. If the helper returns null, the previous content
        // description stays.
        val pdfPageText = TWXPdfPageHelper.getTextFromPdfPage(pdfDoc!!, selectedPage!!)
        if (pdfPageText != null)
            view?.contentDescription = pdfPageText
    }

    /**
     * Stops the current utterance first, then reads the viewer's current page rather than
     * pageNumber.
     */
    fun playPdfTextToSpeech(context: Context?) {
        textToSpeechEngine.stop()
        textToSpeech(TWXPdfPageHelper.getTextFromPdfPage(pdfDocument!!, binding!!.pdfviewer.currentPage))
        context?.let { parentContext = context }
        isSpeechToTextEnabled = true
    }

    /**
     * The language is detected with ML Kit. On success, the text is spoken only if
     * getLocaleLanguage accepts the language; otherwise the host pauses speech. If detection
     * fails, the text is spoken in whatever language the engine already has. A null text does
     * nothing.
     */
    private fun textToSpeech(text: String?) {
        if (text != null) {
            val languageIdentifier = LanguageIdentification.getClient()
            languageIdentifier.identifyLanguage(text)
                .addOnSuccessListener { languageCode ->
                    if (getLocaleLanguage(languageCode))
                        speakTextToSpeech(text)
                    else
                        (parentContext as? TWXPdfViewActivity)?.pauseSpeechConfig()
                }
                .addOnFailureListener {
                    Log.d("Language error", "Error when detecting language")
                    speakTextToSpeech(text)
                }
        }
    }

    /**
     * "und" is ML Kit's undetermined result; it returns true and keeps the engine's language. A
     * detected code is compared with the default locale's lowercased country code. Example: "fr"
     * on a US default locale gives "us" ≠ "fr", so Locale.FRENCH is chosen. A matching or unlisted
     * code leaves the language unchanged.
     */
    private fun getLocaleLanguage(languageCode: String): Boolean {
        if (languageCode != "und") {
            val currentLocale = if (Locale.getDefault().country.lowercase(Locale.getDefault()) != languageCode)
                when (languageCode) {
                    "en" -> Locale.UK
                    "fr" -> Locale.FRENCH
                    "it" -> Locale.ITALIAN
                    "gr" -> Locale.GERMAN
                    "ja" -> Locale.JAPANESE
                    else -> null
                }
            else null

            currentLocale?.let {
                // An unsupported locale shows a toast and returns false, so the caller pauses
                // speech instead of speaking.
                if (textToSpeechEngine.isLanguageAvailable(currentLocale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(context,
                        getString(R.string.language_speech_not_suported, languageCode.uppercase(Locale.getDefault())),
                        Toast.LENGTH_LONG).show()
                    return false
                }
                textToSpeechEngine.language = currentLocale
            }
        }
        return true
    }

    private fun speakTextToSpeech(text: String) {
        // QUEUE_FLUSH drops anything still queued. The fixed utterance id means every spoken page
        // ends in the same onDone chain.
        textToSpeechEngine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts1")
    }

    fun stopTextPageToSpeech() {
        // Clearing the flag stops page-visible events from restarting speech.
        textToSpeechEngine.stop()
        isSpeechToTextEnabled = false
    }

    /**
     * Called by the viewer's page-change listener and by the speech onDone callback. The label
     * shows the viewer's current page and is posted to the UI thread because the speech path runs
     * elsewhere.
     */
    internal fun onPageChanged(pdfDoc: PDFDoc?, newPageIndex: Int) {
        mListener?.onPageChanged(newPageIndex)
        activity?.runOnUiThread {
            try {
                binding!!.pageNumbering.text =
                    "${binding!!.pdfviewer.currentPage + 1} of ${pdfDoc?.pageCount}"
            } catch (e: PDFException) {
                e.printStackTrace()
            }
        }
        // The saved position is keyed by the options' path.
        if (isSavePdfReadPosition) {
            // Saves newPageIndex, the page now shown.
            TWXPdfPagesHandler.includePageStatus(
                options!!.path.toString(),
                newPageIndex,
                requireContext()
            )
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface ViewFragmentListener : TWXTocRecyclerViewAdapter.TocItemListener, TWXPdfSearchItemRecyclerViewAdapter.OnSearchItemListener {
        /**
         * Fired on a single tap only when neither panel is open.
         */
        fun onDocumentClicked()
        /**
         * Receives each new page index from onPageChanged.
         */
        fun onPageChanged(page: Int)

        /**
         * Fired by setVisibilityToc when the TOC is shown, and its close counterpart only when the
         * TOC was the attached panel.
         */
        fun onOpenTocView()
        fun onCloseTocView()

        fun onOpenSearchView()
        /**
         * Fired only when closeSearch is called with sendToListener set.
         */
        fun onCloseSearchView()
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read back in onCreateView.
         */
        private const val ARG_TWX_OPTIONS = "com.allalin.ARG_OPTIONS"
        private const val ARG_TWX_SECURE_WHEN_BACKGROUND = "com.allalin.ARG_TWX_SECURE_WHEN_BACKGROUND"
        private const val ARG_TWX_SAVE_PDF_READ_POSITION = "savePdfReadPosition"

        /**
         * Extra read from the launcher's result intent to choose a collection to open.
         */
        const val MESSAGE_COLLECTION_ID = "com.allalin.twixlreader.COLLECTION_ID"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @param c [TWXPdfReaderOptions]
         */
        fun newInstance(c: TWXPdfReaderOptions, secureWhenBackground: Boolean, savePdfReadPosition: Boolean): TWXViewFragment {
            // Options and flags go into the arguments bundle so that onCreateView can read them
            // with requireArguments.
            val args = Bundle()
            val fragment = TWXViewFragment()

            try {
                args.putParcelable(ARG_TWX_OPTIONS, c)
                args.putBoolean(ARG_TWX_SECURE_WHEN_BACKGROUND, secureWhenBackground)
                args.putBoolean(ARG_TWX_SAVE_PDF_READ_POSITION, savePdfReadPosition)
            } catch (e: Exception) { }

            fragment.arguments = args
            return fragment
        }
    }
}
