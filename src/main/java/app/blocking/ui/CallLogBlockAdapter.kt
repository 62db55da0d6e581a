/*
 * Lists call log entries in a RecyclerView and lets the user tick several of them. checkedStates
 * holds a flag per position, selectedLogs holds the ticked entries, and selectionMode switches
 * each row between its action layout and its checkbox. A long press enters selection mode and
 * rebinds every row. After that, a row tap toggles the row's checkbox, whose listener updates both
 * collections and reports the count through the CallLogSelectionListener, and clearSelection
 * undoes it all. The list is nullable in type but dereferenced with !! throughout, so it must be
 * non-null from construction on.
 */
package app.blocking.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.CallLogEntry
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.CallLogBlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.CircleImageView
import utils.AppUtils
import listeners.ContactItemListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R

class CallLogBlockAdapter(
    val context: Context,
    var callLogs: ArrayList<CallLogEntry>?,
    val recyclerViewClickListener: ContactItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Sized once from the list given at construction, so its length equals callLogs.size only
     * while the list keeps that size.
     */
    var checkedStates: BooleanArray = BooleanArray(callLogs!!.size)
    /**
     * Holds the ticked entries; their count is what the selection listener receives.
     */
    var selectedLogs = ArrayList<CallLogEntry>()
    var selectionMode = false
    private var selectionListener: CallLogSelectionListener? = null

    override fun getItemCount(): Int {
        var count = callLogs!!.size
        Log.d("TAG", "getItemCount: " + count)
        return callLogs!!.size
    }

    fun getCallLog(position: Int): CallLogEntry = callLogs!![position]

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val callLog = getCallLog(position)
        val holder = viewHolder as CallLogViewHolder
        // Shows the name when there is one and the number otherwise, so entries without a name
        // still get a label.
        if (callLog.name.length > 0) {
            holder.nameView.text = callLog.name
        } else {
            holder.nameView.text = callLog.number

        }
        // Restores this position's tick, because the row view may have been recycled from another
        // entry.
        holder.checkBox.isChecked = checkedStates[position]

        // In selection mode, the action layout is hidden and the checkbox is shown; outside it,
        // the reverse.
        if (selectionMode) {
            holder.clickLayout.visibility = View.GONE
            holder.checkBox.visibility = View.VISIBLE
        } else {
            selectionMode = false
            holder.clickLayout.visibility = View.VISIBLE
            holder.checkBox.visibility = View.GONE
        }

        holder.clickLayout.setOnClickListener {
            (context as CallLogBlockFragment).showCallDetails(callLogs!!.get(position))
        }

        // Reports an item click for the bound position to the ContactItemListener.
        holder.detailsView.setOnClickListener {
            Log.d("TAG", "check 11100 >>> : click blockBtn")
            recyclerViewClickListener.onItemClick(it, position)
        }

        // Ticking appends the entry to selectedLogs and unticking removes it, and the size is
        // reported after each change.
        holder.checkBox.setOnClickListener {
            Log.d("TAG", "onBindViewHolder click: ")
            checkedStates[position] = (it as CheckBox).isChecked
            if (it.isChecked) {
                selectedLogs.add(callLogs!![position])
                selectionListener?.onCountChanged(selectedLogs.size)
                Log.d("TAG", "onBindViewHolder: " + selectedLogs.size)

            } else {
                selectedLogs.remove(callLogs!![position])
                selectionListener?.onCountChanged(selectedLogs.size)
                Log.d("TAG", "onBindViewHolder1: " + selectedLogs.size)
            }
        }

        // Row taps act only in selection mode, where performClick flips the checkbox and runs its
        // listener, keeping checkedStates and selectedLogs in step.
        holder.blockLayout.setOnClickListener {
            if (selectionMode) {
                holder.checkBox.performClick()
            }
        }

        // Enters selection mode, ticks this entry without duplicating it in selectedLogs, and
        // rebinds every row so all checkboxes appear. The result of onItemLongClick is returned as
        // the long-click result.
        holder.blockLayout.setOnLongClickListener {
            selectionMode = true
            checkedStates[position] = true
            if (callLogs!![position] !in selectedLogs) selectedLogs.add(callLogs!![position])
            selectionListener?.onCountChanged(selectedLogs.size)
            notifyDataSetChanged()
            recyclerViewClickListener.onItemLongClick(it, position)
        }


        // A stored photo URI is loaded directly. Otherwise, a non-empty name that does not start
        // with "+" goes to AppUtils.loadAvatar. An empty name or one beginning with "+" gets the
        // default avatar drawable.
        if (callLog.photoUri.length > 0) {
            Glide.with(context).load(callLog.photoUri).into(holder.avatar)
        } else if (callLog.name
                .length > 0 && !callLog.name.startsWith("+")
        ) {
            AppUtils.loadAvatar(
                context, callLog.photoUri, holder.avatar, callLog.name
            )
        } else {
            Glide.with(context).load(R.drawable.default_avatar).into(holder.avatar)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_call_log_blocked, parent, false)
        return CallLogViewHolder(view)
    }

    fun setSelectionListener(listener: CallLogSelectionListener) {
        selectionListener = listener
    }

    /**
     * Looks up the row's views once per inflated item_call_log_blocked layout.
     */
    class CallLogViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val clickLayout: LinearLayout = v.findViewById(R.id.action_layout)

        val detailsView: TextView = v.findViewById(R.id.block_button)

        val nameView: TextView = v.findViewById(R.id.primary_text)

        val avatar: CircleImageView = v.findViewById(R.id.avatar_image)

        val checkBox: CheckBox = v.findViewById(R.id.log_check_box)

        val blockLayout: RelativeLayout = v.findViewById(R.id.item_layout)

    }

    /**
     * Clears selection mode, every flag and selectedLogs, then rebinds all rows so the checkboxes
     * hide and the action layouts return.
     */
    fun clearSelection() {
        selectionMode = false
        for (i in callLogs?.indices!!) checkedStates[i] = false
        selectedLogs.clear()
        notifyDataSetChanged()
    }

    /**
     * Implemented by the host to show the number of ticked entries after each change.
     */
    interface CallLogSelectionListener {
        fun onCountChanged(count: Int)
    }
}
