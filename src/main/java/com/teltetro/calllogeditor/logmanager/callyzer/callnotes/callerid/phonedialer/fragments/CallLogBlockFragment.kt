/*
 * Lists the device call log so the user can block numbers, either one entry at a time through a
 * confirm dialog or several at once through multi-selection and the bottom bar. initViews binds
 * the views and starts fetchCallLog, whose loader callback hands the entries to onCallLogLoaded.
 * That method fills in names and photos from two contact sources, then onRecentLoaded runs on the
 * UI thread to build the adapter over a list padded with ad placeholders. Both ways of blocking
 * first pass through a rewarded-ad prompt. Selection changes reported by the adapter open a
 * contextual action mode whose title shows the count, and closing it clears the selection and
 * hides the bottom bar.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdsConfig
import app.autodelete.AutoDeleteDialogs
import app.blocking.ui.CallLogBlockAdapter
import models.Contact
import helpers.ContactFetcher
import listeners.ContactItemListener
import helpers.ContactHelper
import database.BlockRepository
import app.data.CallLogLoader
import extensions.CursorFactory
import app.functions.SingleArgFunction
import entities.BlockedContact
import app.model.CallLogEntry
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.StyleIds
import app.resources.ViewIds
import utils.AppPrefs
import utils.AppUtils
import app.util.ContactNameFormatter
import helpers.InterstitialHelper
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BaseActivity
import app.resources.DrawableIds
import engine.app.server.v2.Slave
import rewardedads.RewardedFeatures

/**
 * Acts as its own listener for bottom-bar clicks, the adapter's selection count and item taps, so
 * the adapter and views call straight back into this instance.
 */
class CallLogBlockFragment : BaseActivity(), View.OnClickListener,
    CallLogBlockAdapter.CallLogSelectionListener, ContactItemListener {

    private var progressBar: ProgressBar? = null
    private var bottomBar: LinearLayout? = null
    private var emptyText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CallLogBlockAdapter? = null
    private var countLayout: LinearLayout? = null
    private var countText: TextView? = null
    /**
     * Set to this in initViews. fetchCallLog does nothing while it is null, and addPlaceholders
     * passes it to the purchase and ads checks.
     */
    private var appContext: Context? = null
    private var titleText: TextView? = null
    /**
     * Assigned only in initViews, so any blocking path that runs before initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: AppPrefs
    /**
     * Null while no contextual bar is shown. onCountChanged creates it, and onDestroyActionMode
     * sets it back to null so the next selection starts a new one.
     */
    var actionMode: ActionMode? = null
    private var pendingRefresh: Boolean? = false
    private var selectionActive: Boolean? = false
    private var actionModeCallback: ActionModeCallback? = null

    private fun blockSelected() {
        if (adapter != null) {
            val selectedIds = adapter!!.selectedLogs

            if (selectedIds.size > 0) {
                if (adapter!!.itemCount > 0) {

                    prefs.setBlockEnabled(true)
                    val itemCount = adapter!!.itemCount
                    var i = 0
                    // The loop walks every adapter position and reads checkedStates and callLogs
                    // at the same index, so both must line up with the placeholder-padded list the
                    // adapter was built from.
                    while (i < itemCount) {
                        val checkedStates = adapter!!.checkedStates
                        if (checkedStates[i]) {
                            val callLogs = adapter!!.callLogs
                            val callLogEntry: CallLogEntry? = callLogs?.get(i)
                            // Each blockNumber call shows its own toast and calls finish, and the
                            // loop still runs to the last position.
                            blockNumber(callLogEntry)
                        }
                        i++
                    }
                    // Blocked numbers are refreshed once, after all checked entries have been
                    // blocked.
                    AppUtils.refreshBlockedNumbers(this)
                }
            } else {
                // With nothing selected nothing is blocked and only the message is shown.
                showMessage(StringIds.stringM)
            }
        }
    }

    private fun clearAdapterSelection() {
        adapter?.clearSelection()
        // Rebuilds the options menu so it matches the now-empty selection.
        invalidateOptionsMenu()
    }

    private fun fetchCallLog() {
        Log.d("TAG", "fetchCallLog: called")
        progressBar?.visibility = View.VISIBLE
        invalidateOptionsMenu()

        val context = appContext
        if (context != null) {
            // loadInBackground runs synchronously on the calling thread here. A null loader gives
            // a null cursor, and the cursor is passed on so onCallLogLoaded can read contacts from
            // it.
            val loader = CursorFactory.create(context)
            val cursor = loader?.loadInBackground()
            val callLogLoader = CallLogLoader(context)
            callLogLoader.load(object : SingleArgFunction<ArrayList<CallLogEntry>?> {
                override fun invoke(callLogEntries: ArrayList<CallLogEntry>?) {
                    onCallLogLoaded(
                        callLogEntries,
                        context,
                        cursor
                    )
                }
            })
        }
    }

    private fun updateTitle(count: Int) {
        actionMode?.setTitle("Selection ($count)")
    }

    /**
     * position is an adapter position, so it indexes the placeholder-padded list. The name is read
     * up front only to build the dialog header.
     */
    private fun confirmBlock(position: Int) {
        val callLogs = adapter!!.callLogs!!

        val name = callLogs[position].name

        // The stringk label goes on the special button, which showConfirmDialog routes to
        // onDecline, and onDecline does the blocking. The stringt default button calls the empty
        // onConfirm, so it only dismisses the dialog.
        this.showConfirmDialog(
            this,
            object : AutoDeleteDialogs.ConfirmListener {
                override fun onDecline(dialog: Dialog?) {

                    prefs.setBlockEnabled(true)
                    val entry = adapter?.callLogs?.get(position)
                    // The contact is stored with an empty middle field and the normalized number.
                    // A null entry passes null to block.
                    val blockedContact =
                        if (entry != null) BlockedContact(entry.name, "", entry.normalizedNumber) else null

                    BlockRepository(this@CallLogBlockFragment).block(blockedContact)
                    // The toast shows the raw number, while blockNumber shows a formatted one.
                    Toast.makeText(
                        this@CallLogBlockFragment,
                        "${adapter!!.callLogs!![position].number} Blocked",
                        Toast.LENGTH_SHORT
                    ).show()
                    AppUtils.refreshCallLogs(this@CallLogBlockFragment)
                    AppUtils.refreshContacts(this@CallLogBlockFragment)
                    // Unlike blockNumber, this path refreshes blocked numbers itself and leaves
                    // the screen open.
                    AppUtils.refreshBlockedNumbers(this@CallLogBlockFragment)
                    InterstitialHelper.showInterstitial(this@CallLogBlockFragment, 500)
                    InterstitialHelper.logEvent("contact_blacklisted")
                    // Cancelled here because the special button does not dismiss the dialog on its
                    // own.
                    dialog?.cancel()
                }

                override fun onConfirm() {
                }
            },
            resources.getString(StringIds.stringf) + " " + name + " ?",
            "",
            resources.getString(StringIds.stringk),
            resources.getString(StringIds.stringt)
        )
    }


    /** Shows one call: who, which way, when and how long. */
    fun showCallDetails(callLog: CallLogEntry) {
        val type = AppUtils.callTypeName(callLog.type)
        // The date is read as epoch milliseconds and formatted with the default locale's date-time
        // style. The title falls back to the number when the name is empty.
        val date = java.text.DateFormat.getDateTimeInstance().format(java.util.Date(callLog.date))
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(callLog.name.ifEmpty { callLog.number })
            .setMessage("${callLog.number}\n$type, $date\n${callLog.duration} s")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun initViews() {

        setContentView(LayoutIds.F)
        val toolbar: Toolbar? = findViewById(ViewIds.viewI1)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null only because a toolbar was set on the line before.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        appContext = this
        titleText = findViewById(ViewIds.viewL2)
        bottomBar = findViewById(ViewIds.viewj)
        bottomBar?.setOnClickListener(this)
        progressBar = findViewById(ViewIds.viewZ1)
        emptyText = findViewById(ViewIds.viewM1)
        recyclerView = findViewById(ViewIds.viewB2)
        prefs = AppPrefs(this)
        fetchCallLog()
        actionModeCallback = ActionModeCallback(this, MenuIds.menua)
    }

    override fun initLayout() {

        setContentView(LayoutIds.F)

    }

    /**
     * The action mode is started on the first report, even when the count is 0. A negative count
     * changes neither the title nor selectionActive.
     */
    override fun onCountChanged(selectedCount: Int) {
        Log.d("12", "selectItems12: " + selectedCount)
        if (actionMode == null) {
            actionMode = startActionMode(actionModeCallback)
        }
        if (selectedCount > 0) {
            updateTitle(selectedCount)
            selectionActive = true
        } else if (selectedCount == 0) {
            updateTitle(selectedCount)
            selectionActive = false
        }
    }

    override fun onItemLongClick(view: View?, position: Int): Boolean {
        // Reveals the bottom bar, whose click blocks every checked entry.
        bottomBar?.visibility = View.VISIBLE
        return false
    }

    /**
     * A tap goes through the same rewarded prompt key as the bottom bar. Only onContinue leads to
     * the confirm dialog, and cancelling does nothing.
     */
    override fun onItemClick(view: View?, position: Int) {
        val rewardedFeatures = RewardedFeatures(this@CallLogBlockFragment)
        val rewardMsg = getString(StringIds.stringa)
        rewardedFeatures.showRewardedPrompt(
            "REWARDED_FEATURE_2",
            rewardMsg,
            DrawableIds.drawableg,
            object : RewardedFeatures.RewardCallback {
                override fun onContinue() {
                    confirmBlock(position)
                }

                override fun onCancel() {
                }
            }
        )
    }

    private fun showConfirmDialog(context: Context,listener: AutoDeleteDialogs.ConfirmListener,header:String,message:String,splButton:String,defButton:String){
        var dialog = android.app.Dialog(context, StyleIds.c)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds.y)

        val headerTV = dialog.findViewById<TextView>(ViewIds.viewj3)
        headerTV.text=header
        val messageTV = dialog.findViewById<TextView>(ViewIds.viewi3)
        messageTV.text=message
        val okButton = dialog.findViewById<Button>(ViewIds.viewO)
        okButton.text = defButton
        // The default button reports onConfirm and then always dismisses the dialog.
        okButton.setOnClickListener {
            listener.onConfirm()
            dialog.dismiss()
        }
        val splButtonBtn = dialog.findViewById<Button>(ViewIds.viewk3)
        splButtonBtn.text= splButton
        // The special button passes the dialog to onDecline and leaves dismissing it to the
        // listener.
        splButtonBtn.setOnClickListener {
            listener.onDecline(dialog)
        }
        dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Only the bottom bar's id is handled, and clicks from any other view are ignored.
        when (view?.id) {
            ViewIds.viewj -> {
                val rewardedFeatures = RewardedFeatures(this@CallLogBlockFragment)
                val rewardMsg = getString(StringIds.stringa)
                rewardedFeatures.showRewardedPrompt(
                    "REWARDED_FEATURE_2",
                    rewardMsg,
                    DrawableIds.drawableg,
                    object : RewardedFeatures.RewardCallback {
                        override fun onContinue() {
                            blockSelected()
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
        }
    }

    private fun blockNumber(callLogEntry: CallLogEntry?) {
        // The formatted number is used only in the toast text.
        val formattedNumber: String = AppUtils.formatNumber(callLogEntry?.number.toString())
        val blockRepository = BlockRepository(this)
        val name = callLogEntry?.name
        val number = callLogEntry?.normalizedNumber
        // A contact is built only when both name and normalized number are non-null. Otherwise
        // null is passed to block.
        val blockedContact = if (name != null && number != null) BlockedContact(name, "", number) else null
        blockRepository.block(blockedContact)
        Toast.makeText(this, "$formattedNumber Blocked", Toast.LENGTH_SHORT).show()
        AppUtils.refreshCallLogs(this)
        AppUtils.refreshContacts(this)
        InterstitialHelper.showInterstitial(this, 500)
        InterstitialHelper.logEvent("contact_blacklisted")
        // Closes the screen after the block, the toast and the interstitial request.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Drives the contextual bar that onCountChanged opens, and resets the screen's selection state
     * when that bar closes.
     */
    class ActionModeCallback(var activity: CallLogBlockFragment, var menuRes: Int) :
        ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuRes, menu)
            // findItem returns null for ids missing from the menu, so menuRes must contain both
            // items or this throws.
            menu.findItem(ViewIds.viewG2).isVisible = false
            menu.findItem(ViewIds.viewi0).isVisible = false
            return true
        }

        /**
         * Returning false tells the framework the menu did not change.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * Returning false leaves every action item click unhandled.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            activity.clearAdapterSelection()
            // This runs while actionMode is still set, so the title briefly reads "Selection (0)"
            // before the mode is cleared.
            activity.updateTitle(0)
            activity.bottomBar?.visibility = View.GONE
            activity.actionMode?.finish()
            // Cleared so that the next onCountChanged starts a new action mode.
            activity.actionMode = null
        }

    }

    /**
     * Every placeholder is identical: empty strings, zero numbers, an empty list and a true final
     * flag.
     */
    private fun placeholderEntry(i: Int): CallLogEntry {
        return CallLogEntry(
            0,
            "",
            "",
            "",
            0L,
            0,
            0,
            ArrayList(),
            0,
            true
        )
    }

    // For users without a purchase and with ads enabled, empty entries are inserted as ad slots
    private  fun addPlaceholders(entries: java.util.ArrayList<CallLogEntry>): ArrayList<CallLogEntry> {
        val list = ArrayList<CallLogEntry>()
        list.clear()
        // The result is a copy, so the caller's list keeps its size. onRecentLoaded shows that
        // size before padding.
        list.addAll(entries)
        if (!Slave.hasPurchased(this@CallLogBlockFragment.appContext) && AdsConfig.isAdsEnabled(this@CallLogBlockFragment.appContext)) {
            // The range is taken from the size before any insertion and stays fixed, so entries
            // pushed past the original last index are not scanned.
            val range = list.indices
            val start: Int = range.first
            val endInclusive: Int = range.last
            if (start <= endInclusive) {
                var index = start
                while (true) {
                    // Placeholders go in at index 2 and at multiples of 9 above 9. For 20 entries
                    // (0..19) one is inserted at 2, shifting the rest, and one at 18, giving 22.
                    // Index 9 is skipped, and lists of one or two entries get none because index 2
                    // is never reached.
                    if (index == 2 || (index % 9 == 0 && index > 9)) {
                        list.add(index, this@CallLogBlockFragment.placeholderEntry(index))
                    }
                    if (index == endInclusive) {
                        break
                    }
                    index++
                }
            }
        }
        return list
    }

    /**
     * Touches views, so it must run on the UI thread, and onCallLogLoaded posts it there with
     * runOnUiThread.
     */
    private fun onRecentLoaded(list: java.util.ArrayList<CallLogEntry>?) {
        progressBar?.visibility = View.GONE
        Log.d("TAG", "gotRecent: " + list?.size)
        if (list != null && list.size > 0) {
            Log.d("TAG", "gotRecent1: " + list.size)
            emptyText?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            countLayout?.visibility = View.VISIBLE
            countText?.visibility = View.VISIBLE
            // Shows the count of real call entries, not including placeholders.
            countText?.text = ": " + list.size
            val updatedLogList = addPlaceholders(list)
            adapter = CallLogBlockAdapter(this, updatedLogList, this)

            val recycler: RecyclerView? = this.recyclerView
            if (recycler != null) {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                recycler.layoutManager = linearLayoutManager
                recycler.adapter = adapter
            }
            adapter?.setSelectionListener(this)
            if (pendingRefresh == true) {
                Log.d("TAG", "gotRecent: " + pendingRefresh)
                pendingRefresh = false
                val matchingLogs =
                    CallLogLoader(this).findByNumber(adapter!!.getCallLog(0).number)
                if (matchingLogs.size > 0) {
                    invalidateOptionsMenu()
                }
            }
        } else {
            // A null or empty list shows the empty text and hides the list and count views.
            emptyText?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            countLayout?.visibility = View.GONE
            countText?.visibility = View.GONE
        }
    }

    private fun onCallLogLoaded(callLogEntries: java.util.ArrayList<CallLogEntry>?,context: Context, cursor: Cursor?) {

        Log.d("TAG", "sortRecordingList size1: " + callLogEntries?.size)
        callLogEntries ?: return

        if (context != null) {
            val contactFetcher = ContactFetcher(context)
            contactFetcher.fetchContacts(false, object : SingleArgFunction<ArrayList<Contact>> {
                override fun invoke(contacts: ArrayList<Contact>) {
                    // Contacts read from the cursor are checked first and the fetched contacts
                    // only as a fallback. Each match formats the contact's number and compares it
                    // to the entry's raw number, and the first equal one wins. Entries without a
                    // match keep their name and photo.
                    val cursorContacts = ContactHelper.readContacts(context, cursor)
                    for (entry in callLogEntries) {
                        Log.d("TAG", "fetchCallLog:0")
                        val cursorMatch =
                            cursorContacts?.firstOrNull { ContactNameFormatter.format(it.number) == entry.number }
                        if (cursorMatch != null) {
                            Log.d("TAG", "fetchCallLog: " + cursorMatch.name)
                            entry.name = cursorMatch.name
                            entry.photoUri = cursorMatch.photoUri
                        } else {
                            val fetchedMatch =
                                contacts.firstOrNull { ContactNameFormatter.format(it.number) == entry.number }
                            if (fetchedMatch != null) {
                                Log.d("TAG", "fetchCallLog1: " + fetchedMatch.name)
                                entry.name = fetchedMatch.name
                                entry.photoUri = fetchedMatch.photoUri
                            }
                        }
                    }
                    // The adapter and views are built on the UI thread.
                    this@CallLogBlockFragment.runOnUiThread { onRecentLoaded(callLogEntries) }
                }
            })
        }
    }

}
