/*
 * Keeps one process-wide list of download subscribers and sends article progress, failures and
 * offline completions to each of them. Every delivery runs in a new coroutine: subscribers that
 * are Activities, Fragments, Views or ViewHolders get it on the main dispatcher, and all others on
 * IO. Access to the subscriber list is locked on a single object. A separate list of download ids
 * keeps track of unfinished downloads.
 */
package com.allalin.articlelibrary.data.download

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.kits.core.TWXLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TWXDownloadSubscribe {

    /**
     * Guarded by obj. Subscribers are matched by identity (===), not equals.
     */
    private val subscribers = ArrayList<TWXDownloaderSubscriber>()
    private val obj = Any()
    /**
     * Holds download ids, each at most once. Unlike subscribers, it is not locked.
     */
    private val unfinishedSubscribers = ArrayList<String>()

    fun subscribe(subber: TWXDownloaderSubscriber) {
        synchronized(obj) {
            if (!isSubberSubscribed(subber))
                subscribers.add(subber)
        }
    }

    /**
     * Scans the whole list with ===. subscribe calls it while holding the lock.
     */
    fun isSubberSubscribed(subber: TWXDownloaderSubscriber): Boolean {
        var isSubscribed = false
        for (sub in subscribers) {
            if (sub === subber)
                isSubscribed = true
        }
        return isSubscribed
    }

    fun remove(subber: TWXDownloaderSubscriber) {
        synchronized(obj) {
            val iterator = subscribers.iterator()
            while (iterator.hasNext()) {
                // Keeps scanning after a match, so every entry of the same instance is removed.
                if (iterator.next() === subber) try {
                    iterator.remove()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Decides the dispatcher. Any subscriber that is none of these four types, such as
     * TWXDownloadOfflineJob, receives its calls on Dispatchers.IO.
     */
    private fun isUi(subscriber: TWXDownloaderSubscriber): Boolean {
        return subscriber is Activity ||
                subscriber is Fragment ||
                subscriber is View ||
                subscriber is RecyclerView.ViewHolder
    }

    fun pushDownloadOfflineComplete(downloadId: String) {
        synchronized(obj) {
            // The lock is held only while coroutines are launched, not while callbacks run. A
            // callback that calls remove, as TWXDownloadOfflineJob.close does, waits for the lock
            // instead of changing the list during this loop.
            for (subscriber in subscribers) {
                TWXLogger.debug("TWXDownloadSubscriber (download offline completed):" + subscriber.javaClass.simpleName)
                if (isUi(subscriber)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        subscriber.onDownloadOfflineComplete(downloadId)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        subscriber.onDownloadOfflineComplete(downloadId)
                    }
                }

            }
        }
    }

    fun pushDownloadArticleUpdate(update: TWXArticleUpdate) {
        synchronized(obj) {
            // Each update is sent to all subscribers, and every subscriber filters by tag itself.
            for (subscriber in subscribers) {
                if (isUi(subscriber)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        subscriber.onDownloadArticleUpdate(update)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        subscriber.onDownloadArticleUpdate(update)
                    }
                }

            }
        }
    }

    fun pushDownloadArticleFailed(update: TWXArticleUpdate) {
        synchronized(obj) {
            for (subscriber in subscribers) {
                if (isUi(subscriber)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        subscriber.onDownloadFailed(update)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        subscriber.onDownloadFailed(update)
                    }
                }

            }
        }
    }

    fun saveUnfinishedDownloadSubscriber(downloadId: String?) {
        if (downloadId == null) return
        if (!unfinishedSubscribers.contains(downloadId))
            unfinishedSubscribers.add(downloadId)
    }

    fun subscriberUnfinishedDownloadExists(downloadId: String?): Boolean {
        return if (downloadId == null)
            false
        else
            unfinishedSubscribers.contains(downloadId)
    }

    /**
     * removeAt(indexOf) removes the single entry that saveUnfinishedDownloadSubscriber allows per
     * id.
     */
    fun unSaveUnfinishedDownloadSubscriber(downloadId: String?) {
        if (downloadId == null) return
        if (unfinishedSubscribers.contains(downloadId))
            unfinishedSubscribers.removeAt(unfinishedSubscribers.indexOf(downloadId))
    }

    /**
     * Callbacks can run on either the main thread or an IO thread, depending on isUi.
     */
    interface TWXDownloaderSubscriber {
        fun onDownloadArticleUpdate(update: TWXArticleUpdate)
        fun onDownloadFailed(update: TWXArticleUpdate)
        fun onDownloadOfflineComplete(downloadId: String)
    }
}
