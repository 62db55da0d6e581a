/*
 * Keeps two selection records side by side: selectionStates has one flag per position, and
 * selectedItems holds the chosen FileBackUpList objects. toggle is the only place that changes
 * both, and it then reports the selected count. updateItems and resetSelectionStates rebuild the
 * flags to match the current list size. A long press outside selection turns on selecting, and the
 * full redraw that follows makes every bound row show its check box.
 */
package adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList
import listeners.RecyclerItemClickListener
import java.util.Collections

/**
 * The backup files of the list it is given: that list is kept and updateItems refills it, so the
 * caller's list and the adapter's positions stay the same. A tap on a row or on
 * its restore text goes to the click listener with the tapped view; a long press starts selection,
 * after which taps select and unselect rows.
 */
class BackupFileAdapter(
    private val context: Context,
    private val items: ArrayList<FileBackUpList>,
    private val clickListener: RecyclerItemClickListener,
    private val adapterListener: BackupAdapterListener
) : RecyclerView.Adapter<BackupFileAdapter.ViewHolder>() {

    interface BackupAdapterListener {
        /** The list now holds [count] backups. */
        fun onCountChanged(count: Int)
    }

    /** One flag per item, at the item's position: whether it is selected. */
    var selectionStates = ArrayList<Boolean>()
        /**
         * Only resetSelectionStates replaces this list and toggle flips entries in place, so
         * callers can read the flags but cannot assign a new list.
         */
        private set
    /**
     * Holds the selected items in the order they were tapped. updateItems empties it, but
     * resetSelectionStates on its own does not.
     */
    val selectedItems = ArrayList<FileBackUpList>()
    /**
     * While true, row taps toggle the row instead of reaching the click listener, and
     * onBindViewHolder shows the check box.
     */
    private var selecting = false
    private var selectionListener: ((Int) -> Unit)? = null

    init {
        // Sizes the flags to the initial items, so onBindViewHolder can index selectionStates by
        // position from the very first bind.
        resetSelectionStates()
    }

    /** A copy of the items, in their order. */
    fun getItems(): ArrayList<FileBackUpList> = ArrayList(items)

    fun updateItems(newItems: ArrayList<FileBackUpList>) {
        items.clear()
        items.addAll(newItems)
        // Selection is dropped before the flags are rebuilt for the new size; with three new
        // items, selectionStates becomes three false flags and selecting turns off.
        clearSelectedItems()
        resetSelectionStates()
        adapterListener.onCountChanged(items.size)
        // A full redraw is used because the row count and every row's check box may have changed.
        notifyDataSetChanged()
    }

    /** [listener] gets the number of selected backups after each change. */
    fun setOnSelectionChangeListener(listener: (Int) -> Unit) {
        selectionListener = listener
    }

    fun clearSelectedItems() {
        selectedItems.clear()
    }

    /** Unselects every item and ends selection. */
    fun resetSelectionStates() {
        // Collections.nCopies returns an immutable list, so it is copied into an ArrayList whose
        // entries toggle can set.
        selectionStates = ArrayList(Collections.nCopies(items.size, false))
        selecting = false
    }

    private fun toggle(position: Int) {
        selectionStates[position] = !selectionStates[position]
        // remove drops the first equal item; FileBackUpList does not override equals, so this
        // matches the very same object that was added.
        if (selectionStates[position]) selectedItems.add(items[position]) else selectedItems.remove(items[position])
        notifyItemChanged(position)
        // Runs after both records have changed, so the listener gets the new count, for example 2
        // after a second row is selected.
        selectionListener?.invoke(selectedItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(LayoutIds.backupFileItem, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameText.text = item.fileName
        // dateTime is in milliseconds and is shown on a 12-hour clock with an AM/PM marker.
        holder.dateText.text = DateFormat.format("dd MMM yyyy, hh:mm a", item.dateTime)
        holder.checkBox.visibility = if (selecting) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = selectionStates[position]
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(ViewIds.nameText)
        val dateText: TextView = view.findViewById(ViewIds.dateText)
        val checkBox: CheckBox = view.findViewById(ViewIds.checkBox)

        init {
            view.setOnClickListener {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // position even after rows have moved.
                if (selecting) toggle(adapterPosition) else clickListener.onItemClick(it, adapterPosition)
            }
            view.setOnLongClickListener {
                if (selecting) {
                    toggle(adapterPosition)
                } else {
                    // Selection is switched on before the toggle, so the pressed row becomes the
                    // first selected item; the full redraw then shows check boxes on every row.
                    selecting = true
                    toggle(adapterPosition)
                    notifyDataSetChanged()
                    clickListener.onItemLongClick(it, adapterPosition)
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
            // The restore text reaches onItemClick even while selecting, where a tap on the row
            // itself would toggle it instead.
            view.findViewById<View>(ViewIds.restoreActionText).setOnClickListener {
                clickListener.onItemClick(it, adapterPosition)
            }
        }
    }
}
