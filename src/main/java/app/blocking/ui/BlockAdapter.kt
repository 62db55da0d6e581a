/*
 * Binds BlockedContact rows and keeps a selection mode with one flag per position in
 * selectionStates. Outside selection, a row shows its unblock action, which asks the fragment to
 * confirm unblocking that position. Inside selection, the check box shows and the unblock action
 * hides. A long press turns selection on, checks that row and redraws everything; after that, a
 * row tap clicks its check box. Each check-box change reports the number of checked flags to
 * SelectionCountListener.
 */
package app.blocking.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.block.ui.BlockListFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import entities.BlockedContact
import listeners.ContactItemListener

/**
 * The block list's rows: name and number with an unblock action; a long press starts selecting
 * rows for unblocking several at once.
 */
class BlockAdapter(
    private val fragment: BlockListFragment,
    private val context: Context,
    private var items: ArrayList<BlockedContact>,
    private val listener: ContactItemListener
) : RecyclerView.Adapter<BlockAdapter.Holder>() {
    /**
     * Sized to the item count; setItems replaces the flags together with the items, so their
     * indexes stay aligned.
     */
    private var selectionStates = BooleanArray(items.size)
    /**
     * Set only by a long press and cleared only by clearSelection; setItems leaves it as it is.
     */
    private var selectionMode = false
    private var countListener: SelectionCountListener? = null

    interface SelectionCountListener {
        fun onCountChanged(count: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.primary_text)
        val number: TextView = view.findViewById(R.id.secondary_text)
        val unblock: TextView = view.findViewById(R.id.unblock_button)
        val checkBox: CheckBox = view.findViewById(R.id.check_box)
    }

    fun setSelectionCountListener(listener: SelectionCountListener) {
        countListener = listener
    }

    fun setItems(list: ArrayList<BlockedContact>) {
        items = list
        selectionStates = BooleanArray(list.size)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): BlockedContact = items[position]

    /**
     * Returns the live array rather than a copy, so a caller's changes show up in the rows.
     */
    fun getSelectionStates(): BooleanArray = selectionStates

    /**
     * Pairs each item with the flag at its index; with flags [true, false, true] it returns items
     * 0 and 2.
     */
    fun getSelectedItems(): List<BlockedContact> = items.filterIndexed { i, _ -> selectionStates[i] }

    fun clearSelection() {
        selectionMode = false
        // The array keeps its size here; only setItems resizes it.
        selectionStates.fill(false)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_blocked_number, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A contact with an empty name shows its number in both text views.
        holder.name.text = item.name.ifEmpty { item.number }
        holder.number.text = item.number
        holder.checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        holder.unblock.visibility = if (selectionMode) View.GONE else View.VISIBLE
        holder.checkBox.isChecked = selectionStates[position]
        // Listeners are set again on every bind because holders are reused, and each must act on
        // the position it now shows.
        holder.unblock.setOnClickListener { fragment.confirmUnblockAt(position) }
        holder.checkBox.setOnClickListener {
            // The check box has already flipped by the time its click listener runs, so its new
            // state is copied into the flag.
            selectionStates[position] = holder.checkBox.isChecked
            countListener?.onCountChanged(selectionStates.count { it })
        }
        holder.itemView.setOnClickListener {
            // performClick flips the check box and runs its listener, so a row tap updates the
            // flag and the count just as a check-box tap does.
            if (selectionMode) holder.checkBox.performClick() else listener.onItemClick(it, position)
        }
        holder.itemView.setOnLongClickListener {
            selectionMode = true
            selectionStates[position] = true
            notifyDataSetChanged()
            countListener?.onCountChanged(selectionStates.count { it })
            // The lambda returns onItemLongClick's result, which decides whether the long press is
            // consumed.
            listener.onItemLongClick(it, position)
        }
    }
}
