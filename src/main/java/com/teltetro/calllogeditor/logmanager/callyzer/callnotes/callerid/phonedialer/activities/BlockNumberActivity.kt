/*
 * Runs a block-number screen where the user builds a number from a country code field and a number
 * field on an on-screen dialpad, or picks one from a searchable contact list, and then blocks it.
 * The block button checks the input and opens a rewarded prompt. Its BlockConfirmCallback
 * normalizes the number and starts a BlockTask with the activity, and onContactBlockResult saves
 * the BlockedContact and closes the screen. The fields selectedName, selectedId and numberToBlock
 * carry state between these steps. The country code field always restarts with a '+', which
 * afterTextChanged colors differently from the digits.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import app.blocking.ui.BlockContactAdapter
import database.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import dialpad.KeyEventHelper
import entities.BlockedContact
import extensions.CursorFactory
import extensions.cleanNumber
import extensions.hideKeyboard
import extensions.textOrNull
import extensions.visibleIf
import extensions.watchText
import helpers.ContactFetcher
import helpers.ContactHelper
import interfaces.ContactBlockListener
import listeners.ContactItemListener
import models.Contact
import rewardedads.RewardedFeatures
import utils.AppPrefs
import utils.AppUtils
import utils.BlockTask
import helpers.InterstitialHelper
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.smarttool.commons.views.MyEditText
import com.smarttool.commons.views.MyTextView

class BlockNumberActivity : BaseActivity(), ContactItemListener, ContactBlockListener, View.OnClickListener,
    BlockContactAdapter.SelectionCountListener, TextWatcher {
    var hashKey: MyTextView? = null
    var backspaceButton: ImageView? = null
    var blockLayout: LinearLayout? = null
    var contactsList: RecyclerView? = null
    var dialpadLayout: LinearLayout? = null
    var noContactsView: MyTextView? = null
    var contactsLayout: RelativeLayout? = null
    var cancelButton: TextView? = null
    var clearButton: ImageView? = null
    /**
     * True only while the search bar replaces the dialpad; onBackPressed uses it to leave search
     * mode instead of closing the screen.
     */
    var isSearching = false
    lateinit var pref: AppPrefs
    /**
     * Holds the colored copy of the country code. initTextWatcher replaces it with an empty
     * builder each time the '+' is retyped, so it matches the field only while characters are
     * appended one at a time.
     */
    var spannableBuilder: SpannableStringBuilder? = null
    /**
     * Read by loadContacts, so it must be assigned before the contact fetch delivers its results.
     */
    var cursor: Cursor? = null
    var searchButton: ImageView? = null
    var titleView: TextView? = null
    var searchEditText: EditText? = null
    var zeroKey: RelativeLayout? = null
    var oneKey: MyTextView? = null
    var twoKey: MyTextView? = null
    var threeKey: MyTextView? = null
    var fourKey: MyTextView? = null
    var fiveKey: MyTextView? = null
    var sixKey: MyTextView? = null
    var sevenKey: MyTextView? = null
    var eightKey: MyTextView? = null
    var nineKey: MyTextView? = null
    var numberInput: MyEditText? = null
    var countryCodeInput: MyEditText? = null
    var starKey: MyTextView? = null
    /**
     * Full contact list that filterContacts searches. filteredContacts is the subset currently
     * bound to the adapter, and item positions index into it.
     */
    var allContacts = ArrayList<Contact>()
    var filteredContacts = ArrayList<Contact>()
    var selectedName = ""
    var selectedId = ""


    override fun initLayout() {
        setContentView(R.layout.activity_block_dialer)
    }

    override fun onCountChanged(count: Int) {
    }

    /**
     * Recolors the newly typed last character and appends it to spannableBuilder, then writes the
     * builder back into the field. For example, typing '+', '9', '1' gives "+91" with a green '+'.
     * The watcher is detached during the write-back so the setText does not trigger this method
     * again.
     */
    override fun afterTextChanged(s: Editable) {
        if (!s.isEmpty()) {
            countryCodeInput?.removeTextChangedListener(this)
            val lastChar = s.toString().substring(s.length - 1)
            val spannableString = SpannableString(lastChar)
            val color = if (lastChar == "+") {
                Color.parseColor("#00BB74")
            } else {
                Color.parseColor("#202020")
            }
            val colorSpan = ForegroundColorSpan(color)
            spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableBuilder?.append(spannableString)
            countryCodeInput?.text = spannableBuilder
            countryCodeInput?.setSelection(countryCodeInput?.getText()?.length ?: 0)
            countryCodeInput?.addTextChangedListener(this)
        }
    }


    override fun onItemLongClick(view: View?, position: Int): Boolean {
        return false
    }

    /**
     * Country code plus number, built when the block button is tapped. BlockConfirmCallback later
     * replaces it with its normalized form.
     */
    var numberToBlock = ""
    /**
     * Fills the number field with the tapped contact's first number, or an empty string if it has
     * none. It remembers the name and id so the saved BlockedContact is linked to that contact.
     */
    override fun onItemClick(view: View?, position: Int) {
        selectedName = filteredContacts[position].name
        selectedId = filteredContacts[position].id
        numberInput?.setText(filteredContacts[position].phoneNumbers.firstOrNull() ?: "")
    }

    /**
     * The number was built from the country code and number fields and then normalized. A new
     * entry finishes the activity, while a duplicate only shows a toast and leaves the screen
     * open.
     */
    override fun onContactBlockResult(contactExists: Boolean, number: String) {
        // selectedId and selectedName come from the last tapped contact. They stay empty strings
        // when the number was typed by hand, and typing, deleting or clearing in the number field
        // resets them.
        if (!contactExists) {
            // Save blocked contact
            BlockRepository(this).block(
                BlockedContact(
                    selectedName,
                    selectedId,
                    numberToBlock
                )
            )
            Toast.makeText(this, "$numberToBlock Blocked", Toast.LENGTH_SHORT).show()
            AppUtils.refreshBlockedNumbers(this)
            AppUtils.endCall(this)
            finish()
        } else {
            Toast.makeText(this, "$numberToBlock Contact already exist", Toast.LENGTH_SHORT).show()
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // On return from request 1005, the list is filtered again with the number field's text,
        // but only once permissions are held.
        if (requestCode == 1005 && hasRequiredPermissions()) {
            numberInput?.let { textOrNull(it)?.let { query -> filterContacts(query) } }
        }
    }


    override fun onBackPressed() {
        if (isSearching) {
            isSearching = false
            showDialpadMode()
            searchEditText?.setText(null)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Search mode hides the dialpad and title and shows the contact list with the system
            // keyboard.
            R.id.search_button -> {
                showSearchMode()
                showKeyboard()
                isSearching = true
                searchEditText?.requestFocus()
            }

            R.id.cancel_button -> {
                showDialpadMode()
                isSearching = false
                hideKeyboard()
                searchEditText?.setText(null)
            }

            // Clearing the text fires the watchText listener, which filters again with an empty
            // query.
            R.id.clear_button -> {
                searchEditText?.setText(null)
            }
        }
    }

    override fun initViews() {
        // -------------------------
        // TOOLBAR
        // -------------------------
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)// Show back arrow

        // -------------------------
        // UI ELEMENTS
        // -------------------------
        contactsLayout = findViewById(R.id.main_content)



        titleView = findViewById(R.id.title)
        searchEditText = findViewById(R.id.search_edittext)
        cancelButton = findViewById(R.id.cancel_button)
        contactsList = findViewById(R.id.list_contacts)


        blockLayout = findViewById(R.id.block_layout)
        // KEYPAD BUTTONS
        zeroKey = findViewById(R.id.zero)
        oneKey = findViewById(R.id.one)
        twoKey = findViewById(R.id.two)
        threeKey = findViewById(R.id.three)
        fourKey = findViewById(R.id.four)
        fiveKey = findViewById(R.id.five)
        sixKey = findViewById(R.id.six)
        sevenKey = findViewById(R.id.seven)
        eightKey = findViewById(R.id.eight)
        nineKey = findViewById(R.id.nine)
        starKey = findViewById(R.id.star)
        hashKey = findViewById(R.id.hash)
        backspaceButton = findViewById(R.id.dialpad_backspace)
        numberInput = findViewById(R.id.dialpad_input)
        countryCodeInput = findViewById(R.id.country_code_input)
        dialpadLayout = findViewById(R.id.dialpadLayout)

        noContactsView = findViewById(R.id.no_contacts_view)

        // -------------------------
        // OTHER
        // -------------------------

        cancelButton?.setOnClickListener(this)

        clearButton = findViewById(R.id.clear_button)
        clearButton?.setOnClickListener(this)

        searchButton = findViewById(R.id.search_button)
        searchButton?.setOnClickListener(this)

        this.pref = AppPrefs(this)

        // The cursor is obtained here, before fetchContacts below, because loadContacts merges the
        // cursor's contacts into the fetched list.
        cursor = CursorFactory.create(this).loadInBackground()


        // Focuses the country code field and types its leading '+' before any key listener is
        // attached.
        requestNumberFocus()

        // -------------------------
        // CLICK LISTENERS
        // -------------------------
        zeroKey?.setOnClickListener { appendDigit('0') }
        oneKey?.setOnClickListener { appendDigit('1') }
        twoKey?.setOnClickListener { appendDigit('2') }
        threeKey?.setOnClickListener { appendDigit('3') }
        fourKey?.setOnClickListener { appendDigit('4') }
        fiveKey?.setOnClickListener { appendDigit('5') }
        sixKey?.setOnClickListener { appendDigit('6') }
        sevenKey?.setOnClickListener { appendDigit('7') }
        eightKey?.setOnClickListener { appendDigit('8') }
        nineKey?.setOnClickListener { appendDigit('9') }

        // A long press on 0 types '+', as on a phone dialpad.
        zeroKey?.setOnLongClickListener { appendDigit('+'); true }
        starKey?.setOnClickListener { appendDigit('*') }
        hashKey?.setOnClickListener { appendDigit('#') }

        backspaceButton?.setOnClickListener { deleteLastChar(it) }
        // A long press empties both fields, and clearInput then restores the '+'.
        backspaceButton?.setOnLongClickListener { clearInput(); true }

        // LOAD CONTACTS
        ContactFetcher(this).fetchContacts(false) { loadContacts(it) }


        // The system keyboard is suppressed on both fields so input comes only from the on-screen
        // keys.
        disableSoftInput()


        // Disable keyboard
        numberInput?.showSoftInputOnFocus = false
        blockLayout?.setOnClickListener {
            // The country code must be longer than one character, meaning more than the bare '+'
            // (for example "+9"). The combined string must also be at least 5 characters long, so
            // "+91" with "12" passes but "+91" with "1" does not.
            if ((countryCodeInput?.length() ?: 0) > 1) {
                numberToBlock = "${countryCodeInput?.text}${numberInput?.text}"
                if (numberToBlock.isNotEmpty()) {
                    if (numberToBlock.length >= 5) {
                        RewardedFeatures(this).showRewardedPrompt(
                            "REWARDED_FEATURE_2",
                            getString(R.string.tool_block_calls),
                            R.drawable.premium_tools,
                            BlockConfirmCallback(this)
                        )
                    } else {
                        Toast.makeText(this, "Add Valid Number", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "First Add Number", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Please Add Country Code", Toast.LENGTH_SHORT).show()
            }
        }

        // Each change in the search box filters the list again with the new text.
        searchEditText?.watchText { filterContacts(it) }
    }

    /* SEARCH FILTER */

    fun filterContacts(query: String) {
        val isAlreadyFiltered = contactsList?.adapter is BlockContactAdapter

        // A contact is kept if matchesQuery accepts it, or if its id, cleaned and with keypad
        // letters mapped to digits, starts with the query. The result is then ordered so that
        // contacts matched by matchesQuery come first.
        val filtered = allContacts.filter {
            it.matchesQuery(query) ||
                    PhoneNumberUtils.convertKeypadLettersToDigits(it.id.cleanNumber())
                        .startsWith(query, ignoreCase = true)
        }.sortedWith(ContactComparator(query))

        filteredContacts = ArrayList(filtered)
        // A new adapter is built on every call with the activity as both listeners, so onItemClick
        // positions refer to this filteredContacts list.
        val adapter = BlockContactAdapter(this, filteredContacts, this, this)
        contactsList?.adapter = adapter

        // Only one of the empty-state text and the list is shown at a time.
        noContactsView?.visibleIf(filteredContacts.isEmpty())
        contactsList?.visibleIf(filteredContacts.isNotEmpty())
    }

    /* --------------------------------------------------------
       MODE SWITCHING (Dialer vs Search)
       -------------------------------------------------------- */
    private fun showSearchMode() {
        dialpadLayout?.visibility = View.GONE
        cancelButton?.visibility = View.VISIBLE
        contactsLayout?.visibility = View.VISIBLE
        titleView?.visibility = View.GONE
        searchButton?.visibility = View.GONE
    }

    /**
     * Hides the keyboard first and then reverses every visibility change made by showSearchMode.
     */
    private fun showDialpadMode() {
        hideKeyboard()
        dialpadLayout?.visibility = View.VISIBLE
        cancelButton?.visibility = View.GONE
        contactsLayout?.visibility = View.GONE
        titleView?.visibility = View.VISIBLE
        searchButton?.visibility = View.VISIBLE
    }

    fun disableSoftInput() {
        countryCodeInput?.showSoftInputOnFocus = false
        numberInput?.showSoftInputOnFocus = false
    }

    /**
     * The watcher and the '+' are applied only if the field actually got focus. The watcher gets a
     * fresh builder, so the typed '+' becomes its first character.
     */
    fun requestNumberFocus() {
        countryCodeInput?.requestFocus()
        if (countryCodeInput?.isFocused == true) {
            initTextWatcher(countryCodeInput!!)
            countryCodeInput?.let { KeyEventHelper.typeChar(it, '+') }

        }
    }

    /**
     * Sends the key to the country code field while it has focus, and otherwise to the number
     * field. Typing in the number field clears the remembered contact, so a hand-edited number is
     * saved without a name or id.
     */
    fun appendDigit(digit: Char) {
        if (countryCodeInput?.isFocused == true) {
            countryCodeInput?.let { KeyEventHelper.typeChar(it, digit) }
        } else {
            numberInput?.isFocused
            numberInput?.let { KeyEventHelper.typeChar(it, digit) }
            selectedName = ""; selectedId = ""
        }
    }

    /**
     * The watcher is detached before clearing so the empty text is not recolored. Because the
     * country code is then empty, requestNumberFocus reattaches the watcher and types '+' again.
     */
    fun clearInput() {
        countryCodeInput?.removeTextChangedListener(this)
        numberInput?.setText("")
        selectedName = ""; selectedId = ""
        countryCodeInput?.setText("")
        if (countryCodeInput?.length() == 0) {
            requestNumberFocus()
        }
    }

    fun initTextWatcher(editText: EditText) {
        spannableBuilder = SpannableStringBuilder()
        editText.addTextChangedListener(this)
    }

    /**
     * Sends a DEL key event to whichever field has focus, building the event from the number field
     * in both cases. The watcher is detached first so the shortened text is not re-appended to
     * spannableBuilder.
     */
    fun deleteLastChar(view: View) {
        countryCodeInput?.removeTextChangedListener(this)
        if (numberInput != null && numberInput?.isFocused == true) {
            val event = numberInput?.let { KeyEventHelper.createKeyEvent(it, KeyEvent.KEYCODE_DEL) }
            numberInput?.dispatchKeyEvent(event)
            selectedName = ""; selectedId = ""
        }
        if (countryCodeInput != null && countryCodeInput?.isFocused == true) {
            val event = if (numberInput != null) {

                numberInput?.let { KeyEventHelper.createKeyEvent(it, KeyEvent.KEYCODE_DEL) }
            } else {
                null
            }
            countryCodeInput?.dispatchKeyEvent(event)
        }
        hideKeyboard(view)
        // If the deletion emptied the country code, the '+' is typed again with a fresh builder.
        // For example, deleting from "+" leaves "" and then immediately restores "+".
        if (countryCodeInput?.length() == 0) {
            requestNumberFocus()
        }
    }

    /**
     * Blocks a contact directly using its first phone number after normalization. The contact
     * needs at least one number, because first() throws on an empty list. Unlike
     * onContactBlockResult, this does not check for an existing entry and does not close the
     * screen.
     */
    fun blockContact(contact: Contact) {
        val number = AppUtils.normalizeNumber(contact.phoneNumbers.first())
        BlockRepository(this).block(BlockedContact(contact.name, contact.id, number))
        Toast.makeText(this, "${contact.phoneNumbers.first()} Blocked", Toast.LENGTH_SHORT).show()
        AppUtils.refreshCallLogs(this)
        AppUtils.refreshBlockedNumbers(this)
        AppUtils.endCall(this)
    }

    /* --------------------------------------------------------
       LOAD CONTACTS FROM DATABASE
       -------------------------------------------------------- */
    fun loadContacts(loadedContacts: ArrayList<Contact>) {
        // allContacts takes the passed list itself, and the cursor's contacts are appended to it.
        // Sorting by Contact's natural order happens only when the cursor added something.
        allContacts = loadedContacts
        val cursorContacts = ContactHelper.readContacts(this, cursor)

        if (cursorContacts.isNotEmpty()) {
            allContacts.addAll(cursorContacts)
            allContacts.sort()

        }
    }

    /* --------------------------------------------------------
       PRIORITY SORT: contacts matching the query come first
       -------------------------------------------------------- */
    class ContactComparator(private val filter: String) : Comparator<Contact> {
        /**
         * compareValues orders false before true, so a contact that matchesQuery accepts sorts
         * ahead of one that matched only through its id. sortedWith is stable, so contacts within
         * each group keep their original order.
         */
        override fun compare(first: Contact, second: Contact): Int {
            val firstIsNumber = !first.matchesQuery(filter)
            val secondIsNumber = !second.matchesQuery(filter)
            return compareValues(firstIsNumber, secondIsNumber)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar back arrow goes through onBackPressed, so in search mode it also returns to
        // the dialpad.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    class BlockConfirmCallback(
        private val activity: BlockNumberActivity
    ) : RewardedFeatures.RewardCallback {

        override fun onCancel() {
            // nothing if user cancels
        }

        /**
         * The blocking preference is turned on first. The activity is passed to BlockTask twice,
         * and it implements ContactBlockListener, whose onContactBlockResult saves the entry. The
         * interstitial is then requested with a 500 delay and the event is logged.
         */
        override fun onContinue() {
            activity.pref.setBlockEnabled(true)

            activity.numberToBlock = AppUtils.normalizeNumber(activity.numberToBlock)
            BlockTask(activity, activity, activity.numberToBlock).execute()

            AppUtils.refreshCallLogs(activity)
            AppUtils.refreshContacts(activity)

            InterstitialHelper.showInterstitial(activity, 500)
            InterstitialHelper.logEvent("contact_blacklisted")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
