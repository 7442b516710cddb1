/*
 * Base view model for fragment screens: it keeps the current project in an ObservableField so
 * bound layouts can follow it, holds the activity for resource string lookups, and keeps a
 * switcher for subclasses to use.
 */
package com.allalin.articlelibrary.ui.viewmodel

import android.app.Activity
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import com.allalin.articlelibrary.data.room.models.TWXProject

open class TWXBaseFragmentViewModel<T : Fragment> protected constructor(
    project: TWXProject?, activity: Activity,
    fragment: T?, switcher: TWXFragmentSwitcher
) : TWXBaseViewModel() {

    /**
     * Seeded with the constructor's project, which may be null; bindings observe this field
     * object, so update it with set() rather than assigning a new one.
     */
    var project: ObservableField<TWXProject> = ObservableField<TWXProject>().apply { set(project) }
    var activity: Activity
        protected set

    protected var switcher: TWXFragmentSwitcher

    init {
        this.activity = activity
        this.switcher = switcher
    }

    protected fun getString(stringId: Int): String {
        return activity.getString(stringId)
    }

    /**
     * The args are spread as format arguments for the resource's placeholders.
     */
    protected fun getString(stringId: Int, vararg args: Any?): String {
        return activity.getString(stringId, *args)
    }

}
