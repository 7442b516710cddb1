/*
 * Hosts one of several dialog screens in a single fragment container, chosen by an integer id
 * taken from saved state or the launching intent, and sizes its window as a centered panel on
 * tablets. onCreate reads the start id and an optional project, builds a toolbar whose close/arrow
 * icon is tinted from that project, then calls switchFragment, which copies the intent extras into
 * the new fragment's arguments and replaces the container. Fragments call back through
 * TWXFragmentSwitcher to change screens and to set the title, which may first load the project's
 * title font from the Room database. Back presses, menu items and state saving go to the current
 * TWXBaseFragment first, and finish writes a result message into the intent.
 */
package com.allalin.articlelibrary.ui.activities.dialog

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.transition.Fade
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.GeolocationPermissions

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.balysv.materialmenu.MaterialMenuDrawable
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.ActivityLayoutDialogBinding
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXDrawableKit
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXBaseFragment
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXEntitlementsFragment
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXPaywallFragment
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXReportAProblemFragment
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXWebsiteFragment
import com.allalin.articlelibrary.ui.base.TWXCustomTypefaceSpan
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher
import com.allalin.pageslibrary.views.webview.TWXWebView

/**
 * Dialog-styled activity that hosts the settings, report-a-problem, entitlements,
 * paywall and website fragments.
 */

class TWXDialogActivity : TWXBaseActivity(), TWXFragmentSwitcher, FragmentManager.OnBackStackChangedListener,
    TWXWebView.TWXGeoPermissionListener {

    private lateinit var binding: ActivityLayoutDialogBinding

    /**
     * Sent back to the caller by finish when the intent has no message extra yet; it is 2 when the
     * launching intent omits "default_back_action".
     */
    private var defaultBackAction = 0

    /**
     * Created only when a project is passed. While it is null the toolbar keeps its default
     * navigation icon and the icon animations in updateTitleAndFontIsLoaded are skipped.
     */
    private var materialMenu: MaterialMenuDrawable? = null

    /**
     * Cached title typeface. Once it is set, later updateTitle calls skip the database query; it
     * stays null when no font is found, so the next call queries again.
     */
    private var projectToolbarFont: Typeface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val forwardAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)
        val backwardAnimation =  AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right)
        forwardAnimation.duration = 500
        backwardAnimation.duration = 500

        defaultBackAction = intent.getIntExtra("default_back_action", 2)

        // Saved state wins over the intent, so a recreated activity reopens the screen shown last
        // rather than the start screen. With neither source it falls back to settings (0).
        val mode = if (savedInstanceState != null) {
            savedInstanceState.getInt(SAVED_INSTANCE_LAST_STATE, TWX_SETTINGS_FRAGMENT)
        } else if (intent != null) {
            intent.getIntExtra(ARG_START_FRAGMENT_ID, TWX_SETTINGS_FRAGMENT)
        } else {
            TWX_SETTINGS_FRAGMENT
        }

        binding = ActivityLayoutDialogBinding.inflate(layoutInflater)

        setSupportActionBar(binding.actionBar)
        // The typed getParcelableExtra exists only from Android 13 (TIRAMISU); older versions use
        // the untyped call with a cast.
        val project : TWXProject? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             intent.getParcelableExtra("project", TWXProject::class.java)
        } else {
             intent.getParcelableExtra("project") as TWXProject?
        }
        setProject(project)
        setContentView(binding.root)
        configureWithProject(project, false, "")

        binding.actionBar.setTitleTextAppearance(this, androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse)
        if (project != null) {
            // The icon takes the project's nav bar tint color; an empty color string falls back to
            // black.
            materialMenu = if (project.navBarTintColor?.isNotEmpty()!!) {
                MaterialMenuDrawable(this, TWXColorKit.parseColor(project.navBarTintColor), MaterialMenuDrawable.Stroke.REGULAR)
            } else {
                MaterialMenuDrawable(this, Color.BLACK, MaterialMenuDrawable.Stroke.REGULAR)
            }
        }
        if (materialMenu != null) {
            // The icon starts as a close X and morphs over 500 ms. updateTitleAndFontIsLoaded
            // later switches it to an arrow when the back stack holds exactly one entry.
            materialMenu?.iconState = MaterialMenuDrawable.IconState.X
            materialMenu?.setTransformationDuration(500)
            binding.actionBar.navigationIcon = materialMenu
            binding.actionBar.setNavigationContentDescription(getString(R.string.close_button))
        }

        // On recreation, the fragment's own saved bundle is passed so switchFragment stores it
        // under TWX_ARG_SAVED_INSTANCE in the new instance's arguments. A first launch passes none
        // and adds no back stack entry.
        if (savedInstanceState != null) {
            switchFragment(mode, null, savedInstanceState.getBundle(SAVED_INSTANCE_FRAGMENT_BUNDLE), null)
        } else {
            switchFragment(mode, null, null)
        }
    }

    /**
     * Lets the current fragment handle the back action first.
     */
    override fun onBackDispatched() {
        // A TWXBaseFragment returns true from onBackPressed when it consumed the back action. An
        // empty container or another fragment type goes straight to the base behaviour.
        val frg = supportFragmentManager.findFragmentById(R.id.fragment_manager)
        if (frg is TWXBaseFragment) {
            if (!frg.onBackPressed()) {
                super.onBackDispatched()
            }
        } else {
            super.onBackDispatched()
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        val windowDecorView = window.decorView
        // Tablet portrait gives a square 90.5% of the screen width, so a 1600 px wide screen gets
        // 1448 x 1448. Tablet landscape keeps the full height with a width of 90.5% of the screen
        // height. Phones fill the screen. updateViewLayout is needed because the window is already
        // attached.
        val decorViewParams = windowDecorView.layoutParams as WindowManager.LayoutParams
        if (resources.getBoolean(R.bool.isTablet)) {
            if (TWXDeviceKit.isPortrait(this)) {
                //set layout parameters
                decorViewParams.gravity = Gravity.CENTER
                decorViewParams.height = (TWXDeviceKit.getScreenWidth(this) * 0.905).toInt()
                decorViewParams.width = (TWXDeviceKit.getScreenWidth(this) * 0.905).toInt()
            } else {
                decorViewParams.gravity = Gravity.CENTER
                decorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                decorViewParams.width = (TWXDeviceKit.getScreenHeight(this) * 0.905).toInt()
            }
        } else {
            decorViewParams.gravity = Gravity.CENTER
            decorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            decorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        windowManager.updateViewLayout(windowDecorView, decorViewParams)
    }

    // Touch events are never consumed by the activity itself.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * The web views of the website and entitlements screens ask here; a page gets the location
     * only when the app already holds the permission.
     */
    override fun geoPermissionListener(origin: String?, callback: GeolocationPermissions.Callback?) {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Passing false for retain means the page's grant is not remembered, so the check repeats
        // on the next request.
        callback?.invoke(origin, granted, false)
    }

    public override fun onDatabaseError(error: Exception?) {
        // A null error is ignored; otherwise only its message is shown.
        if (error != null) {
            TWXAlerter.showError(error.message, this)
        }
    }

    override fun getCurrentFragmentId(): Int {
        // Returns -1 when the container is empty or holds an unmapped fragment.
        return getFragmentId(supportFragmentManager.findFragmentById(R.id.fragment_manager))
    }

    /**
     * Builds a new fragment for the id and replaces the container with it. An unknown id commits
     * nothing, but the menu is still invalidated.
     */
    private fun switchFragment(fragmentId: Int, backStackId: String?, savedInstance: Bundle?, bundle: Bundle?) {
        val fm : FragmentManager = supportFragmentManager
        fm.addOnBackStackChangedListener(this)
        val transaction = fm.beginTransaction()
        val fragment = when (fragmentId) {
            TWX_SETTINGS_FRAGMENT -> TWXSettingsFragment()
            TWX_REPORT_A_PROBLEM_FRAGMENT -> TWXReportAProblemFragment()
            TWX_ENTITLEMENTS_FRAGMENT -> TWXEntitlementsFragment()
            TWX_PAYWALL_FRAGMENT -> TWXPaywallFragment()
            // The error id also builds a paywall fragment, so getFragmentId reports it as
            // TWX_PAYWALL_FRAGMENT (4) afterwards.
            TWX_ERROR_FRAGMENT -> TWXPaywallFragment()
            TWX_WEBVIEW_FRAGMENT -> TWXWebsiteFragment()
            else -> {
                null
            }
        }
        if (fragment != null) {
            transaction.replace(R.id.fragment_manager, fragment)
            // Arguments start from the intent extras. When the intent carries no extras, the
            // arguments are null and both the custom and saved bundles below are dropped. Setting
            // them before commit is enough, because the transaction has not run yet.
            fragment.arguments = intent.extras
            if (bundle != null && fragment.arguments != null) {
                fragment.requireArguments().putBundle(TWX_ARG_CUSTOM, bundle)
            }
            if (savedInstance != null && fragment.arguments != null) {
                fragment.requireArguments().putBundle(TWX_ARG_SAVED_INSTANCE, savedInstance)
            }
            fragment.enterTransition = Fade(Fade.MODE_IN).setDuration(250L)
            fragment.exitTransition = Fade(Fade.MODE_OUT).setDuration(250L)
            fragment.reenterTransition = Fade(Fade.MODE_IN).setDuration(250L)
            fragment.returnTransition = Fade(Fade.MODE_OUT).setDuration(250L)
            // Only a named entry can be popped. With a null id the previous screen is replaced
            // without history, so back cannot return to it.
            if (backStackId != null) {
                transaction.addToBackStack(backStackId)
            }
            transaction.commit()
        }
        // Refresh menu
        invalidateOptionsMenu()
    }

    override fun switchFragment(fragmentId: Int, backStackId: String?, bundle: Bundle?) {
        // The public switcher entry point never passes a saved-instance bundle; only onCreate
        // restores one.
        switchFragment(fragmentId, backStackId, null, bundle)
    }

    override fun updateTitle(title: String) {
        // Without a project the title is drawn in black with no custom font.
        if (project != null) {
            // An empty font id skips loading; a missing or set one is looked up
            if (project?.titleFontId == null || project?.titleFontId!!.isNotEmpty()) {
                if (projectToolbarFont == null) {
                    // Looks up the font row by the project's titleFontId through the helper.
                    // onResult then caches the typeface, if one was found, and styles the title,
                    // so the title appears only after the query returns.
                    TWXDatabaseHelper.executeTask(
                        this,
                        object : RoomCallback<TWXCustomFont?> {
                            override fun executeQuery(database: TWXDatabase): TWXCustomFont? {
                                return database.fontsDao()!!.getById(project?.titleFontId)
                            }

                            override fun onResult(result: TWXCustomFont?) {
                                if (result != null) {
                                    projectToolbarFont = result.getTypeface(this@TWXDialogActivity)
                                }
                                updateTitleAndFontIsLoaded(title)
                            }
                        })

                } else {
                    updateTitleAndFontIsLoaded(title)
                }
            } else {
                updateTitleAndFontIsLoaded(title)
            }
        } else {
            updateTitleAndFontIsLoaded(title)
        }
    }

    private fun updateTitleAndFontIsLoaded(title: String) {
        val s = if (TextUtils.isEmpty(title)) "" else title
        val ss = SpannableString(s)
        // An empty title gets no spans and is set as an empty string. The menu icon state is still
        // updated.
        if (!TextUtils.isEmpty(s)) {
            val foregroundColor = if (project != null) {
                if (project?.navBarForegroundColor!!.isNotEmpty()) {
                    // The title text uses navBarForegroundColor, while the icons use
                    // navBarTintColor. An empty foreground string gives black.
                    TWXColorKit.parseColor(project?.navBarForegroundColor)
                } else {
                    Color.BLACK
                }
            } else {
                Color.BLACK
            }
            // Set foreground/text color
            ss.setSpan(ForegroundColorSpan(foregroundColor), 0, ss.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Set custom font
            if (projectToolbarFont != null) {
                ss.setSpan(TWXCustomTypefaceSpan("", projectToolbarFont!!), 0, ss.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            // Default size
            ss.setSpan(RelativeSizeSpan(.5f + .5f), 0, ss.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        if (materialMenu != null) {
            // With exactly one back stack entry the icon shows an arrow. With zero entries, or two
            // or more, it shows the close X.
            if (supportFragmentManager.backStackEntryCount == 1) {
                materialMenu?.animateIconState(MaterialMenuDrawable.IconState.ARROW)
            } else {
                materialMenu?.animateIconState(MaterialMenuDrawable.IconState.X)
            }
        }
        binding.actionBar.title = ss
    }

    // Called When a fragment is toggled in the stack.
    override fun onBackStackChanged() {
        // Refresh menu (action-bar) icon
        invalidateOptionsMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The stored id is read back in onCreate to reopen the same screen, and the fragment's own
        // state travels beside it.
        outState.putInt(SAVED_INSTANCE_LAST_STATE, getCurrentFragmentId())
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_manager) as TWXBaseFragment?
        if (fragment != null) {
            val bundle = fragment.onSaveInstanceStateParent()
            if (bundle != null) {
                outState.putBundle(SAVED_INSTANCE_FRAGMENT_BUNDLE, bundle)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is rebuilt for the current fragment each time switchFragment or
        // onBackStackChanged invalidates it.
        val frgId: Int = getFragmentId(supportFragmentManager.findFragmentById(R.id.fragment_manager))
        var color = Color.BLACK
        // Menu icons use the project's nav bar tint color, or black when there is no project or
        // the string is empty.
        if (project != null) {
            color = if (project?.navBarTintColor!!.isNotEmpty()) {
                TWXColorKit.parseColor(project?.navBarTintColor)
            } else {
                Color.BLACK
            }
        }
        // Report-a-problem gets an always-visible send action. The activity does not handle
        // MENU_ITEM_SEND itself, so the fragment must handle it in onOptionsItemSelected.
        if (frgId == TWX_REPORT_A_PROBLEM_FRAGMENT) {
            val item =  menu.add(0, MENU_ITEM_SEND, 1, R.string.send).setIcon(R.drawable.ic_send)
            val icon = item.icon
            if (icon != null) {
                icon.let { TWXDrawableKit.setTintColorSrcIn(it, color) }
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // Entitlements and paywall get a settings action, shown only if there is room.
        if (frgId == TWX_ENTITLEMENTS_FRAGMENT || frgId == TWX_PAYWALL_FRAGMENT) {
            val item = menu.add(0, MENU_ITEM_SETTINGS, 0, R.string.settings_title)
            item.isChecked = true
            item.setIcon(R.drawable.ic_settings)
            val icon = item.icon
            if (icon != null) {
                icon.let { TWXDrawableKit.setTintColorSrcIn(it, color) }
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun finish() {
        val data = intent
        // The message is written only on the first finish call. On the entitlements screen
        // RESULT_OK is never set: reviewer mode returns code 400, and otherwise the result is left
        // as it was.
        if (!data.hasExtra("com.allalin.twixlreader.MESSAGE")) {
            data.putExtra("com.allalin.twixlreader.MESSAGE", defaultBackAction)
            if (getCurrentFragmentId() != TWX_ENTITLEMENTS_FRAGMENT) {
                setResult(Activity.RESULT_OK, data)
            } else if (TWXReaderSettings.isReviewerMode) {
                setResult(400)
            }
        }
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val frg = supportFragmentManager.findFragmentById(R.id.fragment_manager)
        // The fragment gets the first chance at every item, including the send and settings
        // actions.
        if (frg is TWXBaseFragment && frg.onOptionsItemSelected(item)) {
            return true
        }
        val id = item.itemId
        // The toolbar navigation icon arrives as home and is routed through the same back handling
        // as the system back action. Fragments can then pop their own stack before the dialog
        // closes.
        if (id == android.R.id.home) {
            onBackDispatched()
            return true
        }
        return false
    }

    private fun getFragmentId(f: Fragment?): Int {
        // Maps the fragment's class back to its id; null or an unknown type gives -1.
        if (f is TWXSettingsFragment) {
            return TWX_SETTINGS_FRAGMENT
        }
        if (f is TWXWebsiteFragment) {
            return TWX_WEBVIEW_FRAGMENT
        }
        if (f is TWXPaywallFragment) {
            return TWX_PAYWALL_FRAGMENT
        }
        if (f is TWXEntitlementsFragment) {
            return TWX_ENTITLEMENTS_FRAGMENT
        }
        return if (f is TWXReportAProblemFragment) {
            TWX_REPORT_A_PROBLEM_FRAGMENT
        } else -1
    }

    companion object {
        const val ARG_START_FRAGMENT_ID = "ARG_START_FRAGMENT_ID"
        const val PAYWALL_TYPE_SUBSCRIPTIONS_ONLY = 13
        const val TWX_SETTINGS_FRAGMENT = 0
        const val TWX_REPORT_A_PROBLEM_FRAGMENT = 1
        const val TWX_ENTITLEMENTS_FRAGMENT = 2
        const val TWX_PAYWALL_FRAGMENT = 4

        /**
         * Private and never returned by getFragmentId, so it can only be passed in as a start or
         * switch id.
         */
        private const val TWX_ERROR_FRAGMENT = 3
        const val TWX_WEBVIEW_FRAGMENT = 5
        private const val SAVED_INSTANCE_FRAGMENT_BUNDLE = "FRAGMENT_BUNDLE"
        private const val SAVED_INSTANCE_LAST_STATE = "LAST_STATE"
        const val TWX_ARG_SAVED_INSTANCE = "FRAGMENT_SAVED_INSTANCE"
        const val TWX_ARG_CUSTOM = "custom"
        const val TWX_DISPLAY_PAYWALL_RESTORE_BUTTON = "displayPaywallRestoreButton"


        /**
         * These ids are only compared by fragments; the activity itself handles just
         * android.R.id.home.
         */
        const val MENU_ITEM_SEND = 102
        const val MENU_ITEM_SETTINGS = 103

        /**
         * PAYWALL_TYPE_FOR_COLLECTION == 0
         * PAYWALL_TYPE_FOR_CONTENT_ITEM == 1
         * PAYWALL_TYPE_FOR_PROJECT == 2
         */
        const val PAYWALL_TYPE_FOR_COLLECTION = 0
        const val PAYWALL_TYPE_FOR_CONTENT_ITEM = 1
        const val PAYWALL_TYPE_FOR_PROJECT = 2
    }
}
