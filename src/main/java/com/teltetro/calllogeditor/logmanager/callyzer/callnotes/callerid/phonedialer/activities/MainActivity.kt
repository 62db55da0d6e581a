/*
 * Hosts the app's dashboard: a three-page pager (call logs, log manager, auto-delete) kept in step
 * with a bottom navigation bar and a toolbar title. initViews binds the views, shows a one-time
 * overlay dialog, resets daily counters in two preference stores once their saved time is more
 * than a day away, and starts the background service when the preference allows it. onCreate
 * routes any deep-link extra, registers a local exit receiver, and asks for phone-state and call
 * permissions before it listens to call state. A search mode swaps the toolbar for an edit field
 * whose text goes to the current page through the pager adapter. Back press or the action text
 * leaves that mode and reloads the pages, and onDestroy removes the registrations made in
 * onCreate.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.services.AllTimeRunningService
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.CustomViewPager
import app.resources.DrawableIds
import app.resources.MenuIds
import app.resources.RawIds
import app.resources.StringIds
import app.resources.ViewIds
import app.autodelete.AutoDeletePrefs
import app.blocking.ui.DashboardPagerAdapter
import app.block.ui.BlockListFragment as BlockFragment
import fragments.CallerFragment
import managers.ListManager
import analytics.Analytics
import ads.AdHelper
import features.FeatureType
import listeners.CallStateListener
import utils.AppPrefs
import utils.AppUtils
import helpers.InterstitialHelper

class MainActivity : BaseActivity(), SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Pager index saved when search mode opens from the menu icon. It is nullable because it
     * copies viewPager?.currentItem, and onQueryTextChange only logs it.
     */
    var savedPageIndex: Int? = 0
    /**
     * True from the menu icon click until the action text, a back press or exitSearchMode ends it.
     * onBackPressed checks it first, so back leaves search before it changes pages or exits.
     */
    private var isSearchMode = false
    private lateinit var callerFragment: Fragment
    private lateinit var blockFragment: Fragment
    /**
     * Both are set only if the two permissions are already held in onCreate. onDestroy detaches
     * the listener with LISTEN_NONE and clears it.
     */
    private var telephonyManager: TelephonyManager? = null
    private var callStateListener: CallStateListener? = null
    private var bottomNavigation: BottomNavigationView? = null
    private var viewPager: CustomViewPager? = null
    private var searchView: SearchView? = null
    private var pagerAdapter: DashboardPagerAdapter? = null
    private var toolbar: Toolbar? = null
    private var preferenceHelper: AppPrefs? = null
    private var listManager: ListManager? = null
    private var headerLayout: RelativeLayout? = null
    private var backIcon: ImageView? = null
    private var searchEditText: EditText? = null
    private var titleText: TextView? = null
    private var menuIcon: ImageView? = null
    private var notifyIcon: ImageView? = null
    private var actionText: TextView? = null
    private var clearIcon: ImageView? = null
    private var filterIcon: ImageView? = null
    private lateinit var preferenceAutoDelete: AutoDeletePrefs
    /**
     * Read from the "from_cdo_page" intent extra in onCreate, and false when the extra is absent.
     */
    private var fromCDOPage = false
    private var adHelper: AdHelper? = null

    /**
     * Order matters here: viewPager, titleText, bottomNavigation and menuIcon must be found before
     * setupViewPager runs, because it uses them and asserts viewPager is non-null.
     */
    override fun initViews() {
        toolbar = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        adHelper = AdHelper(this);
        viewPager = findViewById(ViewIds.viewPager)
        listManager = ListManager.getInstance()
        Log.d("TAG", "singleTonList: getInstance ${listManager}")
        preferenceHelper = AppPrefs(this)
        preferenceAutoDelete = AutoDeletePrefs(this)

        filterIcon = findViewById(ViewIds.filterIcon)

        callerFragment = CallerFragment()
        blockFragment = BlockFragment()

        bottomNavigation = findViewById(ViewIds.bottomNavigation)
        headerLayout = findViewById(ViewIds.headerLayout)
        titleText = findViewById(ViewIds.titleText)
        searchEditText = findViewById(ViewIds.searchEditText)
        clearIcon = findViewById(ViewIds.clearIcon)
        clearIcon?.setOnClickListener(this)
        backIcon = findViewById(ViewIds.backIcon)
        backIcon?.setOnClickListener(this)
        actionText = findViewById(ViewIds.actionText)
        actionText?.setOnClickListener(this)

        // The flag is stored right after show, not when the button is pressed, so the overlay
        // appears at most once even if the app is closed while it is open.
        if (preferenceHelper != null && !preferenceHelper!!.isOverlayDialogShown()) {
            showOverlayDialog()
            preferenceHelper?.setOverlayDialogShown(true)
        }

        filterIcon?.setOnClickListener { onFilterClick(it) }
        titleText?.setOnClickListener { onSearchClick(it) }

        notifyIcon = findViewById(ViewIds.notifyIcon)
        notifyIcon?.setOnClickListener(this)

        menuIcon = findViewById(ViewIds.menuIcon)
        menuIcon?.setOnClickListener(this)



        setupViewPager()
        setupMenuClicks()


        // A saved time of 0 means "none". For example, a time saved 30 hours ago gives 108,000,000
        // ms, which is more than 86,400,000, so both the count and the time go back to 0.
        val value = preferenceHelper?.getSavedTime()

        if (preferenceHelper?.getSavedTime() != null && value != null && value != 0L) {
            val value2 = (preferenceHelper?.getSavedTime() ?: 0L)
            if (isOlderThanOneDay(value2)) {
                preferenceHelper?.setSavedCount(0)
                preferenceHelper?.setSavedTime(0L)
                Log.d("TAG", "preference checking : >>> frag 1111 ${preferenceHelper?.getSavedCount()}")
            }
        }

        // Same daily reset as above, but for the auto-delete preference store, which keeps its own
        // count and time.
        if (preferenceAutoDelete.getSavedTime() != null && preferenceAutoDelete.getSavedTime() != 0L) {
            val value2 = (preferenceAutoDelete.getSavedTime() ?: 0L)
            if (isOlderThanOneDay(value2)) {
                preferenceAutoDelete.setSavedCount(0)
                preferenceAutoDelete.setSavedTime(0L)
                Log.d("TAG", "preference checking : >>> frag 1111 ${preferenceAutoDelete.getSavedCount()}")
            }
        }

        // The flag is cleared before the event is logged, so the first-user event is sent only on
        // the first dashboard open.
        if (preferenceHelper != null && preferenceHelper!!.isFirstUser()) {
            preferenceHelper?.setFirstUser(false)
            Analytics.logEvent(this,"Dashboard_First_User")
        }
        // The service is started only when the preference enables it and ActivityManager does not
        // list it as running. The single-branch when acts as an if.
        if (preferenceHelper != null && preferenceHelper!!.isServiceEnabled()) {
            when {
                !isServiceRunning(AllTimeRunningService::class.java) -> {
                    AppUtils.startRunningService(this)
                }
            }
        }

    }

    override fun initLayout() {
        setContentView(MenuIds.activityMain)
    }


    /**
     * Called from initViews and again for result code 1005. Each call builds a new adapter, resets
     * the title to Call Logs with the down arrow, and selects page 0.
     */
    fun setupViewPager() {
        pagerAdapter = DashboardPagerAdapter(supportFragmentManager, 3)
        viewPager?.setAdapter(pagerAdapter)
        titleText?.text = resources.getString(StringIds.callLogs)
        titleText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.arrowDown, 0)
        viewPager?.setCurrentItem(0, true)
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // updateTabState syncs the title, the filter icon and the checked nav item. For page 0
            // the adapter item is cast to CallerFragment, so item 0 must be a CallerFragment or a
            // ClassCastException is thrown. Its data is refreshed before its view.
            override fun onPageSelected(position: Int) {
                updateTabState(position)
                Log.d("TAG", "onRecentCallGet: >>>> current Pos nav - " + position)
                if (position == 0) {
                    (pagerAdapter!!.getItem(position) as CallerFragment).refreshData()
                    (pagerAdapter!!.getItem(position) as CallerFragment).refreshView()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // Nav selection moves the pager, and the pager's page listener then checks the matching
        // nav item, so either input ends in the same state.
        bottomNavigation?.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(
                item
            )
        }
    }

    /**
     * Each row id must exist in the inflated layout. setOnClickListener is called on the lookup
     * result without a null check.
     */
    fun setupMenuClicks() {
        findViewById<RelativeLayout>(ViewIds.mobileLocatorItem).setOnClickListener { onMobileLocatorClick(it) }
        findViewById<RelativeLayout>(ViewIds.shareItem).setOnClickListener { onShareClick(it) }
        findViewById<RelativeLayout>(ViewIds.feedbackItem).setOnClickListener { onFeedbackClick(it) }
        findViewById<RelativeLayout>(ViewIds.rateItem).setOnClickListener { onRateClick(it) }
        findViewById<RelativeLayout>(ViewIds.supportItem).setOnClickListener { onSupportClick(it) }
        // This row shows the same "main_screen" interstitial as the clear icon.
        // refreshPermissionUi hides the row while caller ID is on.
        findViewById<RelativeLayout>(ViewIds.callerIdItem).setOnClickListener { onMainScreenClick(it) }
        findViewById<RelativeLayout>(ViewIds.languageItem).setOnClickListener {
            startActivity(Intent(this, LanguageActivity::class.java))
        }
    }

    private fun onMainScreenClick(view: View) {
        InterstitialHelper.showInterstitial(this, "main_screen")
    }

    private fun onSupportClick(view: View) {
        InterstitialHelper.openSupport(supportFragmentManager)
    }

    private fun onRateClick(view: View) {
        InterstitialHelper.openRate(this)
    }

    private fun onFeedbackClick(view: View) {
        Analytics.logEvent(this,"FIREBASE_DASHBOARD_FEEDBACK")
        InterstitialHelper.openFeedback(this)
    }

    private fun onShareClick(view: View) {
        Analytics.logEvent(this,"FIREBASE_DASHBOARD_SHARE")
        InterstitialHelper.shareApp(this)
    }

    private fun onMobileLocatorClick(view: View) {
        openFragmentActivity(FeatureType.MOBILE_LOCATOR)
    }

    /**
     * Clears the search text first, then maps the three nav ids to pages 0, 1 and 2. It returns
     * true so the view marks the item selected. An unknown id still returns true and leaves the
     * pager where it is.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        searchEditText?.setText(null)
        when (item.itemId) {
            ViewIds.navCallLogs -> {
                viewPager?.setCurrentItem(0, true)
                menuIcon?.visibility = View.VISIBLE
            }

            ViewIds.navLogManager -> {
                viewPager?.setCurrentItem(1, true)
                menuIcon?.visibility = View.VISIBLE
            }

            ViewIds.navAutoDelete -> {
                viewPager?.setCurrentItem(2, true)
                menuIcon?.visibility = View.VISIBLE
            }
        }
        return true
    }

    fun showOverlayDialog() {

        // The transparent background is set before the content view. requestWindowFeature must
        // come before setContentView, because a window feature cannot be requested after content
        // is added.
        val dialog = Dialog(this, RawIds.transparentDialog)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(MenuIds.overlayDialog)
        val btnGrantPermission = dialog.findViewById<Button>(ViewIds.grantPermissionButton)
        btnGrantPermission.setOnClickListener { view: View? ->
            dismissDialog(
                dialog,
                view
            )
        }
        // Back press and outside taps cannot close the dialog, so the button is the only way out.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun dismissDialog(dialog: Dialog, view: View?) {

        dialog.dismiss()
    }

    /**
     * Restores the toolbar. The filter icon shows only on page 2, and the clear icon stays hidden
     * while caller ID is on, which matches refreshPermissionUi.
     */
    private fun hideSearchLayout() {
        viewPager?.setPagingEnabled(true)
        actionText?.visibility = View.GONE
        headerLayout?.visibility = View.GONE
        titleText?.visibility = View.VISIBLE
        menuIcon?.visibility = View.VISIBLE
        clearIcon?.visibility = if (InterstitialHelper.isCallerIdOn()) View.GONE else View.VISIBLE
        backIcon?.visibility = View.VISIBLE
        if (viewPager?.currentItem == 2) {
            filterIcon?.visibility = View.VISIBLE
        } else filterIcon?.visibility = View.GONE
    }

    /**
     * Hides every toolbar icon, including the menu icon that opened search. Leaving search
     * therefore goes through the action text or back press.
     */
    private fun showSearchLayout() {
        actionText?.visibility = View.VISIBLE
        headerLayout?.visibility = View.VISIBLE
        titleText?.visibility = View.GONE
        menuIcon?.visibility = View.GONE
        clearIcon?.visibility = View.GONE
        backIcon?.visibility = View.GONE
        filterIcon?.visibility = View.GONE
    }

    private fun onSearchClick(view: View) {
        // Passes -1 as the page when the pager is null. The same fallback is used for the filter
        // click and for search text.
        pagerAdapter?.handleLogManagerView(viewPager?.currentItem ?: -1, view)
    }

    private fun onFilterClick(view: View) {
        pagerAdapter?.handleAutoTab(viewPager?.currentItem ?: -1, this)
    }

    /**
     * Any index other than 0 or 1 takes the auto-delete branch. The nav item is then checked by
     * the same index, so the menu order must match the pager order, and an index past the menu
     * size throws.
     */
    private fun updateTabState(index: Int) {
        when (index) {
            0 -> {
                filterIcon?.visibility = View.GONE
                titleText?.text = resources.getString(StringIds.callLogs)
                titleText?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    DrawableIds.arrowDown,
                    0
                )
            }

            1 -> {
                filterIcon?.visibility = View.GONE
                titleText?.text = resources.getString(StringIds.logManager)
                titleText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            else -> {
                filterIcon?.visibility = View.VISIBLE
                titleText?.text = resources.getString(StringIds.autoDelete)
                titleText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        bottomNavigation?.menu?.getItem(index)?.setChecked(true)
        hideKeyboard()
    }

    /**
     * Reads "click_value" from the given activity's intent. An unknown value does nothing, and any
     * exception in a branch, such as a failed cast, is caught and printed.
     */
    fun handleDeepLinkIntent(activity: Activity) {
        val clickValue = activity.intent.getStringExtra("click_value")
        if (clickValue != null) {
            try {
                when (clickValue) {
                    "DL_BACK_UP" -> {

                        val intent = Intent(activity, BackUpActivity::class.java)
                        startActivity(intent)
                    }

                    "DL_CALL_LOGS" -> {
                        viewPager?.currentItem = 0
                    }

                    "DL_LOG_MANAGER" -> {
                        // If the pager is null, the null item fails the cast to BlockFragment and
                        // the catch below absorbs it. Otherwise the page-1 fragment receives the
                        // LOG_MANAGER_ flag as its arguments.
                        viewPager?.currentItem = 1
                        val currentItem = viewPager?.currentItem
                        val fragment = (if (currentItem != null) {
                            pagerAdapter?.getItem(currentItem)
                        } else null) as BlockFragment


                        val bundle = Bundle().apply {
                            putBoolean("LOG_MANAGER_", true)

                        }


                        // Attach to fragment
                        fragment.arguments = bundle

                    }

                    "DL_AUTODELETE" -> {

                        viewPager?.currentItem = 2
                    }

                    "DL_DIALER" -> {
                        val intent = Intent(activity, DialpadActivity::class.java)
                        startActivity(intent)
                    }

                    "DL_Permission_CDO" -> {
                        // Asks for caller ID only when it is off. Otherwise a toast confirms that
                        // it is already active.
                        if (!isCallerIdEnabled(this)) {
                            requestCallerIdPermission(this)
                        } else {
                            Toast.makeText(this, "CallerID Activated", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only a type that starts with "deeplink", ignoring case (for example "DeepLink_tab"), is
     * handled. Both extras are written into this activity's own intent so handleDeepLinkIntent can
     * read them, and then the activity finishes.
     */
    private fun handleMapperCall(clickType: String?, clickValue: String?) {
        if (clickType != null && clickValue != null) {
            try {
                Log.d(
                    "EXitPageWithType", "Checking ExitPage On Mapper Calling.." + clickType +
                            "  " + clickValue
                )
                if (clickType.startsWith("deeplink", ignoreCase = true)) {
                    intent.putExtra("click_type", clickType)
                    intent.putExtra("click_value", clickValue)
                    handleDeepLinkIntent(this)
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                println("AHandler.callingForMapper excep " + e.message)
            }
        }
    }

    /**
     * Public form of the search exit that back press performs. It does nothing when search mode is
     * not active.
     */
    fun exitSearchMode() {
        if (isSearchMode) {
            isSearchMode = false
            hideSearchLayout()
            searchEditText?.setText(null)
            pagerAdapter?.reloadLogManager()
        }
    }

    /**
     * Request 1002 is only logged. Request 1005 rebuilds the pager and its adapter through
     * setupViewPager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1002) {
            Log.d("TAG", "onActivityResult: >>>>> 1002 main")
        } else if (requestCode == 1005) {
            setupViewPager()
        }

    }


    /**
     * The search text is cleared in every case. Search mode is handled first; then, on page 0,
     * finishing depends on InterstitialHelper.canExit; on any other page, back returns to page 0.
     * super is not called, so finish is the only exit.
     */
    override fun onBackPressed() {
        searchEditText?.setText(null)
        if (isSearchMode) {
            isSearchMode = false
            hideSearchLayout()
            searchEditText?.setText(null)
            pagerAdapter?.reloadLogManager()
        } else if (viewPager?.currentItem == 0) {
            if (InterstitialHelper.canExit(this)) {
                finish()
            }
        } else {
            viewPager?.currentItem = 0
        }
    }

    /**
     * Opening search records the current page, attaches a text watcher, shows the keyboard and
     * focuses the field.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.menuIcon -> {
                showSearchLayout()
                savedPageIndex = viewPager?.currentItem
                addSearchWatcher()
                showKeyboard()
                isSearchMode = true
                searchEditText?.requestFocus()
            }

            // Reloads all pages and the log manager before clearing the text. Clearing the text
            // then fires the watcher with empty text, which sends "" to searchTab.
            ViewIds.actionText -> {
                hideSearchLayout()
                isSearchMode = false
                hideKeyboard()
                pagerAdapter?.reloadAll()
                pagerAdapter?.reloadLogManager()
                searchEditText?.setText(null)
            }

            ViewIds.notifyIcon -> {
                searchEditText?.setText(null)
            }

            ViewIds.backIcon -> onBackIconClick()
            ViewIds.clearIcon -> onClearClick()

        }
    }

    private fun onClearClick() {
        InterstitialHelper.showInterstitial(this, "main_screen")
    }


    private fun onBackIconClick() {
        openDrawer()
    }

    /**
     * The deep link is handled before any permission work. The exit receiver listens for the local
     * "Exit_Mapper_For_App" broadcast until onDestroy. Without both permissions, the flow
     * continues in onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromCDOPage = intent.getBooleanExtra("from_cdo_page", false)
        handleDeepLinkIntent(this)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(exitReceiver, IntentFilter("Exit_Mapper_For_App"))

        // Request permissions if not granted
        if (!hasPhoneAndCallPermission()) {
            requestPermissions()
        } else {
            // Permissions granted, setup telephony
            telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            callStateListener = CallStateListener()
            telephonyManager?.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            if (!isCallerIdEnabled(this)) {
                requestCallerIdPermission(this)
            }
        }
        InterstitialHelper.logScreenView("main_screen")
    }

    /**
     * Clears the list manager listener, detaches the call-state listener, and unregisters the exit
     * receiver. Any exception from unregistering is printed rather than thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        listManager?.setListener(null)

        callStateListener?.let {
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
            callStateListener = null
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only logs the text, saved page and selected nav id. Returning true marks the change as
     * handled.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        val position = savedPageIndex
        val id = bottomNavigation?.selectedItemId
        Log.d("TAG", "onQueryTextChange: $newText $position $id")
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        hideKeyboard()
        return true
    }

    /**
     * Forwards the SearchManager.QUERY extra; a missing extra passes null to applySearchQuery.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        applySearchQuery(intent.getStringExtra(SearchManager.QUERY))
    }


    fun applySearchQuery(query: String?) {
        hideKeyboard()
        searchView?.setQuery(query, false)
    }


    /**
     * Only grantResults[0] is read, which is READ_PHONE_STATE by the request order, and both
     * permissions are then rechecked. For example, results [granted, denied] lead to
     * requestPermissionsIfMissing; a denied first result shows the rationale dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasPhoneAndCallPermission()) {
                    if (!isCallerIdEnabled(this)) {
                        requestCallerIdPermission(this)
                    }
                } else {
                    requestPermissionsIfMissing()
                }
            } else {
                showPermissionRationale()
            }
        }
    }


    /**
     * Runs on every resume, so returning from the settings page updates the caller ID rows.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionUi()
    }


    /**
     * Shows the rationale when the system says it should for either permission. Otherwise it
     * requests both again; that also covers the case where shouldShowRequestPermissionRationale
     * returns false after a permanent denial.
     */
    private fun requestPermissionsIfMissing() {
        if (!hasPhoneAndCallPermission()) {
            when {
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) -> showPermissionRationale()

                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CALL_PHONE
                ) -> showPermissionRationale()

                else -> requestPermissions()
            }
        }
    }


    /**
     * Request code shared by requestPermissions and the check in onRequestPermissionsResult.
     */
    private var permissionRequestCode = 1001


    /**
     * Returns true only when both READ_PHONE_STATE and CALL_PHONE are granted, checked against
     * applicationContext.
     */
    fun hasPhoneAndCallPermission(): Boolean {
        val readPhone = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        val callPhone = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
        return readPhone && callPhone
    }

    fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE
            ),
            permissionRequestCode
        )
    }


    private fun showPermissionRationale() {
        showPermissionDialog(
            "You must grant Call Log Permission in order for app to work properly.",
            resources.getString(StringIds.goToSettings),
            resources.getString(StringIds.cancel), object : PermissionActivity.PermissionDialogListener {
                // Open this app's details page in the system settings
                override fun onOpenSettings(dialog: DialogInterface?) {
                    // Opens this app's details page through a "package:" URI. The dialog closes
                    // after the launch, and InterstitialHelper is told that an external activity
                    // started.
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri =
                        Uri.fromParts("package", this@MainActivity.packageName, null)
                    intent.setData(uri)
                    startActivity(intent)
                    dialog?.dismiss()
                    InterstitialHelper.onExternalActivityLaunched()
                }

                // Just close the dialog
                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }
            })
    }


    /**
     * Created as a property at construction, so it exists before onCreate registers it. It
     * forwards only when both extras are present.
     */
    private val exitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val clickType = intent.getStringExtra("click_type")
            val clickValue = intent.getStringExtra("click_value")
            Log.d(
                "EXitPageWithType", "Checking ExitPage On Receive.." + clickType +
                        "  " + clickValue
            )
            if (clickType != null && clickValue != null) {
                handleMapperCall(clickType, clickValue)
            }
        }
    }

    /**
     * Each edit calls searchTab twice with the same text: once from onTextChanged and once from
     * afterTextChanged. Empty text is sent as "".
     */
    fun addSearchWatcher() {
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                pagerAdapter!!.searchTab(this@MainActivity, viewPager?.currentItem ?: -1, s.toString())
            }

            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    pagerAdapter!!.searchTab(
                        this@MainActivity, viewPager?.currentItem ?: -1, s.toString()
                    )
                } else if (s.length == 0) {
                    pagerAdapter!!.searchTab(this@MainActivity, viewPager?.currentItem ?: -1, "")
                }
            }
        })
    }

    /**
     * The caller ID row is looked up as nullable, so a missing row is tolerated. The allow label
     * and the clear icon both follow InterstitialHelper.isCallerIdOn.
     */
    fun refreshPermissionUi() {
        val isCallerId = InterstitialHelper.isCallerIdOn()
        findViewById<RelativeLayout?>(ViewIds.callerIdItem)?.visibility =
            if (isCallerId) View.GONE else View.VISIBLE
        val allow = findViewById<TextView>(ViewIds.allowText)
        allow?.setText(if (isCallerId) StringIds.callerIdEnabled else StringIds.enableCallerId)
        clearIcon?.visibility = if (InterstitialHelper.isCallerIdOn()) View.GONE else View.VISIBLE
    }


    fun disableTabs() {
        // Turns off swiping between pages; the bottom bar items are then updated one by one.
        viewPager?.setPagingEnabled(false)

        val menu = bottomNavigation!!.menu
        for (i in 0 until menu.size()) {
            val menuItem = bottomNavigation!!.menu.getItem(i)
            menuItem.setEnabled(true)
        }
    }

    fun enableTabs() {
        // Turns swiping between pages back on; the bottom bar items are then updated one by one.
        viewPager?.setPagingEnabled(true)
        val menu = bottomNavigation!!.menu
        for (i in 0 until menu.size()) {
            val menuItem = bottomNavigation!!.menu.getItem(i)
            menuItem.setEnabled(false)
        }
    }


    fun getBottomNavigation(): BottomNavigationView? {
        return bottomNavigation
    }

    fun getToolbar(): Toolbar? {
        return toolbar
    }

    /**
     * Uses the absolute difference, so a time more than a day in the future also counts.
     * 24*60*60*1000 is 86,400,000 ms and fits in an Int; for example, 23 hours ago gives
     * 82,800,000, which returns false.
     */
    fun isOlderThanOneDay(i: Long): Boolean {
        val abs = kotlin.math.abs(System.currentTimeMillis() - i)
        Log.d("TAG", "check ETC1: isDifferenceGreaterThanOneDay: " + (24 * 60 * 60 * 1000))
        return abs > (24 * 60 * 60 * 1000)
    }

    /**
     * Matches services by class name. Since API 26, getRunningServices returns only the caller's
     * own services.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun openFragmentActivity(featureType: FeatureType) {
        Log.d("ToolFragment", "Hello Test openShowFragmentActivity")

        val isFromNoti = intent.getBooleanExtra("PARAM_FROM_NOTI", false)
        val filePath = intent.getStringExtra("PARAM_FILE_PATH")
        val toolType = intent.getStringExtra("PARAM_FILE_TYPE")
        // Launches ShowFragmentActivity with a plain explicit intent that carries no extras.
        startActivity(Intent(this, ShowFragmentActivity::class.java))
    }

    /** Opens the side menu with the share, rate, feedback, support and tool rows. */
    private fun openDrawer() {
        // GravityCompat.START opens the drawer from the start edge, which is the left side in
        // left-to-right layouts.
        findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(GravityCompat.START)
    }
}
