/*
 * Hosts BlockFragment under a toolbar that switches between a title view and a search bar, and
 * forwards whatever is typed to the fragment's search. searchActive records which mode is showing:
 * the search icon enters search mode, while Cancel, Back or the toolbar's up arrow leave it, clear
 * the query and bring back the title. Back closes the screen only when search is not active.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.block.ui.BlockListFragment as BlockFragment
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R

class ShowFragmentActivity : BaseActivity(), View.OnClickListener {
    private var currentFragment: Fragment? = null
    private var searchIcon: ImageView? = null
    private var titleText: TextView? = null
    private var searchEditText: EditText? = null
    private var headerLayout: RelativeLayout? = null
    private var cancelButton: TextView? = null
    private var clearIcon: ImageView? = null
    private var searchActive: Boolean = false
    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The fragment is kept in currentFragment so the text watcher can reach it without looking
        // it up in the fragment manager.
        currentFragment = BlockFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment!!).commit()

        titleText = findViewById(R.id.title)
        headerLayout = findViewById(R.id.headerLayout)
        searchEditText = findViewById(R.id.search)
        cancelButton = findViewById(R.id.cancelButton)
        cancelButton?.setOnClickListener(this)
        clearIcon = findViewById(R.id.clearIcon)
        clearIcon?.setOnClickListener(this)
        searchIcon = findViewById(R.id.search_icon)
        searchIcon?.setOnClickListener(this)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field also arrives here, with empty text, so leaving search passes
                // an empty query to search; an analytics event is logged on every change, clears
                // included.
                s ?: return

                // The type check limits the cast and the search call to a BlockFragment.
                currentFragment.takeIf { it is BlockFragment }?.apply {
                    Analytics.logEvent(this@ShowFragmentActivity,"CALL_BLOCKER_SEARCH")
                    (this as BlockFragment).search(s.toString())
                }
            }
        })
    }

    private fun showSearchMode() {
        cancelButton?.visibility = View.VISIBLE
        headerLayout?.visibility = View.VISIBLE
        titleText?.visibility = View.GONE
        searchIcon?.visibility = View.GONE
    }

    private fun showTitleMode() {
        cancelButton?.visibility = View.GONE
        headerLayout?.visibility = View.GONE
        titleText?.visibility = View.VISIBLE
        searchIcon?.visibility = View.VISIBLE
    }

    override fun initLayout() {
        setContentView(R.layout.show_fragment)
    }

    override fun onBackPressed() {
        // Back first leaves search mode; only a later press, with search inactive, closes the
        // activity.
        if (searchActive) {
            searchActive = false
            showTitleMode()
            searchEditText?.setText(null)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Header and keyboard are switched before the flag is set and the field takes focus.
            R.id.search_icon -> {
                showSearchMode()
                showKeyboard()
                searchActive = true
                searchEditText?.requestFocus()
            }

            R.id.cancelButton -> {
                showTitleMode()
                searchActive = false
                hideKeyboard()
                searchEditText?.setText(null)
            }
            // Clearing empties the query but keeps search mode open, unlike Cancel.
            R.id.clearIcon -> {
                searchEditText?.setText(null)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it also exits search mode before closing the
        // screen.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
