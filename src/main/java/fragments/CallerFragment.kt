/*
 * Shows the call log as a filtered list that is rebuilt from an in-memory copy. The copy reloads
 * from the provider after edits, deletions and REFRESH_CALL_LOGS broadcasts. refreshData loads the
 * calls, marks those of blocked numbers and replaces calls on the UI thread. showCalls then
 * applies the type filter and query and builds a fresh adapter. A long press opens a contextual
 * action mode; its callback runs select all, delete and update-all over the adapter's checked
 * rows, and closing it clears the selection.
 */
package fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.CallLog
import android.telephony.PhoneNumberUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blocking.ui.CallLogAdapter
import app.data.CallLogLoader
import app.model.CallLogEntry
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.EditCallsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.SuccessfullyDeletedCall
import database.BlockRepository
import listeners.ContactItemListener
import utils.AppPrefs
import utils.AppUtils

/**
 * The call-log tab: the phone's calls, newest first, searchable and filtered by call type from the
 * title. A row's edit action opens EditCallsActivity, as do the add button (a new record) and, for
 * the calls selected with a long press, "Update all"; the selected calls can also be deleted.
 */
class CallerFragment : Fragment(), ContactItemListener, CallLogAdapter.SelectionListener {
    private lateinit var list: RecyclerView
    private lateinit var emptyText: TextView
    private var adapter: CallLogAdapter? = null
    /**
     * The full loaded list. Filtering always starts from it, so a new search never loses calls
     * that an earlier query hid.
     */
    private var calls = ArrayList<CallLogEntry>()
    private var query = ""
    /**
     * 0 means all types. Any other value is a CallLog.Calls type constant chosen from the TYPES
     * menu.
     */
    private var typeFilter = 0
    /**
     * Non-null only while selection is active. onDestroyActionMode sets it back to null.
     */
    var actionMode: ActionMode? = null
    /**
     * Set when select all is pressed during the current mode and reset when a mode starts. It is
     * passed to the deletion screen.
     */
    private var selectAllUsed = false

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only result code 1009 reloads the list. Any other result leaves it as it is.
        if (it.resultCode == 1009) refreshData()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refreshData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.callerFragment, container, false)
        list = view.findViewById(ViewIds.callList)
        list.layoutManager = LinearLayoutManager(requireContext())
        emptyText = view.findViewById(ViewIds.noCallsText)
        view.findViewById<View>(ViewIds.addCallButton).setOnClickListener {
            editLauncher.launch(Intent(requireContext(), EditCallsActivity::class.java).putExtra("IS_TYPE_NEW_RECORD", true))
        }
        // Any REFRESH_CALL_LOGS broadcast sent through the local manager reloads the list until
        // onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter(AppUtils.REFRESH_CALL_LOGS))
        // Loads on every view creation, so returning to the tab after its view was destroyed reads
        // the log again.
        refreshData()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
    }

    /** Reads the call log again, marking the calls of blocked numbers. */
    fun refreshData() {
        // A fragment that has no context skips the reload.
        val context = context ?: return
        CallLogLoader(context).load { loaded ->
            val blocked = BlockRepository(context).getBlockedContacts()
            // PhoneNumberUtils.compare rather than equality marks a call even when its number is
            // formatted differently from the block-list entry. A null result marks nothing.
            loaded?.forEach { call -> call.isBlocked = blocked.any { PhoneNumberUtils.compare(it.number, call.number) } }
            // calls and the views are changed on the UI thread. A fragment with no activity drops
            // the result.
            activity?.runOnUiThread {
                calls = loaded ?: ArrayList()
                showCalls()
            }
        }
    }

    /** Leaves selection and draws the rows again. */
    fun refreshView() {
        // Finishing the mode clears the adapter's selection through onDestroyActionMode.
        actionMode?.finish()
        adapter?.notifyDataSetChanged()
    }

    /** Shows the calls whose name or number contains [text]. */
    fun search(text: String) {
        // The query is kept, so later reloads and filter changes apply it too.
        query = text
        showCalls()
    }

    /** The title's menu: which call types to show. */
    fun onViewClicked(view: View) {
        val menu = PopupMenu(requireContext(), view)
        // Each item's id is its call type, so the click handler stores itemId directly as the
        // filter.
        TYPES.forEachIndexed { i, (type, title) -> menu.menu.add(0, type, i, title) }
        menu.setOnMenuItemClickListener {
            typeFilter = it.itemId
            showCalls()
            true
        }
        menu.show()
    }

    private fun showCalls() {
        // A reload that finishes after the fragment is removed draws nothing.
        if (!isAdded) return
        // Name matching ignores case, while number matching is a plain substring. For example,
        // "555" finds "+1 555 0100", but formatting characters have to match.
        val shown = calls.filter {
            (typeFilter == 0 || it.type == typeFilter) &&
                (it.name.contains(query, true) || it.number.contains(query))
        }
        // A new adapter for every filter change also drops any ticks held in the old one.
        adapter = CallLogAdapter(requireContext(), ArrayList(shown), this, editLauncher, AppPrefs(requireContext()))
        adapter!!.setSelectionListener(this)
        list.adapter = adapter
        emptyText.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    /** A tap on a call opens the dialpad with its number. */
    override fun onItemClick(view: View, position: Int) {
        // ACTION_DIAL only fills in the dialer. position indexes the filtered list the adapter
        // holds.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adapter!!.calls[position].number)))
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
        // Starts selection only once. Later long presses only update the count in the title.
        if (actionMode == null) actionMode = requireActivity().startActionMode(selectionCallback)
        // The title shows how many of the adapter's rows are checked.
        onSelectionCountChanged(adapter!!.checkedStates.count { it })
        return true
    }

    override fun onSelectionCountChanged(selectedCount: Int) {
        actionMode?.title = "Selection ($selectedCount)"
    }

    /** The ticked calls; with none, a toast says so. */
    private fun selectedCalls(): ArrayList<CallLogEntry> {
        val adapter = adapter ?: return ArrayList()
        // The checked flags are indexed like the adapter's calls, so the filter keeps the calls
        // whose flag is true.
        val selected = ArrayList(adapter.calls.filterIndexed { i, _ -> adapter.checkedStates[i] })
        if (selected.isEmpty()) Toast.makeText(requireContext(), StringIds.no_selection_message, Toast.LENGTH_SHORT).show()
        return selected
    }

    /** Opens EditCallsActivity's update-all mode, which gives every selected call one new number. */
    private fun updateAllSelected() {
        // The ifEmpty block returns when nothing is ticked; selectedCalls has already shown the
        // toast.
        val selected = selectedCalls().ifEmpty { return }
        // All the selected entries travel as one extra, and CHANGE_ALL_CALLS puts the editor into
        // update-all mode.
        editLauncher.launch(
            Intent(requireContext(), EditCallsActivity::class.java)
                .putExtra("CONTACT_PHOTO_LIST", selected).putExtra("CHANGE_ALL_CALLS", true)
        )
        // The mode closes right after the launch, which clears the ticks before the result comes
        // back.
        actionMode?.finish()
    }

    /** Removes the selected calls from the call log and shows what was deleted. */
    private fun deleteSelected() {
        val selected = selectedCalls().ifEmpty { return }
        val resolver = requireContext().contentResolver
        // Deletes each selected call by its _ID, one provider call per row.
        selected.forEach { resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", arrayOf(it.id.toString())) }
        // Only the first call's display name goes to the result screen, with the count and whether
        // select all was used.
        SuccessfullyDeletedCall.launch(requireContext(), selected.first().displayName, selected.size, selectAllUsed)
        actionMode?.finish()
        // Reloads after the mode has closed, so the list no longer shows the deleted rows.
        refreshData()
    }

    private val selectionCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(MenuIds.selection_menu, menu)
            // Only the call-log tab shows the shared menu's "Update all".
            menu.findItem(ViewIds.action_update_all).isVisible = true
            // Each new selection starts with select all unused.
            selectAllUsed = false
            return true
        }

        // Returning false tells the system the menu needs no update.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                ViewIds.actionSelectAll -> {
                    selectAllUsed = true
                    adapter?.selectAll()
                }
                ViewIds.action_delete -> deleteSelected()
                ViewIds.action_update_all -> updateAllSelected()
                else -> return false
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            // Runs however the mode ends (back, the close button or finish()), so the adapter's
            // ticks are cleared whenever selection ends.
            adapter?.clearSelection()
        }
    }

    companion object {
        /**
         * Entry 0 is "All calls" with filter 0. The rest pair each call type with its display
         * name, in the menu's order.
         */
        private val TYPES = listOf(0 to "All calls") +
            listOf(CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.REJECTED_TYPE)
                .map { it to AppUtils.callTypeName(it) }
    }
}
