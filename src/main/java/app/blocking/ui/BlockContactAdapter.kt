/*
 * Shows contacts in a RecyclerView for two host screens and tracks which ones the user has ticked.
 * Three pieces of state are kept in step: checkedStates holds one flag per current position,
 * selectedContacts holds the ticked Contact objects, and selectionMode decides whether rows show a
 * checkbox or the unblock controls. A long press turns selection mode on and rebinds every row,
 * and after that, row taps toggle the checkbox. clearSelection resets all three. Count changes go
 * to the listener given to setSelectionListener, and row taps outside selection mode go to the
 * ContactItemListener.
 */
package app.blocking.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockContactActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities.BlockNumberActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.CircleImageView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import models.Contact
import utils.AppUtils
import listeners.ContactItemListener

class BlockContactAdapter(
    val context: Context,
    var contacts: ArrayList<Contact>,
    var recyclerViewClickListener: ContactItemListener,
    val selectionCountListener: SelectionCountListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds one flag per row position, sized to the list at construction; updateContacts
     * reallocates it whenever the list is replaced, so its length matches contacts.
     */
    var checkedStates: BooleanArray = BooleanArray(contacts.size)
    var selectedIds = ArrayList<Int>()
    /**
     * Holds the ticked contacts in the order they were ticked. Its size is the count sent to the
     * listener, and updateContacts uses it to restore flags after filtering.
     */
    var selectedContacts = ArrayList<Contact>()
    /**
     * When true, rows bound in BlockContactActivity show the checkbox instead of the unblock
     * controls, and row taps toggle the checkbox.
     */
    var selectionMode = false
    /**
     * Receives selection count changes; it stays null until setSelectionListener is called, and
     * counts are not reported before then.
     */
    private var selectionListener: SelectionCountListener? = null

    /** Replaces the list with a filtered one and restores checked flags from the selected contacts. */
    fun updateContacts(filtered: ArrayList<Contact>) {
        // Flags are rebuilt from selectedContacts by contact id, not copied by position, because
        // filtering moves contacts to new positions.
        contacts = filtered
        checkedStates = BooleanArray(contacts.size)
        // For example, if selectedContacts holds the contact with id 7 and that contact is now at
        // position 0 of the filtered list, checkedStates[0] becomes true.
        contacts.indices.forEach { i ->
            checkedStates[i] = selectedContacts.any { it.id == contacts[i].id }
        }
        // Rebinds every row so that visible rows pick up the new flags and text.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

    fun getContact(position: Int): Contact = contacts[position]

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast to ContactViewHolder holds.
        val holder = viewHolder as ContactViewHolder

        holder.nameText.visibility = View.VISIBLE
        holder.nameText.text = contacts[position].name.trim()

        // Checkbox and unblock-control visibility is switched only when the host is
        // BlockContactActivity. The tick is restored from checkedStates because the row view may
        // be recycled from another contact.
        if (context is BlockContactActivity) {
            holder.checkBox.isChecked = checkedStates[position]
            if (selectionMode) {
                holder.unblockLayout.visibility = View.GONE
                holder.checkBox.visibility = View.VISIBLE
            } else {
                selectionMode = false
                holder.unblockLayout.visibility = View.VISIBLE
                holder.checkBox.visibility = View.GONE
            }

        }


        // In the number-block screen, the unblock controls are always shown.
        if (context is BlockNumberActivity) {
            holder.unblockLayout.visibility = View.VISIBLE
        }

        holder.clickArea.setOnClickListener {
            Log.d("TAG", "check 1234567 >>> click")
            // The position captured at bind time picks the contact. A host other than
            // BlockContactActivity is treated as BlockNumberActivity and blocks the tapped contact
            // directly.
            if (context is BlockContactActivity) {
                Log.d("TAG", "check 1234567 >>> BlockContactActivity")
                recyclerViewClickListener.onItemClick(it, position)
            } else {
                Log.d("TAG", "check 1234567 >>> BlockNumberActivity")
                (context as BlockNumberActivity)?.blockContact(contacts[position])
            }
        }

        // Ticking adds the contact to selectedContacts and unticking removes it, and the new size
        // is reported after each change. The flag in checkedStates keeps the box state when the
        // row is rebound.
        holder.checkBox.setOnClickListener {
            checkedStates[position] = (it as CheckBox).isChecked
            if (it.isChecked) {
                selectedContacts.add(contacts[position])
                selectionListener?.onCountChanged(selectedContacts.size)
                Log.d("TAG", "onBindViewHolder: " + selectedContacts.size)

            } else {
                selectedContacts.remove(contacts[position])
                selectionListener?.onCountChanged(selectedContacts.size)
                Log.d("TAG", "onBindViewHolder1: " + selectedContacts.size)
            }
        }


        holder.numberText.text = contacts[position].number
        // A non-empty photo URI is loaded with Glide; otherwise AppUtils.loadAvatar gets the empty
        // URI and the contact's number.
        if (contacts[position].photoUri.length > 0) {
            Glide.with(context).load(contacts[position].photoUri).into(holder.avatar)
        } else {
            AppUtils.loadAvatar(
                context, contacts[position].photoUri, holder.avatar, contacts[position].number
            )
        }

        // Inside selection mode, performClick on the checkbox flips it and runs the checkbox
        // listener above, so ticks from row taps follow the same add/remove path. Outside
        // selection mode, the tap is reported as an item click.
        holder.blockLayout.setOnClickListener {
            if (selectionMode) {
                holder.checkBox.performClick()
            } else {
                Log.d("TAG", "click setOnClickListener >>> 22222")
                recyclerViewClickListener.onItemClick(it, position)
            }
        }

        // A long press starts selection mode and ticks this row. The membership check keeps a
        // repeated long press from adding the same contact twice. notifyDataSetChanged is needed
        // because every row must switch to its checkbox. The result of onItemLongClick is returned
        // as the long-click result.
        holder.blockLayout.setOnLongClickListener {
            selectionMode = true
            checkedStates[position] = true
            if (contacts[position] !in selectedContacts) selectedContacts.add(contacts[position])
            selectionListener?.onCountChanged(selectedContacts.size)
            notifyDataSetChanged()
            recyclerViewClickListener.onItemLongClick(it, position)
        }

    }

    /**
     * Inflates item_block_contact without attaching it, because RecyclerView adds the view to the
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_block_contact, parent, false)
        return ContactViewHolder(view)
    }

    fun setSelectionListener(listener: SelectionCountListener) {
        selectionListener = listener
    }

    /**
     * Looks up the row's views once per inflated item_block_contact layout.
     */
    class ContactViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val blockLayout: LinearLayout = v.findViewById(R.id.item_layout)

        val unblockLayout: LinearLayout = v.findViewById(R.id.action_layout)

        val clickArea: TextView = v.findViewById(R.id.block_button)

        val numberText: TextView = v.findViewById(R.id.primary_text)

        val nameText: TextView = v.findViewById(R.id.secondary_text)

        val avatar: CircleImageView = v.findViewById(R.id.avatar_image)

        val checkBox: CheckBox = v.findViewById(R.id.contact_check_box)
    }

    /**
     * Leaves selection mode, clears every flag and the selected list, then rebinds all rows so the
     * checkboxes hide and the unblock controls return.
     */
    fun clearSelection() {
        selectionMode = false
        for (i in 0..contacts.size - 1) checkedStates[i] = false
        selectedContacts.clear()
        notifyDataSetChanged()
    }

    /**
     * Implemented by the host to show how many contacts are ticked. It is called with the new size
     * after each tick, untick or long press.
     */
    interface SelectionCountListener {
        fun onCountChanged(count: Int)
    }


}
