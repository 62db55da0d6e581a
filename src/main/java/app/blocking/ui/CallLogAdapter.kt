/*
 * Binds a list of call log entries to RecyclerView rows that show date, name, duration and a
 * call-type icon, and tracks a multi-row selection. A long press enters selection mode, checks
 * that row and redraws every row so checkboxes replace the action area; after that, tapping a row
 * toggles its checkbox. The selection is kept in three parallel structures: checkedStates indexed
 * by position, selectedCalls and selectedPositions. Each selection method updates all three
 * together, and most of them report the new count to the SelectionListener. Tapping the action
 * area launches EditCallsActivity through the supplied launcher with the whole list and the row
 * position.
 */
package app.blocking.ui

import android.content.Context
import android.content.Intent
import android.provider.CallLog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.EditCallsActivity
import listeners.ContactItemListener
import app.model.CallLogEntry
import utils.AppPrefs
import java.text.SimpleDateFormat

class CallLogAdapter(
    var context: Context, var calls: ArrayList<CallLogEntry>,
    var clickListener: ContactItemListener,
    var activityLauncher: ActivityResultLauncher<Intent>,
    var prefs:AppPrefs?
) :
    RecyclerView.Adapter<CallLogAdapter.CallViewHolder>() {

    /**
     * Stays null until setSelectionListener is called; every count report uses ?. and is skipped
     * until then.
     */
    private var selectionListener: SelectionListener? = null
    /**
     * Chosen on each bind to show either the checkbox or the action area. Only a long press sets
     * it true, and only clearSelection sets it false.
     */
    var selectionMode = false
    var checkedStates:BooleanArray
    private var selectedCalls = ArrayList<CallLogEntry>()
    /**
     * Holds positions as values. The remove(position) call in the checkbox handler removes the
     * matching value, not the element at that index.
     */
    var selectedPositions = ArrayList<Int>()
    /**
     * Uses a 12-hour clock with an AM/PM marker in the default locale.
     */
    private val sdf = SimpleDateFormat("dd MMM yyyy, hh:mm aa")

    init {
        // Holds one checked flag per row position, sized when the adapter is built and again when
        // updateCalls replaces the list.
        checkedStates = BooleanArray(calls.size)
    }


    class CallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: RelativeLayout = itemView.findViewById(R.id.rowLayout)
        val icon: ImageView = itemView.findViewById(R.id.callTypeIcon)
        val dateText: TextView = itemView.findViewById(R.id.dateText)
        val durationText: TextView = itemView.findViewById(R.id.durationText)
        val nameText: TextView = itemView.findViewById(R.id.nameText)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        val actionLayout: LinearLayout = itemView.findViewById(R.id.actionLayout)
    }

    /**
     * Zero-pads each unit to two digits and drops leading zero units. For example, 3725 gives 1h
     * 2m 5s, shown as "01h:02m:05s"; 65 gives "01m:05s"; 7 gives "07s".
     */
    fun formatDuration(textView: TextView, duration: Int): String {
        val hours = duration / 3600
        val minutes = (duration % 3600) / 60
        val seconds = duration % 60
        val formattedDuration = when {
            hours > 0 -> String.format("%02dh:%02dm:%02ds", hours, minutes, seconds)
            minutes > 0 -> String.format("%02dm:%02ds", minutes, seconds)
            else -> String.format("%02ds", seconds)
        }

        return formattedDuration
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallViewHolder {
        // Inflating against the parent with attachToRoot false applies the row root's layout_*
        // attributes and leaves attaching to RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycle_item_call_log, parent, false)
        return CallViewHolder(view)
    }

    override fun getItemCount() = calls.size

    override fun onBindViewHolder(holder: CallViewHolder, position: Int) {
        val call = calls[position]
        Log.d("TAG",
            "onBindViewHolder datatime: "+call.date)
        holder.dateText.text = sdf.format(call.date)
        holder.nameText.text = call.displayName
        Log.d(
            "TAG",
            "onBindViewHolder duration: name " + call.name + call.duration + " " + call.type + " pos " + call
        )
        holder.durationText.text =formatDuration(holder.durationText,call.duration)
        // Holders are recycled, so the checkbox state must be restored from checkedStates on every
        // bind rather than kept in the view.
        holder.checkBox.isChecked = checkedStates[position]

        // Visibility is set per bind, which is why the long press and clearSelection call
        // notifyDataSetChanged to switch rows that are already on screen.
        if (selectionMode) {
            holder.actionLayout.visibility = View.GONE
            holder.checkBox.visibility = View.VISIBLE
        } else {
            selectionMode = false
            holder.checkBox.visibility = View.GONE
            holder.actionLayout.visibility = View.VISIBLE
        }

        // All the row listeners are set again on each bind because a recycled holder may now show
        // a different position.
        holder.checkBox.setOnClickListener {

            // The add or remove below follows the new checked state, so a call is only added when
            // its box goes from unchecked to checked.
            checkedStates[position] = (it as CheckBox).isChecked
            if (it.isChecked) {
                selectedCalls.add(call)
                selectedPositions.add(position)
            } else {
                selectedCalls.remove(call)
                selectedPositions.remove(position)
            }
            selectionListener?.onSelectionCountChanged(selectedCalls.size)
        }

        holder.rowLayout.setOnClickListener {
           // Using performClick routes the tap through the checkbox listener above, so the checked
           // flag, both lists and the count stay in step.
           if (selectionMode) holder.checkBox.performClick() else clickListener.onItemClick(it,position)
        }
        holder.actionLayout.setOnClickListener {
            val intent = Intent(context, EditCallsActivity::class.java)

            intent.putExtra("CONTACT_PHOTO_LIST",calls)
            intent.putExtra("CONTACT_PHOTO_URI",calls[position].photoUri)
            intent.putExtra("EDIT_CALL_POSITION",position)
            activityLauncher.launch(intent)
        }

        holder.rowLayout.setOnLongClickListener {

            selectionMode = true
            checkedStates[position] = true
            // Skips the add when the row is already selected, so long-pressing a checked row does
            // not list it twice.
            if (position !in selectedPositions) {
                selectedCalls.add(call)
                selectedPositions.add(position)
            }
            selectionListener?.onSelectionCountChanged(selectedCalls.size)
            notifyDataSetChanged()

            // The lambda returns this Boolean as the long-click result, so the listener decides
            // whether the event is consumed.
            clickListener.onItemLongClick(it,position)
        }

        when {
            // Blocked calls take the missed icon whatever their type. Types not listed show no
            // icon.
            call.isBlocked -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_call_missed_24,null))
            call.type == CallLog.Calls.INCOMING_TYPE -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_call_received_24,null))
            call.type == CallLog.Calls.OUTGOING_TYPE -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_call_made_24,null))
            call.type == CallLog.Calls.MISSED_TYPE -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_call_missed_outgoing_24,null))
            call.type == CallLog.Calls.REJECTED_TYPE -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_call_missed_24,null))
            call.type == CallLog.Calls.BLOCKED_TYPE -> holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.outline_call_missed_24,null))
            else -> holder.icon.setImageDrawable(null)
        }
    }

    /**
     * Leaves selection mode, unchecks every row and empties both lists. Unlike selectAll and
     * deselectAll, it sends no count to the listener.
     */
    fun clearSelection() {
        selectionMode = false

        (0 until itemCount).forEach { i ->
            if (checkedStates[i]) {
                checkedStates[i] = false

            }
        }
        selectedCalls.clear()
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    /**
     * Rebuilds the selection from scratch; with 3 rows, positions become 0, 1 and 2 and the
     * listener receives 3. It leaves selectionMode unchanged.
     */
    fun selectAll() {
        selectedPositions.clear()
        selectedCalls.clear()
        selectedCalls.addAll(calls)
        checkedStates.indices.forEach { i ->
            checkedStates[i] = true
            selectedPositions.add(i)

        }
        selectionListener?.onSelectionCountChanged(selectedPositions.size)
        notifyDataSetChanged()
    }

    /**
     * If newCalls is this same list, clear() empties it before addAll, leaving no rows.
     */
    fun updateCalls(newCalls: ArrayList<CallLogEntry>) {
        calls.clear()
        calls.addAll(newCalls)
        checkedStates = BooleanArray(calls.size)
        selectedCalls.clear()
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    /**
     * Unchecks every row and reports 0, but stays in selection mode, so the checkboxes remain
     * visible.
     */
    fun deselectAll() {
        selectedPositions.clear()
        selectedCalls.clear()
        checkedStates.indices.forEach { i ->
            checkedStates[i] = false

        }
        selectionListener?.onSelectionCountChanged(0)
        notifyDataSetChanged()
    }

    interface SelectionListener {
        fun onSelectionCountChanged(selectedCount: Int)
    }
}
