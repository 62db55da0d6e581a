/*
 * Shows a list of titled icons and ticks the row whose index matches the saved value from
 * AppPrefs.getLanguageIndex. Titles come from the given list, and icons come from a fixed array of
 * eleven drawables matched by position. Row taps are passed to the ContactItemListener with the
 * row position.
 */
package app.blocking.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.AppPrefs
import listeners.ContactItemListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R

class IconListAdapter(
    val context: Context,
    val list: Array<String>,
    val recyclerViewClickListener: ContactItemListener
) : RecyclerView.Adapter<IconListAdapter.IconViewHolder>() {

    /**
     * Builds a new array on each call. Entry i is the icon for row i, so only positions 0 to 10
     * have an icon.
     */
    fun getIconResources(): Array<Int> {
        return arrayOf(
            R.drawable.app_icon_1,
            R.drawable.app_icon_2,
            R.drawable.app_icon_3,
            R.drawable.app_icon_4,
            R.drawable.app_icon_5, R.drawable.app_icon_6, R.drawable.app_icon_7, R.drawable.app_icon_8,
            R.drawable.app_icon_9,
            R.drawable.app_icon_10,
            R.drawable.app_icon_11
        )
    }


    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        Log.d("TAG", "onBindViewHolder: " + position)
        holder.titleView.text = list[position]
        // The position indexes both the title list and the icon array; for example, row 2 shows
        // list[2] with app_icon_3.
        holder.iconView.setImageResource(getIconResources()[position])
        // Preferences are read on every bind, so a changed saved index shows on the next rebind.
        var appPrefs: AppPrefs = AppPrefs(context)
        // Both branches show the checkbox and differ only in the ticked state, so one row is
        // ticked when the saved index is within the list.
        if (appPrefs.getLanguageIndex() == position) {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = true
        } else {
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = false
        }

        // Reports the row position only; the adapter does not move the tick itself.
        holder.rowLayout.setOnClickListener {
            recyclerViewClickListener.onItemClick(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_app_icons, parent, false)
        return IconViewHolder(view)
    }

    /**
     * Holds the views of one inflated item_app_icons row.
     */
    class IconViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.icon_title)
        val iconView: ImageView = v.findViewById(R.id.icon_image)
        val rowLayout: RelativeLayout = v.findViewById(R.id.item_layout)
        val checkBox: CheckBox = v.findViewById(R.id.icon_check_box)
    }

}
