/*
 * Shows a problem-report form backed by TWXReportAProblemViewModel and restores its email, support
 * id and description from a "FRAGMENT_SAVED_INSTANCE" bundle inside the arguments.
 * onSaveInstanceStateParent writes the same three keys that onCreateView reads back. The view
 * model's callLoading flag drives the loader while a report is sent. The view model exists only
 * when arguments were present, and both menu handling and state saving dereference it.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.databinding.LayoutReportAProblemBinding
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher

class TWXReportAProblemFragment : TWXBaseFragment() {

    private var viewModel: TWXReportAProblemViewModel? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu item id 102 triggers sendProblemReport on the view model and consumes the event.
        return if (item.itemId == 102) {
            viewModel!!.sendProblemReport()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The title is set here and again in onAttach, so it is in place whether or not the view
        // is recreated.
        switcher!!.updateTitle(getString(R.string.report_a_problem_title))
        val dataBinding = LayoutReportAProblemBinding.inflate(layoutInflater)
        if (arguments != null) {
            val savedInstance =
                requireArguments().getBundle("FRAGMENT_SAVED_INSTANCE")
            // Without a saved bundle, the form starts from the last email stored in TWXPreferences
            // and empty support id and description. The non-null assertion requires that
            // preference to return a value.
            viewModel = if (savedInstance == null) {
                TWXReportAProblemViewModel(
                    project,
                    activity,
                    this,
                    TWXPreferences.lastReportAProblemEmail(requireContext())!!,
                    null,
                    null,
                    activity as TWXFragmentSwitcher?,
                )
            } else {
                val email: String
                val supportId: String?
                val problemDescription: String?
                email = savedInstance.getString(SAVED_STATE_EMAIL,
                    TWXPreferences.lastReportAProblemEmail(requireContext()))!!
                supportId = savedInstance.getString(SAVED_STATE_SUPPORT_ID)
                problemDescription = savedInstance.getString(SAVED_STATE_PROBLEM_DESCRIPTION)
                TWXReportAProblemViewModel(project,
                    activity,
                    this,
                    email,
                    supportId,
                    problemDescription,
                    activity as TWXFragmentSwitcher?,
                )
            }
            // Mirrors the observable loading flag onto the base loader: true shows it and false
            // dismisses it. The sender check keeps this to ObservableBoolean senders.
            viewModel!!.callLoading.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                    if (sender is ObservableBoolean) {
                        if (sender.get()) showLoader()
                        else dismissLoader()
                    }
                }
            })
            dataBinding.vm = viewModel
        }
        return dataBinding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (switcher != null) {
            switcher!!.updateTitle(getString(R.string.report_a_problem_title))
        }
    }

    /**
     * Captures the current form fields under the companion keys so a later onCreateView can
     * rebuild the view model with them.
     */
    override fun onSaveInstanceStateParent(): Bundle? {
        val savedInstanceState = Bundle()
        savedInstanceState.putString(SAVED_STATE_EMAIL, viewModel!!.email.get())
        savedInstanceState.putString(SAVED_STATE_SUPPORT_ID, viewModel!!.supportId.get())
        savedInstanceState.putString(SAVED_STATE_PROBLEM_DESCRIPTION, viewModel!!.description.get())
        return savedInstanceState
    }

    companion object {
        private const val SAVED_STATE_EMAIL = "email"
        private const val SAVED_STATE_SUPPORT_ID = "supportId"
        private const val SAVED_STATE_PROBLEM_DESCRIPTION = "problemDescription"
    }
}
