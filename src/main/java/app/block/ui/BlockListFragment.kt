/*
 * Shows the blocked-contact list in a swipe-refreshable RecyclerView and lets the user add blocks,
 * search, open per-number details and unblock one or several entries. Data comes from
 * BlockRepository as LiveData. Each emission passes through onBlockListLoaded, which reverses it
 * and compares its size with savedCount to spot an add that changed nothing, then hands it to
 * showContacts, which copies it into the list the adapter holds. A local broadcast and the pull
 * gesture both trigger a reload, and search filters the last loaded list on a background
 * AsyncTask. Long-pressing an item starts an action mode that swaps the block button for the
 * unblock button until the mode ends. loadBlockedList must run before any unblock, since it
 * creates blockRepository.
 */
package app.block.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.Analytics
import app.autodelete.AutoDeleteDialogs
import app.blocking.ui.BlockAdapter
import listeners.ContactItemListener
import data.BlockNumberRepository
import database.BlockRepository
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.ViewIds
import utils.AppPrefs
import utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockedDetailsActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogBlockFragment
import entities.BlockedContact as BlockContact
import java.lang.ref.WeakReference
import java.util.Locale

class BlockListFragment : BaseBlockFragment(), SwipeRefreshLayout.OnRefreshListener,
    ContactItemListener {
    private var adapter: BlockAdapter? = null
    /**
     * Full list from the latest load, newest first after the reverse in onBlockListLoaded; search
     * filters this list and confirmUnblockAt checks its size.
     */
    private var blockedContacts = ArrayList<BlockContact>()
    @JvmField
    var clickedPosition: Int? = null
    /**
     * This same list instance is handed to BlockAdapter in onCreateView, so showContacts refills
     * it in place rather than replacing it.
     */
    private var filteredContacts = ArrayList<BlockContact>()
    private var loadingLayout: LinearLayout? = null
    var overlayLayout: RelativeLayout? = null
    var blockNumberLayout: LinearLayout? = null
    var callLogLayout: LinearLayout? = null
    var blockContactLayout: LinearLayout? = null
    var helpIcon: ImageView? = null
    var dimLayout: RelativeLayout? = null
    /**
     * Any local broadcast with action ACTION_REFRESH_RECEIVER reloads the list as an update, which
     * turns on the duplicate check; it is registered in onCreateView and unregistered in
     * onDestroy.
     */
    var refreshReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                loadBlockedList(true)
            }
        }
    private lateinit var fabBlock: LinearLayout
    private lateinit var fabUnblock: LinearLayout
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var infoIcon: ImageView? = null
    private lateinit var ll: LinearLayout
    private lateinit var noContactFound: LinearLayout
    private lateinit var llBtn: RelativeLayout
    private lateinit var blockRepository: BlockRepository
    /**
     * Held so that a reload can detach its observer from the LiveData it replaces.
     */
    private var blockedContactsLiveData: LiveData<List<BlockContact>>? = null
    /**
     * Item count that the next update is compared with; zero turns off the duplicate warning,
     * which is why both unblock paths reset it.
     */
    private var savedCount = 0
    private lateinit var prefs: AppPrefs
    var actionMode: ActionMode? = null
    /**
     * Set to the list size after an update that grew the list and to -1 otherwise; it can also be
     * set from outside through setSelectedIndex.
     */
    private var selectedIndex = -1
    private lateinit var actionModeCallback: ActionCallback

    @SuppressLint("SuspiciousIndentation")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(MenuIds.fragment_block_list, container, false)

        dimLayout = view.findViewById(ViewIds.dim_layout)
        overlayLayout = view.findViewById(ViewIds.overlay_layout)
        blockNumberLayout = view.findViewById(ViewIds.block_number_layout)
        callLogLayout = view.findViewById(ViewIds.call_log_layout)
        blockContactLayout = view.findViewById(ViewIds.block_contact_layout)
        helpIcon = view.findViewById(ViewIds.help_icon)

        noContactFound = view.findViewById(ViewIds.no_contact_found)
        recyclerView = view.findViewById(ViewIds.recycler_view)
        prefs = AppPrefs(requireActivity())
        swipeLayout = view.findViewById(ViewIds.swipe_layout)
        swipeLayout.setOnRefreshListener(this)
        recyclerView.setLayoutManager(
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false),
        )
        loadingLayout = view.findViewById(ViewIds.loading_layout)
        ll = view.findViewById(ViewIds.ll)
        llBtn = view.findViewById(ViewIds.ll_btn)
        fabBlock = view.findViewById(ViewIds.fab_block)
        fabUnblock = view.findViewById(ViewIds.fab_unblock)

        // The fragment is passed both as the owner and as the ContactItemListener that receives
        // clicks and long clicks.
        adapter = BlockAdapter(this, requireContext(), filteredContacts, this)
        recyclerView.setAdapter(adapter)

        // The adapter reports selection changes here, so the action mode title follows the number
        // of selected items.
        adapter?.setSelectionCountListener(
            object : BlockAdapter.SelectionCountListener {
                override fun onCountChanged(count: Int) = updateSelectionTitle(count)
            },
        )

        ll.setVisibility(View.GONE)
        fabBlock.setVisibility(View.VISIBLE)

        // The first load is not an update, so it only records the baseline count and never shows
        // the duplicate toast.
        loadBlockedList(false)

        Analytics.logEvent(this, "CALL_BLOCKER")

        fabBlock.setOnClickListener {
            showBlockOptions()
        }

        infoIcon = view.findViewById(ViewIds.info_icon)
        infoIcon?.setOnClickListener {
            requireContext().startActivity(
                Intent(requireContext(), BlockNumberActivity::class.java),
            )
        }

        fabUnblock.setOnClickListener {
            unblockSelected(requireContext())
        }

        // Registration is skipped when the fragment has no context; onDestroy unregisters under
        // the same check.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(refreshReceiver, IntentFilter("ACTION_REFRESH_RECEIVER"))
        }

        view.findViewById<Button>(ViewIds.add_number_button).setOnClickListener {
            showAddNumber(requireContext())
        }

        // Created once per view and reused by every long click.
        actionModeCallback = ActionCallback(this, MenuIds.selection_menu)

        return view
    }

    private fun unblockSelected(context: Context) {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (adapter!!.getSelectedItems().isNotEmpty()) {
            AutoDeleteDialogs.showConfirmDialog(
                context,
                object : AutoDeleteDialogs.ConfirmListener {
                    override fun onConfirm() = Unit

                    // The unblocking runs in onDecline, which receives the dialog so it can close
                    // it; onConfirm does nothing.
                    override fun onDecline(dialog: Dialog) {
                        val size = adapter!!.getItemCount()
                        // Walks every adapter position and unblocks those whose selection state is
                        // true. For example, states [true, false, true] unblock positions 0 and 2.
                        for (i in 0 until size) {
                            if (adapter?.getSelectionStates()!![i]) {
                                blockRepository.unblockContact(adapter?.getItem(i))
                                // Resetting savedCount to 0 means the reload that follows shows no
                                // duplicate toast.
                                selectedIndex = -1
                                savedCount = 0
                            }
                        }
                        dialog.cancel()
                        // Finishing the action mode runs onDestroyActionMode, which clears the
                        // selection and restores the block button.
                        actionMode?.finish()

                        AppUtils.refreshCallLogs(requireContext())
                        AppUtils.refreshContacts(requireContext())
                        adapter?.notifyDataSetChanged()
                        Toast.makeText(context, context.getString(StringIds.unblocked_toast), Toast.LENGTH_SHORT)
                            .show()
                    }
                },
                context.resources.getString(StringIds.unblock_selected_title),
                context.resources.getString(StringIds.unblock_selected_message),
                context.resources.getString(StringIds.dialog_action),
                context.resources.getString(StringIds.dialog_cancel),
            )
        } else {
            Toast.makeText(
                context,
                getString(StringIds.nothing_selected_toast),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * Receives every emission of the observed LiveData, both the first load and later updates.
     */
    private fun onBlockListLoaded(
        isUpdate: Boolean,
        blockList: List<BlockContact>?,
    ) {
        // A null or non-ArrayList value makes the cast throw; the exception is printed, and the
        // previously loaded list is kept and shown again.
        try {
            blockedContacts = blockList as ArrayList<BlockContact>
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reverses in place, so the repository's last entry appears first.
        blockedContacts.reverse()
        // Example: a first load of 5 sets savedCount to 5. An update that also brings 5 entries
        // sets selectedIndex to -1 and shows the duplicate toast, while one that brings 6 sets
        // selectedIndex to 6 and savedCount to 6.
        if (!isUpdate) {
            savedCount = blockedContacts.size
        } else {
            selectedIndex = blockedContacts.size
            // An unchanged count after an update means nothing new was added
            if (savedCount != 0 && savedCount == blockedContacts.size) {
                selectedIndex = -1
                context?.let {
                    Toast
                        .makeText(it, "You may have added Duplicate contact", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // The next update is compared with the list shown now.
            savedCount = blockedContacts.size
        }
        showContacts(blockedContacts)
    }

    /**
     * Each call starts a new SearchTask; its result replaces the shown list when the task
     * finishes.
     */
    fun search(query: String) {
        Log.d("TAG", "onQueryTextSubmit11: $query")
        SearchTask(this, query).execute()
    }

    /**
     * Holds the fragment through a WeakReference so a pending task does not keep it alive; if the
     * fragment is collected, the result is empty and nothing is shown.
     */
    internal class SearchTask(
        blockFragment: BlockListFragment,
        query: String,
    ) : AsyncTask<Void, ArrayList<BlockContact>, ArrayList<BlockContact>>() {
        private val fragmentRef: WeakReference<BlockListFragment> =
            WeakReference(blockFragment)
        var query: String = query

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void): ArrayList<BlockContact> {
            val filtered_list = ArrayList<BlockContact>()
            Log.d("TAG", "onQueryTextSubmit111: " + fragmentRef.get()?.blockedContacts)
            if (fragmentRef.get() != null && fragmentRef.get()!!.blockedContacts != null) {
                Log.d(
                    "TAG",
                    "onQueryTextSubmit1111: " + fragmentRef.get()!!.blockedContacts.size,
                )
                // A contact matches when its name and number, joined and lowercased, contain any
                // space-separated term of the query. Example: the query "jo 555" against the name
                // John and the number 5551234 gives "john5551234", which contains "jo", so the
                // contact is added once and the inner loop breaks.
                for (block in fragmentRef.get()!!.blockedContacts) {
                    if (block != null) {
                        val contactText = StringBuilder()
                        contactText.append(block.name)
                        contactText.append(block.number)
                        val searchList: Array<String> =
                            Regex(" ").split(query, 0)
                                .toTypedArray()
                        for (searchAspect in searchList) {
                            if (contactText.toString().lowercase(Locale.getDefault()).contains(searchAspect)) {
                                filtered_list.add(block)
                                break
                            }
                        }
                    }
                }
            }
            println("SearchAsyncTask.doInBackground hi log block aaa " + filtered_list.size)
            return filtered_list
        }

        /**
         * Runs on the main thread, so showContacts can touch views; nothing happens if the
         * fragment is gone.
         */
        override fun onPostExecute(result: ArrayList<BlockContact>) {
            super.onPostExecute(result)
            fragmentRef.get()?.showContacts(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(refreshReceiver)
        }
    }

    /**
     * When the fragment becomes visible, the adapter's current count becomes the baseline, so the
     * next update is compared with what is on screen.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && adapter != null) {
            savedCount = adapter!!.getItemCount()
        }
    }

    /**
     * Public so a host can re-enable the pull gesture that showBlockOptions and long clicks turn
     * off.
     */
    fun enableSwipeRefresh() {
        swipeLayout.setEnabled(true)
    }

    private fun loadBlockedList(isUpdate: Boolean) {
        val ctx = context ?: return
        // Returns without loading when the fragment is detached or its view lifecycle is not
        // available, because viewLifecycleOwner throws outside the view's lifetime.
        val lifecycleOwner = runCatching { viewLifecycleOwner }.getOrNull() ?: return

        // unblockSelected and confirmUnblockAt use blockRepository, which is only set here. A load
        // must therefore run before any unblock. The previous load's list is no longer observed.
        blockRepository = BlockRepository(ctx)
        blockedContactsLiveData?.removeObservers(lifecycleOwner)
        blockedContactsLiveData = blockRepository.getBlockedContactsLiveData()
        // Observing with the view lifecycle stops delivery when the view is destroyed; every
        // emission, including later database changes, reuses this call's isUpdate value.
        blockedContactsLiveData?.observe(lifecycleOwner) { blockList ->
            onBlockListLoaded(isUpdate, blockList)
        }
    }

    /**
     * Hides the loading view first, even when detached. A non-empty list fills the recycler; an
     * empty one shows the empty-state view instead and leaves the adapter's items as they were.
     */
    private fun showContacts(filtered_list: ArrayList<BlockContact>) {
        loadingLayout?.setVisibility(View.GONE)
        if (context == null) return
        Log.d("TAG", "gotBlock: " + filtered_list.size + " " + adapter)
        if (!filtered_list.isEmpty()) {
            ll.setVisibility(View.GONE)
            llBtn.setVisibility(View.VISIBLE)
            fabBlock.setVisibility(View.VISIBLE)
            noContactFound.setVisibility(View.GONE)
            recyclerView.setVisibility(View.VISIBLE)
            filteredContacts.clear()
            filteredContacts.addAll(filtered_list)
            adapter?.setItems(filteredContacts)
            Log.d(
                "TAG",
                "gotBlock1: " + filteredContacts.size + " " + adapter,
            )
        } else {
            ll.setVisibility(View.GONE)
            llBtn.setVisibility(View.VISIBLE)
            fabBlock.setVisibility(View.VISIBLE)

            noContactFound.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.GONE)
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setSavedCount(count: Int) {
        savedCount = count
    }

    /**
     * Action mode callback used by long clicks; it swaps the floating buttons while a selection is
     * active.
     */
    internal class ActionCallback(
        var fragment: BlockListFragment,
        var menuRes: Int,
    ) : ActionMode.Callback {
        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu,
        ): Boolean {
            mode.getMenuInflater().inflate(menuRes, menu)
            fragment.fabUnblock.setVisibility(View.VISIBLE)
            fragment.fabBlock.setVisibility(View.GONE)
            // Hides two items of the inflated menu; menuRes must contain both ids, because
            // findItem returns null for a missing one and the call then throws.
            menu.findItem(ViewIds.menu_item_hidden).setVisible(false)
            menu.findItem(ViewIds.menu_item_hidden_extra).setVisible(false)
            return true
        }

        /**
         * Returning false tells the framework that the menu was not changed.
         */
        override fun onPrepareActionMode(
            mode: ActionMode,
            menu: Menu,
        ): Boolean = false

        /**
         * Item clicks are not handled here; unblocking goes through fabUnblock instead.
         */
        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem,
        ): Boolean = false

        /**
         * Runs however the mode ends, whether by back, by the done button or by actionMode.finish
         * in unblockSelected. It restores the buttons, clears the selection, resets the title and
         * re-enables pull to refresh.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            fragment.fabUnblock.setVisibility(View.GONE)
            fragment.fabBlock.setVisibility(View.VISIBLE)
            fragment.refreshUi()
            fragment.updateSelectionTitle(0)
            fragment.actionMode?.finish()
            fragment.swipeLayout.setEnabled(true)
        }
    }

    private fun updateSelectionTitle(count: Int) {
        // Does nothing when no action mode is active.
        actionMode?.setTitle("Selected ($count)")
    }

    /**
     * Opens the add-block overlay and disables swipe refresh, the floating button and the button
     * row while it shows. The three option rows each close it, restore those views, re-enable
     * refresh, log an analytics event and start a screen.
     */
    fun showBlockOptions() {
        dimLayout?.setClickable(false)
        overlayLayout?.visibility = View.VISIBLE
        overlayLayout?.setClickable(true)
        overlayLayout?.isFocusable = true
        swipeLayout.setEnabled(false)
        fabBlock.visibility = View.GONE
        llBtn.visibility = View.GONE

        overlayLayout?.setOnClickListener { hideOverlays(requireActivity()) }

        blockNumberLayout?.setOnClickListener {
            hideOverlays(requireActivity())
            overlayLayout?.visibility = View.GONE
            swipeLayout.setEnabled(true)
            Analytics.logEvent(this, "CALL_BLOCKER_NUMBER")
            requireContext().startActivity(
                Intent(
                    requireContext(),
                    BlockNumberActivity::class.java,
                ),
            )
            fabBlock.visibility = View.VISIBLE
            llBtn.visibility = View.VISIBLE
            dimLayout?.setClickable(false)
        }

        blockContactLayout?.setOnClickListener {
            hideOverlays(requireActivity())
            fabBlock.visibility = View.VISIBLE
            llBtn.visibility = View.VISIBLE
            overlayLayout?.visibility = View.GONE
            swipeLayout.setEnabled(true)
            Analytics.logEvent(this, "CALL_BLOCKER_CONTACT")
            requireContext().startActivity(Intent(context, BlockContactActivity::class.java))
            dimLayout?.setClickable(false)
        }

        callLogLayout?.setOnClickListener {
            hideOverlays(requireActivity())
            overlayLayout?.visibility = View.GONE
            fabBlock.visibility = View.VISIBLE
            llBtn.visibility = View.VISIBLE
            swipeLayout.setEnabled(true)
            Analytics.logEvent(this, "CALL_BLOCKER_CALL_LOG")
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    CallLogBlockFragment::class.java,
                ),
            )
        }

        // The help icon only closes the overlay and restores the views; it launches nothing.
        helpIcon?.setOnClickListener {
            hideOverlays(requireActivity())
            fabBlock.visibility = View.VISIBLE
            llBtn.visibility = View.VISIBLE
            overlayLayout?.visibility = View.GONE
            dimLayout?.setClickable(false)
            swipeLayout.setEnabled(true)
        }
    }

    /**
     * Clearing the selection and invalidating the options menu return the screen to its state
     * without a selection.
     */
    private fun refreshUi() {
        adapter?.clearSelection()
        activity?.invalidateOptionsMenu()
    }

    /**
     * A pull reloads as a fresh load, which resets the baseline without a duplicate check; the
     * spinner stops at once rather than waiting for the data.
     */
    override fun onRefresh() {
        loadBlockedList(false)
        swipeLayout.setRefreshing(false)
    }

    /**
     * Starting the action mode disables pull to refresh until onDestroyActionMode re-enables it;
     * the title starts at one for the pressed item.
     */
    override fun onItemLongClick(
        itemView: View,
        position: Int,
    ): Boolean {
        swipeLayout.setEnabled(false)
        actionMode = activity?.startActionMode(actionModeCallback)
        updateSelectionTitle(1)
        return false
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onItemClick(
        itemView: View,
        position: Int,
    ) {
        // Looks up the recorded entries for the tapped number and opens BlockedDetailsActivity
        // only when there is at least one.
        clickedPosition = position
        val repo = BlockNumberRepository(context)

        val details = repo
            .getBlockedDetails(
                adapter?.getItem(position)!!.number,
            )
        details.observe(viewLifecycleOwner) { blockedDetails ->
            // Only the first list answers this click, so no observer outlives it.
            details.removeObservers(viewLifecycleOwner)
            val size = blockedDetails?.size!!
            // Details open only when at least one entry is recorded for the number.
            if (size > 0) {
                BlockedDetailsActivity.start(
                    requireContext(),
                    adapter?.getItem(position)?.number.toString(),
                )
            }
        }
    }

    /**
     * Unblocks a single entry through the same kind of dialog as unblockSelected; the work again
     * runs in onDecline.
     */
    fun confirmUnblockAt(position: Int) {
        overlayLayout?.setVisibility(View.GONE)
        AutoDeleteDialogs.showConfirmDialog(
            requireContext(),
            object : AutoDeleteDialogs.ConfirmListener {
                override fun onConfirm() = Unit

                override fun onDecline(dialog: Dialog?) {
                    val blockContact = adapter?.getItem(position)
                    blockRepository.unblockContact(blockContact)
                    selectedIndex = -1
                    // A zero baseline keeps the reload after this unblock from showing the
                    // duplicate toast.
                    savedCount = 0
                    AppUtils.refreshCallLogs(requireContext())
                    AppUtils.refreshContacts(requireContext())
                    adapter?.notifyDataSetChanged()
                    Log.d(
                        "TAG",
                        "blockList: >>> size " + filteredContacts.size + " ",
                    )
                    // blockedContacts is the list from the latest load, so a size of 1 means the
                    // entry being removed was the only one; only then is the block hint turned off
                    // and the blocked numbers refreshed.
                    if (blockedContacts.size == 1) {
                        prefs.setShowBlockHint(false)
                        AppUtils.refreshBlockedNumbers(requireContext())
                    }
                    dialog?.cancel()
                }
            },
            context?.resources?.getString(StringIds.unblock_title),
            context?.resources?.getString(StringIds.unblock_message),
            context?.resources?.getString(StringIds.dialog_action),
            context?.resources?.getString(StringIds.dialog_cancel),
        )
    }
}
