/*
 * Builds the entitlements web address for a project action, starting from the project's base URL
 * and appending query parameters one after another through TWXString.addQueryParameter. The short
 * overload forwards to the full one with an empty extra name and value. The full overload works in
 * a fixed order: first the action (as a path segment or a "do" parameter), then the optional extra
 * pair, then device, app, color and timestamp parameters, an optional collection id, and finally
 * hide_toolbar.
 */
package com.allalin.articlelibrary.ui.entitlements

import android.content.Context
import android.text.TextUtils
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDateKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.categories.TWXString

object TWXEntitlementsUtil {

  /**
   * Because the extra name and value are empty, the full overload's emptiness check skips the
   * extra parameter, so the URL carries only the action and the standard parameters.
   */
  fun urlForAction(
    project: TWXProject,
    collection: TWXCollection?,
    action: String?,
    context: Context?
  ): String {
    return urlForAction(project, collection, action, "", "", context)
  }

  fun urlForAction(
    project: TWXProject,
    collection: TWXCollection?,
    action: String?,
    paramName: String?,
    paramValue: String?,
    context: Context?
  ): String {
    var urlString = project.entitlementsUrl
    val style = project.entitlementsUrlStyle
    val navBarBackgroundColor = project.navBarBackgroundColor
    val navBarForegroundColor = project.navBarForegroundColor
    val navBarTintColor = project.navBarTintColor

    // A null or empty style falls back to "query". Any value other than "path" also takes the
    // query branch below.
    val urlStyle = if (TextUtils.isEmpty(style)) "query" else style
    // In path style, a base ending in "ent" with action "login" becomes "ent/login". A base
    // already ending in "ent/" gets no second slash. In query style, the action is added as
    // do=login instead.
    if (urlStyle == "path") {
      if (!urlString!!.endsWith("/")) {
        urlString += "/"
      }
      urlString += action
    } else {
      urlString = TWXString.addQueryParameter(urlString!!, "do", action!!)
    }

    // The extra pair is added only when both the name and the value are non-empty. A name without
    // a value is dropped.
    if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
      urlString = TWXString.addQueryParameter(urlString, paramName!!, paramValue!!)
    }

    // On a missing value the URL built so far is returned
    try {
      // Without a context, the uuid, app_id, app_version and language parameters are skipped, but
      // every parameter after this block is still appended.
      if (context != null) {
        urlString = TWXString.addQueryParameter(urlString, "uuid", TWXDeviceKit.getUUID(context)!!)
        urlString =
          TWXString.addQueryParameter(urlString, "app_id", TWXReaderSettings.appIdentifier(context))
        urlString = TWXString.addQueryParameter(
          urlString,
          "app_version",
          TWXReaderSettings.appVersion(context)
        )
        urlString = TWXString.addQueryParameter(
          urlString,
          "language",
          TWXTranslationKit.translate(context, R.string.app_language)
        )
      }
      urlString =
        TWXString.addQueryParameter(urlString, "deviceModel", TWXDeviceKit.twxDeviceModel())
      // This parameter carries the raw background color string, while navBarBackgroundColor below
      // carries the same value after parseCleanColor.
      urlString = TWXString.addQueryParameter(urlString, "color", navBarBackgroundColor!!)
      urlString = TWXString.addQueryParameter(
        urlString, "twixl_version",
        TWXReaderSettings.twixlVersionAsInt().toString() + ""
      )
      urlString =
        TWXString.addQueryParameter(urlString, "ts", TWXDateKit.getUnixTimestamp().toString() + "")
      urlString = TWXString.addQueryParameter(urlString, "platform", "android")
      urlString = TWXString.addQueryParameter(
        urlString,
        "navBarForegroundColor",
        TWXColorKit.parseCleanColor(navBarForegroundColor!!)
      )
      urlString = TWXString.addQueryParameter(
        urlString,
        "navBarBackgroundColor",
        TWXColorKit.parseCleanColor(navBarBackgroundColor)
      )
      urlString = TWXString.addQueryParameter(
        urlString,
        "navBarTintColor",
        TWXColorKit.parseCleanColor(navBarTintColor!!)
      )
      // collection_id appears only when a collection is passed, which the short overload also
      // allows.
      if (collection != null) {
        urlString = TWXString.addQueryParameter(urlString, "collection_id", collection.id)
      }
      urlString = TWXString.addQueryParameter(urlString, "hide_toolbar", "1")
    } catch (n: NullPointerException) {
      TWXLogger.error(n)
    }

    return urlString!!
  }

}
