/*
 * Hosts an entitlement sign-in page for the current project in a web view and intercepts the
 * page's navigations to act on custom URL schemes. onCreateView builds the sign-in form URL from
 * the project, the collection and the stored entitlement token, loads it, and sends both link
 * clicks and new-window requests through handleUrls. handleUrls decides by scheme: it opens mail
 * or phone links, hands flagged links to the device browser, answers page queries through
 * JavaScript helpers, or saves or clears the token in the database and then reports analytics.
 * Otherwise it falls back to a sign-in call or a plain load, and every page load it starts goes
 * through loadUrl.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.LoginCalls
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.LayoutEntitlementsBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXCacheKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXJavaScriptKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import com.allalin.pageslibrary.views.webview.TWXWebView

class TWXEntitlementsFragment: TWXBaseFragment() {

    /**
     * Set only in onCreateView and never reset to null; onAttach uses it to tell whether the view
     * has been created.
     */
    private var binding: LayoutEntitlementsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = LayoutEntitlementsBinding.inflate(inflater, container, false)

        // project and switcher come from the base fragment and must be non-null by now, or the !!
        // throws.
        val url = TWXEntitlementsUtil.urlForAction(project!!, collection, "signin_form", "token", project!!.entitlementToken, context)
        switcher!!.updateTitle("")

        binding!!.wvEntitlementsSignup.setFileContentRepositoryName("AllalinContentRepository", "AllalinCustomFonts")
        binding!!.wvEntitlementsSignup.loadUrl(url)
        // A true result from handleUrls tells the web view that the URL was consumed here.
        binding!!.wvEntitlementsSignup.webViewCallback = (object: TWXWebView.TWXCallbackWebViewImpl() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?, extern: Boolean): Boolean {
                return handleUrls(url, view)
            }

            override fun onCreateWindow(view: WebView?, resultMsg: Message?): Boolean {
                // Ask the web view for the link target that opened the new window
                val href = view!!.handler.obtainMessage()
                view.requestFocusNodeHref(href)
                // With no link target, returning false creates no window; otherwise the link goes
                // through the same scheme handling as a normal navigation.
                val link = href.data.getString("url") ?: return false
                return handleUrls(link, view)
            }
        })
        binding!!.wvEntitlementsSignup.twxWebViewListener = (twxWebViewListener)

        return binding!!.root
    }

    private fun handleUrls(url: String?, webView: WebView?): Boolean {
        val uri = Uri.parse(url)
        // Returns false, leaving the load to the web view, when the fragment is detached or the
        // URL has no scheme.
        if (null == activity) return false
        if (null == uri.scheme) return false

        // The || short-circuits, so the telephone check runs only when the mail check did not
        // handle the URI.
        val urlHandled =
            TWXUrlNavigator.onLoadUrlMailLink(uri, activity, null) ||
            TWXUrlNavigator.onLoadUrlTelephoneLink(uri, activity, null)

        when {
            urlHandled -> {}

            uri.toString().contains("tp-open-in-device-browser=1") -> {
                val link = uri.toString()
                    .replace("?tp-open-in-device-browser=1&", "?")
                    .replace("?tp-open-in-device-browser=1", "")
                    .replace("&tp-open-in-device-browser=1", "")
                TWXNavigator.navigateToBrowser(link, requireActivity())
            }

            uri.scheme.equals("tp-entitlements-signin", true) -> {
                // Reloads the sign-in form with the currently stored token.
                val u = TWXEntitlementsUtil.urlForAction(project!!, collection, "signin_form", "token", project!!.entitlementToken, activity)
                loadUrl(webView, u)
            }

            uri.scheme.equals("tp-entitlements-register", true) -> {}

            uri.scheme.equals("tp-close", true) -> {
                TWXActivityKit.finishWithMessage(1, requireActivity())
            }

            uri.scheme != null && uri.scheme.equals("tp-get-custom-vars", true) -> {
                // Needs both the web view and the project; if either is null, the URL is still
                // reported as consumed and nothing runs.
                if (null != webView && null != project) TWXJavaScriptKit.runGetCustomVars(requireActivity(), uri, webView, project!!)
            }

            uri.scheme.equals("tp-entitlements-get-token", true) || uri.scheme.equals("tp-entitlement-get-token", true) -> {
                // Both the plural and the singular scheme spellings are accepted, and the page is
                // answered with the stored token.
                TWXJavaScriptKit.runGetEntitlementToken(uri, webView!!, project!!.entitlementToken)
            }

            uri.scheme.equals("tp-device-info", true) -> {
                val uuid = TWXDeviceKit.getUUID(requireActivity())
                val version = TWXReaderSettings.appVersion(requireActivity())
                val build = TWXReaderSettings.appIdentifier(requireActivity())
                // The !! on uuid throws if the device kit returns null.
                TWXJavaScriptKit.runGetDeviceInfo(uri, webView!!, uuid!!, version, build, project!!.entitlementToken)
            }

            uri.scheme.equals("tp-entitlements-set-token", true) || uri.scheme.equals("tp-entitlement-set-token", true) -> {
                val token = uri.host
                // executeQuery changes the shared project in place and persists it inside a
                // transaction; onResult runs after that write.
                TWXDatabaseHelper.executeTask(context, object: RoomCallback<Any> {
                    override fun executeQuery(database: TWXDatabase): Any? {
                        database.runInTransaction {
                            project!!.entitlementToken = token
                            database.projectsDao()!!.insert(project!!)
                        }
                        return null
                    }

                    override fun onResult(result: Any?) {
                        TWXLogger.info(project!!.id + " | Setting entitlement token (1)")

                        // Login analytics fire only when the stored token is non-empty and matches
                        // the URL token ignoring case, but the success page below loads in every
                        // case, using the token taken from the URL.
                        if (project!!.hasEntitlementToken() && null != token && token.equals(project!!.entitlementToken, true)) {
                            TWXAnalyticsService.getInstance(activity!!)!!.signinWithEntitlementToken(token, project!!)
                            TWXLogger.info("Entitlement LOGIN succeed")
                            TWXNewAnalyticsService.getInstance(activity!!)!!.trackEntitlementLogin(project!!)
                            TWXNewAnalyticsService.getInstance(context!!)!!.startSessionForProject(project!!)
                        }

                        val url = TWXEntitlementsUtil.urlForAction(project!!, collection, "signin_succeeded", "token", token, activity)
                        loadUrl(webView, url)
                    }
                })
            }

            uri.scheme.equals("tp-entitlements-clear-token", true) -> {
                TWXDatabaseHelper.executeTask(getContext(), object : RoomCallback<Any> {
                    override fun executeQuery(database: TWXDatabase): Any? {
                        database.runInTransaction {
                            // Clearing stores an empty string rather than null.
                            project!!.entitlementToken = ""
                            database.projectsDao()!!.insert(project!!)
                        }
                        return null
                    }

                    // After the cleared token is saved, this reports the sign-out, clears the web
                    // cache and stops the project session, then finishes the activity only if the
                    // fragment is still attached.
                    override fun onResult(result: Any?) {
                        TWXAnalyticsService.getInstance(activity!!)!!.signoutFromProject(project!!)
                        TWXCacheKit.clearWebCache()
                        TWXLogger.info("Entitlement LOGOUT succeed")
                        TWXNewAnalyticsService.getInstance(activity!!)!!.trackEntitlementLogout(project!!)
                        TWXNewAnalyticsService.getInstance(context!!)!!.stopSessionForProject(project!!)

                        if (activity != null) {
                            TWXActivityKit.finishWithMessage(1, activity!!)
                        }
                    }
                })
            }

            else -> {
                val command = if (null == uri.getQueryParameter("do")) "" else uri.getQueryParameter("do")
                if (null != command && command.equals("signin", true)) {
                    LoginCalls.signIn(activity, project!!, collection, uri, object: TWXRetroCallback<Any?>() {
                        override fun onResponse(code: Int, t: Any?) {
                            loadUrl(webView, TWXEntitlementsUtil.urlForAction(project!!, collection, "signin_succeeded", "token", project!!.entitlementToken, activity))
                        }

                        override fun onFailure(t: Throwable?) {
                            loadUrl(webView, TWXEntitlementsUtil.urlForAction(project!!, collection, "signin_error", "error", t!!.message, context))
                        }
                    })
                }
                else {
                    // Loads the URL into the web view itself and returns false; this branch and
                    // the early exits are the only paths that report the URL as not handled.
                    loadUrl(webView, url)
                    return false
                }
            }
        }

        // Every other branch reports the URL as consumed, even when it takes no action.
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On first attach, which comes before onCreateView, binding is still null, so the title is
        // cleared here only when the fragment attaches again after its view was built.
        if (switcher != null && binding != null) {
            switcher!!.updateTitle("")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 103) {
            val extras = Bundle()
            // Switches to the settings screen through the switcher, passing an empty bundle.
            switcher!!.switchFragment(0, "to_settings", extras)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadUrl(wv: WebView?, url: String?) {
        // post queues the load on the view's UI thread, so database and network callbacks can call
        // this safely; it throws if wv or url is null.
        wv!!.post(Runnable { wv.loadUrl(url!!) })
    }

    override fun onBackPressed(): Boolean {
        return false
    }

}
