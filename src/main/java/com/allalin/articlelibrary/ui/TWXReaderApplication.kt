/*
 * Application subclass that detects moves to the background with a two-second timer and handles
 * process-wide setup and teardown. A stopActivityTransitionTimer call within 2000 ms of a start
 * cancels the pending task and leaves isWasInBackground false; otherwise the task sets it true and
 * runs the callback. Startup enables vector drawables from resources and sets up crash reporting,
 * and lifecycle-callback registration is filtered by class name.
 */
package com.allalin.articlelibrary.ui

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.kits.TWXCrashKit
import com.allalin.articlelibrary.kits.core.TWXTasks
import com.allalin.pdflibrary.handler.TWXPicassoHandler

import java.util.Timer
import java.util.TimerTask

class TWXReaderApplication : MultiDexApplication() {


    private var mActivityTransitionTimer: Timer? = null
    private var mActivityTransitionTimerTask: TimerTask? = null
    /**
     * Starts true, so the app counts as coming from the background until the first
     * stopActivityTransitionTimer call.
     */
    var isWasInBackground = true
        private set

    /**
     * Starts the transition timer
     */
    fun startActivityTransitionTimer(callback: TWXCallback?) {
        // Each call makes a new Timer, and the callback runs on that Timer's own thread, not the
        // main thread.
        mActivityTransitionTimer = Timer()
        mActivityTransitionTimerTask = object : TimerTask() {
            override fun run() {
                isWasInBackground = true
                callback?.callback()
            }
        }
        mActivityTransitionTimer!!.schedule(mActivityTransitionTimerTask, 2000)
    }

    /**
     * Stops the transition timer
     */
    fun stopActivityTransitionTimer() {
        mActivityTransitionTimerTask?.cancel()
        mActivityTransitionTimer?.cancel()
        isWasInBackground = false
    }


    override fun onCreate() {
        super.onCreate()

        // This makes resource drawables load on older (L-) devices
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        TWXCrashKit.setUpMsAppCenterCrash(this)
    }



    /**
     * Calls destroyLast on the TWXPicassoHandler instance, closes the database, then runs the
     * shutdown tasks, in that order.
     */
    override fun onTerminate() {
        super.onTerminate()
        val instance = TWXPicassoHandler.getInstance(this)
        instance!!.destroyLast()

        TWXDatabaseHelper.closeDatabase()

        TWXTasks.performShutdownTasks(this, null)
    }

    override fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        val classNameCallback = callback.javaClass.name
        // Callbacks whose class lives under the com.google.android.gms.measurement package are
        // dropped silently; all others register normally.
        if (!classNameCallback.startsWith("com.google.android.gms.measurement.")) {
            super.registerActivityLifecycleCallbacks(callback)
        }
    }

}
