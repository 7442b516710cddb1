/*
 * Shows the settings screen by binding a TWXSettingsViewModel, built from the project, collection
 * and content item, to the settings layout. It sets the toolbar title on both attach and view
 * creation. The view model is bound only when arguments are present. Otherwise the layout is
 * inflated without one.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.databinding.LayoutSettingsBinding
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher

class TWXSettingsFragment : TWXBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val dataBinding = LayoutSettingsBinding.inflate(inflater, container, false)
        if (arguments != null) {
            dataBinding.vm = TWXSettingsViewModel(project, collection, contentItem, activity, this, activity as TWXFragmentSwitcher?)
        }
        if (switcher != null) {
            switcher!!.updateTitle(getString(R.string.settings_title))
        }
        return dataBinding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (switcher != null) {
            switcher!!.updateTitle(getString(R.string.settings_title))
        }
    }
}
