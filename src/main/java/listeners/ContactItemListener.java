/*
 * Callback for taps and long presses on list rows, identified by adapter position.
 */
package listeners;

import android.view.View;

/**
 * Clicks on a row of a contact, call or block list.
 */
public interface ContactItemListener {
    /**
     * position indexes the adapter's current, possibly filtered, list.
     */
    void onItemClick(View view, int position);

    /** Returns whether the long press was consumed. */
    boolean onItemLongClick(View view, int position);
}
