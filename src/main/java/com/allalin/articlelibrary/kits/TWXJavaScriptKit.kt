/*
 * Builds a self-invoking JavaScript snippet that calls a page callback with native values, then
 * runs it in a WebView. The callback name comes from the URI host and falls back to a fixed
 * default when the host is null or empty. Each method is independent, and each discards the
 * script's return value.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars
import org.json.JSONObject

object TWXJavaScriptKit {
    fun runGetEntitlementToken(uri: Uri, webView: WebView, entitlementToken: String) {
        // For a URI whose host is myCallback, the script calls myCallback(...) instead of the
        // default name.
        val callbackMethod: String? = uri.host
        // Values are passed as quoted JavaScript string literals
        val javaScript = "(function() { " +
                ( if (TextUtils.isEmpty(callbackMethod)) "twixlKioskOnGetEntitlementToken" else callbackMethod ) +
                "(" + JSONObject.quote(entitlementToken) + "); return false;})()"

        // WebView calls must run on the UI thread. The null callback means the result is ignored.
        webView.evaluateJavascript(javaScript, null)
    }

    fun runGetCustomVars(
        ctx: Context,
        uri: Uri,
        webView: WebView,
        project: TWXProject) {
        val callbackMethod: String? = uri.host
        // The map from all(ctx, project.id) is wrapped in a JSONObject. Its string form is a JSON
        // object literal, which is valid JavaScript, passed as the single argument.
        val javaScript = "(function() { " +
                (if (TextUtils.isEmpty(callbackMethod)) "twixlOnGetCustomVars" else callbackMethod) +
                "(" + JSONObject(TWXCustomVars.instance.all(ctx, project.id)) + "); return false;})()"

        webView.evaluateJavascript(javaScript, null)
    }

    fun runGetDeviceInfo(
        uri: Uri,
        webView: WebView,
        deviceUUID: String,
        appVersion: String,
        appIdentifier: String,
        entitlementToken: String
    ) {
        // The callback receives four quoted strings in fixed positional order: deviceUUID,
        // appVersion, appIdentifier and entitlementToken.
        val callbackMethod: String? = uri.host
        // Values are passed as quoted JavaScript string literals
        val javaScript = "(function() { " +
                (if (TextUtils.isEmpty(callbackMethod)) "twixlOnGetDeviceInfo" else callbackMethod) +
                "(" + JSONObject.quote(deviceUUID) + "," + JSONObject.quote(appVersion) + "," +
                JSONObject.quote(appIdentifier) + "," + JSONObject.quote(entitlementToken) + "); return false;})()"

        webView.evaluateJavascript(javaScript, null)
    }
}
