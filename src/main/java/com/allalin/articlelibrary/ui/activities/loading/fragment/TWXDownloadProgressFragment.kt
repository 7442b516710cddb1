package com.allalin.articlelibrary.ui.activities.loading.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXDiskUsageKit
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil

/**
 * Covers a collection screen while a collection is downloaded for offline use: its title, how much
 * of it is on the device, and a button that cancels the download. When the free space is too small
 * it tells so instead, and the button closes it. Its tag is the download id, which the offline
 * job puts at the start of the tags of its article and image updates.
 */
class TWXDownloadProgressFragment : Fragment(), TWXDownloadSubscribe.TWXDownloaderSubscriber {

    private var totalSize = 0L
    private var sizeOnDevice = 0L
    private var zipSizes: Map<String, Long> = emptyMap()
    private var imagesWeight = 0L
    private val zipProgress = HashMap<String, Int>()
    private val imagesDone = HashSet<String>()
    private var started = false
    private var noSpaceFor: Long? = null
    private var failure: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Updates are collected from creation to destruction, even while there is no view. render
        // then just skips drawing.
        TWXDownloadSubscribe.subscribe(this)
    }

    override fun onDestroy() {
        TWXDownloadSubscribe.remove(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_download_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.offline_title).text =
            getString(R.string.offline_progress_title, collection()?.title ?: "")
        view.findViewById<Button>(R.id.offline_button).setOnClickListener { close() }
        render()
    }

    /** Starts showing progress against the sizes in [bundle] (see firstBundleProgressFragment). */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun setTotalToDownload(bundle: Bundle) {
        totalSize = bundle.getLong("totalSizeToDownload")
        sizeOnDevice = bundle.getLong("sizeDownloaded")
        // Entries map an article id to its archive size in bytes. A missing or wrong value gives
        // an empty map.
        zipSizes = bundle.getSerializable("offlineZipFiles") as? Map<String, Long> ?: emptyMap()
        // The image weight is the sum of the entry values. For example, entries 100, 100 and 50
        // weigh 250.
        imagesWeight = (bundle.getSerializable("offlineImages") as? Map<String, Int>)?.values?.sumOf { it.toLong() } ?: 0L
        started = true
        render()
    }

    /** The download was refused: [totalSize] bytes do not fit in the free space. */
    fun setNoSpaceLeftError(totalSize: Long) {
        noSpaceFor = totalSize
        render()
    }

    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {
        if (!isOwn(update)) return
        when (update.stage) {
            TWXArticleUpdate.STAGE_ARTICLE_PROGRESS -> zipProgress[update.item.id] = update.progress
            TWXArticleUpdate.STAGE_ARTICLE_COMPLETED -> zipProgress[update.item.id] = 100
            // Images are counted by distinct tag, so a repeated completion counts once.
            TWXArticleUpdate.STAGE_IMAGE_COMPLETED -> imagesDone.add(update.tag)
            TWXArticleUpdate.STAGE_ARTICLE_ERROR -> return onDownloadFailed(update)
            else -> return
        }
        render()
    }

    override fun onDownloadFailed(update: TWXArticleUpdate) {
        if (!isOwn(update)) return
        failure = update.throwable?.message ?: update.item.title
        render()
    }

    override fun onDownloadOfflineComplete(downloadId: String) {}

    /**
     * An update belongs here when its tag starts with "offline_" plus this fragment's tag. Without
     * a tag, nothing matches.
     */
    private fun isOwn(update: TWXArticleUpdate) = tag != null && update.tag.startsWith("offline_$tag")

    /** Progress in percent: bytes on the device plus finished images, each image weighing as its entry says. */
    private fun percent(): Int {
        val total = totalSize + imagesWeight
        // With nothing to download, progress is complete.
        if (total <= 0) return 100
        // Each archive adds its share by percent. For example, 1000 bytes at 40 adds 400.
        val zips = zipSizes.entries.sumOf { (id, size) -> size * (zipProgress[id] ?: 0) / 100 }
        // Finished images never add more than the total image weight.
        val images = minOf(imagesDone.size * IMAGE_WEIGHT, imagesWeight)
        // Example: total 2000, image weight 500, 500 on the device, 400 from archives and 3 images
        // (300) give (500 + 400 + 300) × 100 / 2500 = 48.
        return ((sizeOnDevice + zips + images) * 100 / total).toInt().coerceIn(0, 100)
    }

    private fun render() {
        val view = view ?: return
        val progress = view.findViewById<ProgressBar>(R.id.offline_progress)
        val status = view.findViewById<TextView>(R.id.offline_status)
        val button = view.findViewById<Button>(R.id.offline_button)
        val noSpace = noSpaceFor
        // No space wins over a failure, and a failure wins over progress. Before the sizes arrive,
        // nothing changes.
        when {
            noSpace != null -> {
                progress.visibility = View.GONE
                status.text = getString(R.string.offline_monolithic_no_space, TWXDiskUsageKit.readableFileSize(noSpace))
                button.setText(R.string.ok)
            }
            failure != null -> status.text = failure
            started -> {
                val percent = percent()
                progress.isIndeterminate = false
                progress.progress = percent
                status.text = getString(R.string.offline_progress_status, percent,
                    TWXDiskUsageKit.readableFileSize(totalSize * percent / 100), TWXDiskUsageKit.readableFileSize(totalSize))
            }
        }
    }

    /** Cancels a running download (the collection stays online), or closes the refusal. */
    private fun close() {
        val activity = activity as? TWXBaseCollectionActivity ?: return
        val project = argument<TWXProject>("project")
        val collection = collection()
        // Only a running download is stopped and the collection set back to online. After a
        // refusal, the button just closes.
        if (noSpaceFor == null && project != null && collection != null) {
            activity.isDownloadCancelled = true
            TWXDownloadManager.getJobManager(activity)?.stopDownloadingCollections(project, arrayOf(collection))
            activity.renewCollectionOffline(false)
        }
        // Both paths reset on-demand mode and allow rotation again before removing this fragment.
        TWXBaseCollectionActivity.isOnDemand = false
        TWXUtil.enableScreenOrientation(activity)
        activity.removeLoadingFragment(tag)
    }

    private fun collection(): TWXCollection? = argument("collection")

    @Suppress("DEPRECATION")
    private fun <T : android.os.Parcelable> argument(name: String): T? = arguments?.getParcelable(name)

    companion object {
        /** The weight the offline size check gives each missing image. */
        private const val IMAGE_WEIGHT = 100L
    }
}
