package listeners

import android.view.View

/** Taps on a list's rows: [view] is the row, or the child view within it that was tapped. */
interface RecyclerItemClickListener {
    fun onItemClick(view: View?, position: Int)

    fun onItemLongClick(view: View?, position: Int)
}
