/*
 * Shows a gray progress view while it reloads a project's application data through
 * ApplicationCalls, then closes itself through TWXActivityKit with a message code or an error. The
 * intent extras "project", "reloadData" and "allowClose" choose the path. With a project and
 * reload on, the network callback decides the outcome. With reload on and no project, it finishes
 * with an error. With reload off, it finishes at once with message 9. allowClose only controls
 * back navigation.
 */
package com.allalin.articlelibrary.ui.activities.loading

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.base.TWXProgressView

class TWXDownloadingActivity: TWXBaseActivity() {

	var activity: Activity? = null
	private var allowClose: Boolean = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val activity = this
		this.activity = activity

		setContentView(R.layout.activity_downloading)

		val progressBar = findViewById<TWXProgressView>(R.id.progressBar)
		progressBar.setBarTintColor(Color.GRAY)

		// Android 13 and later use the class-typed getParcelableExtra overload, and older versions
		// fall back to the generic one.
		project = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			intent.getParcelableExtra("project", TWXProject::class.java)
		else
			intent.getParcelableExtra<TWXProject>("project")

		// Both flags default to true when the caller omits them, so a bare intent allows back
		// navigation and starts a reload that needs a project.
		allowClose = intent.getBooleanExtra("allowClose", true)
		val reloadData = intent.getBooleanExtra("reloadData", true)

		//	If project is not NULL then reload data
		if (project != null && reloadData) {
			ApplicationCalls.application(activity, project?.id, project?.entitlementToken, false, object : TWXRetroCallback<Void>() {
				override fun onResponse(code: Int, body: Void?) {
					// Only status 200 gives message 9; any other code, for example 404, finishes
					// with message 2 instead of an error.
					if (code == 200) {
						TWXActivityKit.finishWithMessage(9, this@TWXDownloadingActivity)
					}
					else
						TWXActivityKit.finishWithMessage(2, this@TWXDownloadingActivity)
				}

				override fun onFailure(t: Throwable?) {
					TWXActivityKit.finishWithError(t!!.message, this@TWXDownloadingActivity)
				}
			})

		}
		else if(reloadData) TWXActivityKit.finishWithError("Project is null", activity)
		else TWXActivityKit.finishWithMessage(9, activity)

	}

	override fun onDatabaseError(exception: Exception?) {

	}


	// Back navigation only closes the activity when allowed by the caller
	override fun onBackDispatched() {
		if (allowClose) super.onBackDispatched()
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Clearing the decor view background once attached makes the window itself transparent, so
		// only the layout's own drawing shows.
		val decorView = window.decorView
		decorView.setBackgroundColor(Color.TRANSPARENT)
	}

}
