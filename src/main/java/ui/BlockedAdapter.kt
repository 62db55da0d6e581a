package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import listeners.ContactItemListener
import models.BlockedDetail
import java.text.DateFormat
import java.util.Date

/**
 * The blocked calls of one number, newest first; a long press starts selecting rows to delete.
 */
class BlockedAdapter(
    private val context: Context,
    private val items: ArrayList<BlockedDetail>,
    private val itemListener: ContactItemListener
) : RecyclerView.Adapter<BlockedAdapter.Holder>() {
    private var selection = BooleanArray(items.size)
    private var selectionMode = false
    private var listener: Listener? = null

    val selectedItems: List<BlockedDetail> get() = items.filterIndexed { i, _ -> selection[i] }

    interface Listener {
        fun onSelectionCountChanged(count: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.primary_text)
        val time: TextView = view.findViewById(R.id.secondary_text)
        val checkBox: CheckBox = view.findViewById(R.id.check_box)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun getSelection(): BooleanArray = selection

    fun getItem(position: Int): BlockedDetail = items[position]

    fun clearSelection() {
        selectionMode = false
        selection.fill(false)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_blocked_detail, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.number.text = item.number
        holder.time.text = DateFormat.getDateTimeInstance().format(Date(item.time))
        holder.checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = selection[position]
        holder.checkBox.setOnClickListener {
            selection[position] = holder.checkBox.isChecked
            listener?.onSelectionCountChanged(selection.count { it })
        }
        holder.itemView.setOnClickListener {
            if (selectionMode) holder.checkBox.performClick() else itemListener.onItemClick(it, position)
        }
        holder.itemView.setOnLongClickListener {
            selectionMode = true
            selection[position] = true
            notifyDataSetChanged()
            itemListener.onItemLongClick(it, position)
        }
    }
}
