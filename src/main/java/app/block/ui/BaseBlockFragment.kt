/*
 * Gives block-list fragments two shared actions. In showAddNumber, an entered number turns
 * blocking on in the preferences, is stored as a BlockedContact with empty name fields, is
 * announced in a toast, and then the blocked numbers are refreshed. hideOverlays looks up its
 * views in the fragment's own view, or in the activity window when the fragment has none.
 */
package app.block.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.autodelete.AutoDeleteDialogs
import app.resources.StringIds
import app.resources.ViewIds
import database.BlockRepository
import entities.BlockedContact
import utils.AppPrefs
import utils.AppUtils

/**
 * What the block-list screens share: blocking a number typed into the add-number dialog, and
 * closing the overlay of ways to add a block.
 */
abstract class BaseBlockFragment : Fragment() {

    /** Asks for a country code and number, then blocks "+<code><number>". */
    fun showAddNumber(context: Context) {
        AutoDeleteDialogs.showAddNumberDialog(context, object : AutoDeleteDialogs.NumberListener {
            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onNumberEntered(dialog: Dialog, number: String) {
                // The number is stored in the form AppUtils.normalizeNumber gives, the same form
                // CallLogLoader falls back to for call-log numbers.
                val normalized = AppUtils.normalizeNumber(number)
                // Adding any number also switches blocking on in the preferences.
                AppPrefs(context).setBlockEnabled(true)
                BlockRepository(context).block(BlockedContact("", "", normalized))
                Toast.makeText(context, "$normalized Blocked", Toast.LENGTH_SHORT).show()
                // Runs after the insert, so the refresh already includes the new number.
                AppUtils.refreshBlockedNumbers(context)
                dialog.dismiss()
            }
        }, getString(StringIds.add_number_title), "", getString(StringIds.dialog_positive_text),
            getString(StringIds.dialog_negative_text), "")
    }

    /** Closes the overlay and brings back the block button and pull-to-refresh. */
    fun hideOverlays(activity: Activity) {
        // view is null before onCreateView and after the view is destroyed; in that case the
        // activity's decor view is searched instead.
        val root = view ?: activity.window.decorView
        // Every lookup is null-safe, so a layout that lacks one of these views simply skips it.
        root.findViewById<View>(ViewIds.overlay_layout)?.visibility = View.GONE
        root.findViewById<View>(ViewIds.fab_block)?.visibility = View.VISIBLE
        root.findViewById<View>(ViewIds.ll_btn)?.visibility = View.VISIBLE
        root.findViewById<SwipeRefreshLayout>(ViewIds.swipe_layout)?.isEnabled = true
    }
}
