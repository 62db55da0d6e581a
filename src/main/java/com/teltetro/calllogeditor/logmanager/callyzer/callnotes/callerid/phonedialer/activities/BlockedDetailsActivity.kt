/*
 * Shows the blocked-call entries for one number passed in the launching intent and lets the user
 * select and delete them through a contextual action mode. start() puts the number into the
 * intent, and initViews() reads it and rebuilds the adapter from each list the repository emits. A
 * long click opens the action mode, and the adapter's selection counts become the mode's title.
 * The delete item goes through deleteSelected(), which asks for confirmation before removing
 * entries, and ending the mode clears the selection.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autodelete.AutoDeleteDialogs
import data.BlockNumberRepository
import models.BlockedDetail
import ui.BlockedAdapter
import listeners.ContactItemListener
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.ViewIds
import utils.AppUtils

class BlockedDetailsActivity : BaseActivity(), ContactItemListener, BlockedAdapter.Listener {
    /**
     * Set only by onItemLongClick and never reset to null, so after the first long click it keeps
     * pointing at the last mode, even once that mode has finished.
     */
    var actionMode: ActionMode? = null
    private var adapter: BlockedAdapter? = null
    private var actionModeCallback: ActionModeCallback? = null
    private var recyclerView: RecyclerView? = null
    private var repository: BlockNumberRepository? = null

    private fun resetSelection() {
        adapter?.clearSelection()
        invalidateOptionsMenu()
    }

    /**
     * Does nothing before any action mode exists; a count of 3 gives the title "Selection (3)".
     */
    private fun updateSelectionTitle(selectedCount: Int) {
        if (actionMode != null) {
            actionMode!!.title = "Selection (" + selectedCount + ")"
        }
    }

    override fun initViews() {
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(ViewIds.recycler_view)
        if (recyclerView != null) recyclerView!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Without this extra no repository is created, nothing is observed and the list stays
        // empty.
        val number = intent.getStringExtra("number")
        if (number != null) {
            repository = BlockNumberRepository(this)
            // Observed with this activity as lifecycle owner; each list, an empty one too,
            // replaces the adapter.
            repository!!.getBlockedDetails(number)?.observe(this) { blockedDetails ->
                if (blockedDetails != null) {
                    adapter = BlockedAdapter(this, blockedDetails as ArrayList<BlockedDetail>, this)
                    recyclerView?.adapter = adapter
                    // Registers this activity as BlockedAdapter.Listener, so selection changes
                    // reach onSelectionCountChanged.
                    adapter?.setListener(this)
                }
            }
        }
        // Built once and reused by every long click that starts an action mode.
        actionModeCallback = ActionModeCallback(this, MenuIds.selection_menu)
    }

    override fun initLayout() {
        setContentView(MenuIds.blocked_details)
    }

    override fun onSelectionCountChanged(count: Int) {
        updateSelectionTitle(count)
    }

    class ActionModeCallback(
        private val activity: BlockedDetailsActivity,
        private val menuResId: Int
    ) : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuResId, menu)
            // Hides one item of the shared selection menu, leaving the delete action for this
            // screen.
            menu.findItem(ViewIds.hidden_menu_item).isVisible = false
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == ViewIds.action_delete) {
                activity.deleteSelected(activity)
                return true
            }
            return false
        }

        /**
         * Runs however the mode ends, whether by delete or by dismissing it: unchecks all rows,
         * refreshes the options menu and resets the title to zero.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.resetSelection()
            activity.updateSelectionTitle(0)
            if (activity.actionMode != null) activity.actionMode!!.finish()
        }
    }

    fun deleteSelected(context: Context) {
        // With no checked rows, a toast is shown instead of the dialog.
        if (adapter!!.selectedItems.size > 0) {
            AutoDeleteDialogs.showConfirmDialog(
                context, object : AutoDeleteDialogs.ConfirmListener {
                    override fun onConfirm() {
                    }

                    // Removes every checked entry, then closes the dialog and the action mode
                    override fun onDecline(alertDialog: Dialog) {
                        // Walks every position and tests the selection flag at the same index:
                        // with five rows and rows 1 and 3 checked, two entries are deleted. The
                        // shown list itself is not edited here.
                        for (i in 0..<adapter!!.getItemCount()) {
                            if (adapter?.getSelection()!![i]) {
                                if (repository != null) repository!!.deleteBlockedNumber(if (adapter != null) adapter!!.getItem(i) else null)
                            }
                        }
                        alertDialog.cancel()
                        if (actionMode != null) actionMode!!.finish()
                        // Redraws the current rows; the removed entries disappear only when the
                        // observed data emits a new list and a fresh adapter replaces this one.
                        if (adapter != null) adapter!!.notifyDataSetChanged()
                        Toast.makeText(context, context.getString(StringIds.delete_done), Toast.LENGTH_SHORT)
                            .show()
                        AppUtils.refreshAll(context)
                    }
                },
                context.resources.getString(StringIds.delete_dialog_title),
                context.resources.getString(StringIds.delete_dialog_message),
                context.resources.getString(StringIds.delete_dialog_positive),
                context.resources.getString(StringIds.delete_dialog_negative)
            )
        } else {
            Toast.makeText(this, getString(StringIds.nothing_selected), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onItemClick(view: View, position: Int) {
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
        // Each long click starts a new action mode with the title set for one selected row.
        actionMode = startActionMode(actionModeCallback)
        updateSelectionTitle(1)
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Launches this screen for the given number.
         */
        fun start(context: Context, number: String) {
            val intent = Intent(context, BlockedDetailsActivity::class.java)
            // initViews() reads this extra under the same "number" key.
            intent.putExtra("number", number)
            context.startActivity(intent)
        }
    }
}
