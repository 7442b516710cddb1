/*
 * Shows a paywall screen whose toolbar title and TWXPaywallViewModel depend on a paywall type read
 * from the fragment arguments. onCreateView reads the type from "paywall_type" and picks the title
 * from the content item, the collection or the project. Only after that does it fall back to the
 * "custom" bundle's type when the argument was -1. The view model exists only when arguments were
 * set, so the settings menu action in onOptionsItemSelected relies on that.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.allalin.articlelibrary.databinding.LayoutPaywallBinding
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher

class TWXPaywallFragment : TWXBaseFragment() {

    private var viewModel: TWXPaywallViewModel? = null
    /**
     * Holds its initial 0 until onCreateView reads the arguments, so an onAttach that runs before
     * onCreateView takes the collection branch when a collection exists.
     */
    private var paywallType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = LayoutPaywallBinding.inflate(inflater, container, false)
        // if there is no fragment arguments, don't setup the in content paywall
        arguments?.let {
            paywallType = requireArguments().getInt("paywall_type", -1)
            // The title is chosen before the "custom" fallback below. For example, an argument of
            // -1 with a custom type of 0 takes the project title here, while the view model
            // receives 0.
            if (paywallType == 1 && contentItem != null) {
                // A purchase title, when present, wins over the plain title. Example: type 1 with
                // a content item whose purchaseTitle is null shows contentItem.title.
                if (contentItem!!.purchaseTitle != null) {
                    switcher!!.updateTitle(contentItem!!.purchaseTitle)
                } else switcher!!.updateTitle(contentItem!!.title)
            } else if (paywallType == 0 && collection != null) {
                if (collection!!.purchaseTitle != null) {
                    switcher!!.updateTitle(collection!!.purchaseTitle)
                } else switcher!!.updateTitle(collection!!.title)
            } else {
                switcher!!.updateTitle(project!!.title)
            }

            val custom = it.getBundle("custom")
            if (paywallType == -1 && custom != null) {
                paywallType = custom.getInt("paywall_type")
            }
            // Defaults to showing the restore button unless the "custom" bundle explicitly sets
            // "displayPaywallRestoreButton" to false.
            var displayRestoreButton = true
            custom?.let {
                displayRestoreButton = it.getBoolean("displayPaywallRestoreButton", true)
            }
            viewModel = TWXPaywallViewModel(project!!, collection, contentItem, paywallType, displayRestoreButton, activity, this, activity as TWXFragmentSwitcher?)
            binding.vm = viewModel
        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike onCreateView, this ignores purchaseTitle and always uses the plain title.
        if (switcher != null) {
            if (paywallType == 1 && contentItem != null) {
                switcher!!.updateTitle(contentItem!!.title)
            } else if (paywallType == 0 && collection != null) {
                switcher!!.updateTitle(collection!!.title)
            } else {
                switcher!!.updateTitle(project!!.title)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == 103) {
            viewModel!!.goToSettings()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
