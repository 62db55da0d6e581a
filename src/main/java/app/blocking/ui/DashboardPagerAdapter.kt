/*
 * Supplies the dashboard tab fragments to a ViewPager and routes per-tab actions to the matching
 * fragment. Each fragment is created once, when the adapter is built, and getItem returns those
 * same instances. As a result, refresh, search and click calls reach the fragments the pager
 * shows. Tab positions are fixed: 0 is the log manager, 1 is the block list and 2 is the call log
 * fragment.
 */
package app.blocking.ui

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.calllog.ui.CallLogFragment
import app.block.ui.BlockListFragment
import fragments.CallerFragment as LogManagerFragment

class DashboardPagerAdapter(
    fm: FragmentManager,
    private val tabCount: Int
) : FragmentPagerAdapter(fm, tabCount) {

    private val autoFragment = CallLogFragment()
    private val logManagerFragment = LogManagerFragment()
    private val callerFragment = BlockListFragment()

    /**
     * Any position other than 0 or 1 returns the call log fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> logManagerFragment
            1 -> callerFragment
            else -> autoFragment
        }
    }

    override fun getCount(): Int = tabCount

    /**
     * Reloads the log manager and caller tabs.
     */
    fun reloadAll() {
        logManagerFragment.refreshData()
        callerFragment.enableSwipeRefresh()
    }


    fun reloadLogManager() {
        logManagerFragment.refreshData()
    }

    /**
     * Binds the activity to the auto tab.
     */
    fun handleAutoTab(position: Int, activity: Activity) {
        // Only tab 2 binds the activity; other positions are ignored.
        if (position == 2) {
            autoFragment.bindActivity(activity)
        }
    }

    /**
     * Routes a search query to the fragment of the given tab.
     */
    fun searchTab(context: Context, position: Int, query: String) {
        Log.d("TAG", "searchRecordings: "+position)
        // Each search logs an analytics event named for its tab, then hands the query to that tab.
        // The block list runs the query through its SearchTask, and positions outside 0 to 2 do
        // nothing.
        when (position) {
            0 ->{
                Analytics.logEvent(context, "Dashboard_Search_Click_For_Log_Manager")
                logManagerFragment.search(query)
            }
            1 -> {
                Analytics.logEvent(context, "Dashboard_Search_Click_For_Caller")
                BlockListFragment.SearchTask(callerFragment, query).execute()

            }
            2 -> {
                Analytics.logEvent(context, "Dashboard_Search_Click_For_Auto")
                autoFragment.filterLogs(query)
            }
        }
    }

    /**
     * Forwards a view click to the log manager tab.
     */
    fun handleLogManagerView(position: Int, view: View) {
        // Clicks are forwarded only when the current position is the log manager tab.
        if (position == 0) {
            logManagerFragment.onViewClicked(view)
        }

    }

}
