/*
 * Shows the list of languages and applies the one the user taps to the app's resources. The list
 * labels come from the language_names string array, while onItemClick uses the tapped position as
 * an index into AppUtils.languageCodes, so both arrays must keep the same order. A tap goes
 * through changeLanguage, which restarts the app from SplashActivityV3 only when the language code
 * really differs, and the position is stored through AppPrefs so it can be read back as
 * savedLanguageIndex later.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blocking.ui.IconListAdapter
import listeners.ContactItemListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import utils.AppPrefs
import utils.AppUtils
import java.util.Locale

class LanguageActivity : BaseActivity(), ContactItemListener {
    private lateinit var mRecyclerView: RecyclerView
    private var adapter: IconListAdapter? = null
    private var confirmButton: TextView? = null
    private var doneButton: TextView? = null
    private var selectedIndex:Int? = 0
    private var selectedLanguage:String? = "English(US)"
    private var savedLanguageIndex: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The light status-bar flag asks for dark status icons, which keeps them readable on the
        // white bar that setupStatusBar sets.
        setupStatusBar()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


    }

    fun setupStatusBar() {
        // Translucent status is cleared first because statusBarColor has no effect while that flag
        // is set.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = resources.getColor(R.color.white)
    }

    override fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val prefs = AppPrefs(this)
        // The stored position is read once here, when the views are built.
        savedLanguageIndex = prefs.getLanguageIndex()

        mRecyclerView = findViewById(R.id.rec)
        doneButton?.setTypeface(null, Typeface.BOLD)
        doneButton?.setOnClickListener {
            AppPrefs(this).setLanguageIndex(savedLanguageIndex!!)
            adapter?.notifyDataSetChanged()
            finish()
        }
        LinearLayoutManager(this).orientation = LinearLayoutManager.VERTICAL
        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = mLayoutManager
        // The adapter shows getLanguageNames(), so any position it reports indexes that same
        // array.
        adapter = IconListAdapter(this, getLanguageNames(),this)
        mRecyclerView.adapter = adapter
        confirmButton?.setOnClickListener {
            selectedLanguage?.let {
                changeLanguage(it)
                Toast.makeText(
                    this,
                    "You have selected ${getLanguageNames()[AppPrefs(this).getLanguageIndex()]}",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_language)
    }

    fun changeLanguage(
        language: String,
    ) {
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        // Only a real change of language code triggers a restart; picking the current language,
        // e.g. "en" while the locale is already "en", leaves the configuration and the running
        // activities as they are.
        if (configuration.locale.language != language) {
            configuration.locale = Locale(language)
            resources.updateConfiguration(configuration, displayMetrics)
            // Restarting from the splash screen with CLEAR_TASK and NEW_TASK drops every activity
            // in the task, so each screen is built again under the new configuration.
            val i = Intent(this, SplashActivityV3::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            finish()
            startActivity(i)
        }
    }

    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        // ORing sets the given bits and ANDing with their complement clears only them; e.g. flags
        // 1010 with bits 0010 turned off become 1000, and no other bit changes.
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the attributes back is what makes the window pick up the changed flags.
        win.attributes = winParams
    }

    override fun onItemClick(view: View?, position: Int) {
        // The position is used as an index into the codes list, so it must line up with
        // language_names. finish() inside changeLanguage does not end this method, so the index is
        // still saved and the list refreshed afterwards.
        selectedLanguage = AppUtils.languageCodes.getCodes()[position]
        selectedIndex = position
        changeLanguage(selectedLanguage!!)
        val prefs = AppPrefs(this)
        prefs.setLanguageIndex(position)

        adapter?.notifyDataSetChanged()
    }

    override fun onItemLongClick(view: View?, position: Int): Boolean {
        // Returning false leaves long presses unhandled.
        return false
    }

    fun getLanguageNames():Array<String>
    {
        return resources.getStringArray(R.array.language_names)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen without storing anything.
        if (item.itemId == android.R.id.home)
        {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
