/*
 * Runs a dialer screen where keypad buttons type into a number field, and every change to that
 * field or to a separate search field filters the loaded contacts into a new list adapter.
 * Contacts come from an asynchronous fetch merged with rows read from a cursor that initViews
 * loads beforehand, and the merge then refreshes the list on the UI thread. Input shaped like a
 * dialer secret code is sent to the system instead of filtering. Two buttons swap between a
 * dialpad layout and a search layout, and isSearchMode records which one is showing so the back
 * action returns to the dialpad first.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import app.blocking.ui.BlockContactAdapter
import analytics.Analytics
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cache.ContactCache
import com.smarttool.commons.views.MyEditText
import com.smarttool.commons.views.MyRecyclerView
import com.smarttool.commons.views.MyTextView
import dialer.CallIntentHelper
import dialer.SpeedDialHelper
import dialer.createKeyEvent
import dialer.typeCharacter
import extensions.CursorFactory
import extensions.hideKeyboard
import extensions.isInvalid
import extensions.visibleIf
import extensions.watchText
import extensions.textOf
import helpers.ContactFetcher
import helpers.ContactHelper
import helpers.PermissionUtils
import listeners.ContactItemListener
import models.Contact
import app.resources.LayoutIds
import app.resources.ViewIds
import speeddial.SpeedDialItem
import utils.AppUtils

/**
 * The suppression covers deprecated platform overrides used below, such as onBackPressed and
 * onActivityResult.
 */
@Suppress("DEPRECATION")
class DialpadActivity : BaseActivity(), ContactItemListener,
    BlockContactAdapter.SelectionCountListener, View.OnClickListener {

    /**
     * The dial field's text drives contact filtering, the empty-field check for speed dial, and
     * the default number for dialNumber.
     */
    private var numberInput: MyEditText? = null
    private var contactList: MyRecyclerView? = null
    private var dialpadContainer: LinearLayout? = null
    private var emptyMessage: MyTextView? = null

    /**
     * Clears only searchInput, never numberInput.
     */
    private var clearButton: ImageView? = null

    /**
     * The cursor is assigned before the contact fetch starts because setContacts reads it when the
     * fetch calls back.
     */
    override fun initViews() {
        if (isInvalid()) return

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        numberInput = findViewById(ViewIds.numberInput)
        contactList = findViewById(ViewIds.contactList)
        dialpadContainer = findViewById(ViewIds.dialpadContainer)
        emptyMessage = findViewById(ViewIds.emptyMessage)

        dialpadLayout = findViewById(ViewIds.dialpadLayout)
        callButton = findViewById(ViewIds.callButton)
        searchInput = findViewById(ViewIds.searchInput)
        addContactButton = findViewById(ViewIds.addContactButton)
        addContactButton?.setOnClickListener(this)
        clearButton = findViewById(ViewIds.clearButton)
        clearButton?.setOnClickListener(this)
        backButton = findViewById(ViewIds.backButton)
        backButton?.setOnClickListener(this)

        // Speed dials are read once here, so later edits to them are not seen by this screen.
        speedDials = SpeedDialHelper.from(this).getSpeedDials()
        cursor = CursorFactory.create(this).loadInBackground()

        val digit0 = findViewById<RelativeLayout>(ViewIds.digit0)
        val digit1 = findViewById<MyTextView>(ViewIds.digit1)
        val digit2 = findViewById<MyTextView>(ViewIds.digit2)
        val digit3 = findViewById<MyTextView>(ViewIds.digit3)
        val digit4 = findViewById<MyTextView>(ViewIds.digit4)
        val digit5 = findViewById<MyTextView>(ViewIds.digit5)
        val digit6 = findViewById<MyTextView>(ViewIds.digit6)
        val digit7 = findViewById<MyTextView>(ViewIds.digit7)
        val digit8 = findViewById<MyTextView>(ViewIds.digit8)
        val digit9 = findViewById<MyTextView>(ViewIds.digit9)
        val digitStar = findViewById<MyTextView>(ViewIds.digitStar)
        val digitHash = findViewById<MyTextView>(ViewIds.digitHash)
        val deleteButton = findViewById<ImageView>(ViewIds.deleteButton)

        // A tap types the character. A long press on 1 to 9 dials that speed-dial slot, and a long
        // press on 0 types '+'. Star and hash have no long-press action.
        digit0.setOnClickListener { appendDigit('0', it) }
        digit1.setOnClickListener { appendDigit('1', it) }
        digit2.setOnClickListener { appendDigit('2', it) }
        digit3.setOnClickListener { appendDigit('3', it) }
        digit4.setOnClickListener { appendDigit('4', it) }
        digit5.setOnClickListener { appendDigit('5', it) }
        digit6.setOnClickListener { appendDigit('6', it) }
        digit7.setOnClickListener { appendDigit('7', it) }
        digit8.setOnClickListener { appendDigit('8', it) }
        digit9.setOnClickListener { appendDigit('9', it) }

        digit1.setOnLongClickListener { dialSpeedDial(1); true }
        digit2.setOnLongClickListener { dialSpeedDial(2); true }
        digit3.setOnLongClickListener { dialSpeedDial(3); true }
        digit4.setOnLongClickListener { dialSpeedDial(4); true }
        digit5.setOnLongClickListener { dialSpeedDial(5); true }
        digit6.setOnLongClickListener { dialSpeedDial(6); true }
        digit7.setOnLongClickListener { dialSpeedDial(7); true }
        digit8.setOnLongClickListener { dialSpeedDial(8); true }
        digit9.setOnLongClickListener { dialSpeedDial(9); true }

        digit0.setOnLongClickListener { appendDigit('+', it); true }
        digitStar.setOnClickListener { appendDigit('*', it) }
        digitHash.setOnClickListener { appendDigit('#', it) }
        // A tap removes a character by dispatching a DEL key event. A long press empties the
        // field, and that change also reaches the text watcher.
        deleteButton.setOnClickListener { deleteLastDigit(it) }
        deleteButton.setOnLongClickListener { clearInput(); true }

        val callNumberButton = findViewById<ImageView>(ViewIds.callNumberButton)
        callNumberButton.setOnClickListener { dialNumber() }

        // Both fields feed handleInput, so the list shows the filter from whichever field changed
        // last.
        numberInput?.watchText { handleInput(it.toString()) }
        numberInput?.requestFocus()
        ContactFetcher(this).fetchContacts(false) { setContacts(it) }
        // Stops the focused dial field from raising the soft keyboard, because its digits come
        // from the on-screen keypad.
        disableSoftKeyboard()

        searchInput?.watchText {
            Analytics.logEvent(this, "FIREBASE_DIALPAD_PAGE_SEARCH")
            handleInput(it)
        }
        Analytics.logEvent(this, "FIREBASE_DIALPAD_PAGE")
    }

    private fun disableSoftKeyboard() {
        numberInput?.setShowSoftInputOnFocus(false)
    }

    /**
     * A secret code ends the method before filtering. Otherwise a contact matches if its name
     * contains the input ignoring case or matchesNumber accepts it. For example, "an" keeps "Dan"
     * and "Anna". Empty input keeps every contact, because every name contains "". A new adapter
     * is built on every call.
     */
    private fun handleInput(input: String) {
        if (handleSecretCode(input)) return

        val hasContactAdapter = contactList!!.adapter is BlockContactAdapter

        filteredContacts = contacts.filter {
            it.name.contains(input, ignoreCase = true) ||
                    it.matchesNumber(input)
        }.toMutableList() as ArrayList<Contact>

        val adapter = BlockContactAdapter(this, filteredContacts, this, this)
        contactList?.adapter = adapter

        emptyMessage?.visibleIf(filteredContacts.isEmpty())
        contactList?.visibleIf(filteredContacts.isNotEmpty())
    }

    // Dialer secret codes have the form *#*#code#*#*
    private fun handleSecretCode(code: String): Boolean {
        // The length check needs at least one character between the 4-character prefix and the
        // 4-character suffix. For example, "*#*#123#*#*" has length 11, and substring(4, 7) gives
        // "123".
        if (code.length > 8 && code.startsWith("*#*#") && code.endsWith("#*#*")) {
            val secretCode = code.substring(4, code.length - 4)
            // As default dialer with the role held, the code goes to TelephonyManager. Without the
            // role, the role is requested and onActivityResult reruns the current input. When not
            // the default dialer, a SECRET_CODE broadcast is sent. Every branch returns true, so
            // the contact list is left as it was.
            if (PermissionUtils.isDefaultDialer()) {
                if (hasDialerRole()) {
                    val manager = getSystemService(TelephonyManager::class.java)
                    manager?.sendDialerSpecialCode(secretCode)
                } else requestDialerRole()
            } else {
                sendBroadcast(
                    Intent(
                        "android.provider.Telephony.SECRET_CODE",
                        Uri.parse("android_secret_code://$secretCode")
                    )
                )
            }
            return true
        }
        return false
    }

    /**
     * The passed list itself becomes contacts, so cursor rows are appended to the caller's list.
     * Sorting happens only when the cursor gave rows. The refresh is posted with runOnUiThread
     * because this callback may arrive off the main thread.
     */
    private fun setContacts(contactsList: ArrayList<Contact>) {
        contacts = contactsList
        val cursorContacts = ContactHelper.readContacts(this, cursor)
        if (cursorContacts.isNotEmpty()) {
            contacts.addAll(cursorContacts)
            contacts.sort()
        }

        runOnUiThread {
            refreshSearch()
        }
    }

    /**
     * When a tel: intent is handled, isDialIntent sets the number field and its watcher filters by
     * itself. Otherwise the full list is shown only if the field is empty, which leaves any typed
     * filter in place.
     */
    private fun refreshSearch() {
        if (!isDialIntent()) {
            if (numberInput?.textOf()!!.isEmpty()) {
                handleInput("")
            }
        }
    }

    /**
     * Hides the keypad and the call button and shows the search layout. showDialpadView sets each
     * of these views the opposite way.
     */
    private fun showSearchView() {
        dialpadContainer?.visibility = View.GONE
        addContactButton?.visibility = View.VISIBLE
        dialpadLayout?.visibility = View.VISIBLE
        callButton?.visibility = View.GONE
        backButton?.visibility = View.GONE
    }

    private fun showDialpadView() {
        hideKeyboard()
        dialpadContainer?.visibility = View.VISIBLE
        addContactButton?.visibility = View.GONE
        dialpadLayout?.visibility = View.GONE
        callButton?.visibility = View.VISIBLE
        backButton?.visibility = View.VISIBLE
    }

    /**
     * v.hideKeyboard is called after each key, as in appendDigit, so pressing a key never leaves
     * the soft keyboard open.
     */
    private fun deleteLastDigit(v: View) {
        numberInput?.dispatchKeyEvent(numberInput?.createKeyEvent(KeyEvent.KEYCODE_DEL))
        v.hideKeyboard()
    }

    private fun clearInput() {
        numberInput?.setText("")
    }

    fun appendDigit(d: Char, v: View?) {
        numberInput?.typeCharacter(d)
        v?.hideKeyboard()
    }

    /**
     * The default value is read from the field when the method is called. An empty number is
     * ignored.
     */
    fun dialNumber(number: String = numberInput!!.textOf()) {
        if (number.isNotEmpty()) CallIntentHelper.dial(this, number)
    }

    /**
     * Speed dial works only while the field is empty. With digits typed, the long press is still
     * consumed but does nothing. The first item with a matching key is used, and only if it is
     * set.
     */
    fun dialSpeedDial(key: Int) {
        val value = numberInput?.textOf()!!
        if (value.isEmpty()) {
            speedDials.firstOrNull { it.key() == key }?.let {
                if (it.isSet()) dialNumber(it.phoneNumber())
            }
        }
    }

    /**
     * Accepts DIAL or VIEW actions carrying tel: data. It decodes the whole string before
     * stripping the scheme, so "tel:%2B15551234" becomes "+15551234". As a side effect it fills
     * the field and puts the cursor at the end.
     */
    fun isDialIntent(): Boolean {
        val action = intent.action
        val data = intent.data

        if (((Intent.ACTION_DIAL == action || Intent.ACTION_VIEW == action) && data != null)) {
            if (intent.dataString?.startsWith("tel:") == true) {
                val number = Uri.decode(intent.dataString)
                val input = number.substringAfter("tel:")
                numberInput?.setText(input)
                numberInput?.setSelection(input.length)
                return true
            }
        }
        return false
    }

    /**
     * Finishes a dialer-role request from handleSecretCode by rerunning the current input once the
     * role is granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode == REQUEST_DIALER_ROLE && hasDialerRole()) {
            handleInput(numberInput!!.textOf())
        }
    }

    /**
     * In search mode, back returns to the dialpad and clears the search text, which also refilters
     * the list. Otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (isSearchMode) {
            isSearchMode = false
            showDialpadView()
            searchInput?.setText(null)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * backButton opens the search layout and its keyboard. addContactButton returns to the dialpad
     * and clears the search. These two handlers and onBackPressed keep isSearchMode in step with
     * the visible layout.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.backButton -> {
                showSearchView()
                showKeyboard()
                isSearchMode = true
                searchInput?.requestFocus()
            }

            ViewIds.addContactButton -> {
                showDialpadView()
                isSearchMode = false
                hideKeyboard()
                searchInput?.setText(null)
            }

            ViewIds.clearButton -> searchInput?.setText(null)
        }
    }

    /**
     * Clears the listeners registered elsewhere so they stop reaching this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ContactCache.listener.setListener(null)
        AppUtils.unregisterListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Drops the activity callback whenever the screen stops, not only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        setActivityCallback(null)
    }

    /**
     * position indexes filteredContacts, the same list given to the current adapter. The contact
     * needs at least one phone number, because first() throws on an empty list.
     */
    override fun onItemClick(view: View, position: Int) {
        println("DialpadActivity.onViewClicked ${filteredContacts[position].phoneNumbers.first()}")
        CallIntentHelper.dial(this, filteredContacts[position].phoneNumbers.first())
    }

    /**
     * Returning false leaves the long click unhandled.
     */
    override fun onItemLongClick(view: View, position: Int): Boolean {
        return false
    }

    override fun onCountChanged(count: Int) {
    }

    override fun initLayout() {
        setContentView(LayoutIds.activityDialpad)
    }

    /**
     * isSearchMode is true while the search layout is shown.
     */
    private var isSearchMode: Boolean = false
    private var cursor: Cursor? = null
    private var backButton: ImageView? = null
    private var callButton: TextView? = null
    private var searchInput: EditText? = null
    private var dialpadLayout: RelativeLayout? = null
    private var addContactButton: TextView? = null
    /**
     * contacts is the merged list of all contacts, and filteredContacts is the subset the adapter
     * currently shows.
     */
    private var contacts: ArrayList<Contact> = arrayListOf()
    private var speedDials: ArrayList<SpeedDialItem> = arrayListOf()
    private var filteredContacts: ArrayList<Contact> = arrayListOf()
}
