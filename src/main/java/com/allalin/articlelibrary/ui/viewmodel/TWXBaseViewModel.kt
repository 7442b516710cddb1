/*
 * Base observable view model that gives layouts bindable debug and reviewer flags, plus a binding
 * adapter that fades a view in or out over 500 ms instead of switching its visibility at once.
 */
package com.allalin.articlelibrary.ui.viewmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.kits.TWXDebugKit

open class TWXBaseViewModel : BaseObservable() {

    /**
     * Read from TWXDebugKit each time the binding evaluates it; nothing here calls
     * notifyPropertyChanged for it.
     */
    @get:Bindable
    val isDebug: Boolean
        get() = TWXDebugKit.isDebugMode()

    @get:Bindable
    val isReviewer: Boolean
        get() = false


    companion object {

        @BindingAdapter("animatedVisibility")
        @JvmStatic
        fun setVisibility(view: View, visibility: Int) {
            // The tag holds the target visibility of the last started fade, so repeated binding
            // passes with the same value start nothing new.
            val oldTag = view.getTag(R.id.finalVisibility)
            val oldVisibility = oldTag as? Int

            // Skip when the view is already (being) animated to the requested visibility
            if (oldVisibility == null || oldVisibility != visibility) {
                val isVisible = visibility == View.VISIBLE

                // The view must be visible for a fade-out to show; GONE or INVISIBLE is applied
                // only in onAnimationEnd.
                view.visibility = View.VISIBLE
                // Starts from the current alpha, so an interrupted fade carries on from where it
                // stopped.
                val animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, if (isVisible) 1f else 0f)
                animator.duration = 500L
                animator.setAutoCancel(true)
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Set at start, so the tag always names the fade actually running.
                        view.setTag(R.id.finalVisibility, visibility)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = visibility
                    }
                })
                animator.start()
            }
        }
    }
}
