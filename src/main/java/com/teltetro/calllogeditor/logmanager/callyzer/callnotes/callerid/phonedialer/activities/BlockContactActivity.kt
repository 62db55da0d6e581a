/*
 * Lists the device's contacts so the user can block one or several of them, and lets them search
 * the list by name. ContactFetcher delivers the contacts to a callback that stores the full list
 * in allContacts and gives BlockContactAdapter a separate copy. The adapter then reports selection
 * counts through onCountChanged, which drives an ActionMode title. Both the block button and a row
 * tap go through a rewarded prompt first: a row then gets a confirmation dialog, while the button
 * blocks every checked row. Each block stores a BlockedContact in BlockRepository, refreshes
 * caller-id data and shows an interstitial, and search mode re-filters allContacts on every edit
 * of the search field.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import app.blocking.ui.BlockContactAdapter
import app.blocking.ui.BlockContactAdapter.SelectionCountListener
import app.resources.DrawableIds
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autodelete.AutoDeleteDialogs
import app.autodelete.AutoDeleteDialogs.ConfirmListener
import helpers.ContactFetcher
import database.BlockRepository
import entities.BlockedContact
import listeners.ContactItemListener
import models.Contact
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.ViewIds
import rewardedads.RewardedFeatures
import rewardedads.RewardedFeatures.RewardCallback
import utils.AppPrefs
import utils.AppUtils
import helpers.InterstitialHelper
import java.util.Locale

/**
 * The activity passes itself as the adapter's listeners and as the click listener of the search
 * toolbar buttons, so row taps, long presses, selection counts and toolbar clicks all arrive in
 * the methods below.
 */
class BlockContactActivity : BaseActivity(), SelectionCountListener,
    View.OnClickListener, ContactItemListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var noContactFound: TextView
    private lateinit var totalContact: TextView
    /**
     * Set to true when the last reported count was positive and to false when it was zero.
     */
    private var hasSelection = false
    private lateinit var actionModeCallback: ContactActionModeCallback
    private lateinit var blockButton: LinearLayout
    private lateinit var inputNumber: LinearLayout
    private var searchButton: ImageView? = null
    private lateinit var progressBar: LinearLayout
    private var titleView: TextView? = null
    private var searchInput: EditText? = null
    private var searchLayout: RelativeLayout? = null
    private var cancelButton: TextView? = null
    private var clearButton: ImageView? = null
    /**
     * Decides what back does: close the search bar, or leave the screen. Only enterSearchMode sets
     * it to true.
     */
    private var isSearchMode = false
    /**
     * Assigned in initViews; RewardUnlockListener reads it to set the block flag, so it must not
     * be touched before initViews runs.
     */
    lateinit var prefs: AppPrefs

    private var selectionBar: RelativeLayout? = null
    /**
     * Non-null while the selection action mode is showing. onCountChanged starts it once, and the
     * callback's onDestroyActionMode sets it back to null so the next count report starts a new
     * one.
     */
    var actionMode: ActionMode? = null
    /**
     * Stays null until the contact callback runs, which is why the block paths check it or assert
     * it.
     */
    private var adapter: BlockContactAdapter? = null
    override fun initLayout() {
        setContentView(LayoutIds.activity_block_contact)
    }

    override fun initViews() {
        setSupportActionBar(findViewById(ViewIds.toolbar))
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which sends it to
        // onBackPressed so it also closes search first.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        blockButton = findViewById(ViewIds.block_button)
        inputNumber = findViewById(ViewIds.input_number)
        progressBar = findViewById(ViewIds.progress_bar)
        totalContact = findViewById(ViewIds.total_contact)
        searchLayout = findViewById(ViewIds.search_layout)
        titleView = findViewById(ViewIds.title_text)
        searchInput = findViewById(ViewIds.search_input)
        cancelButton = findViewById(ViewIds.cancel_button)
        cancelButton?.setOnClickListener(this)
        clearButton = findViewById(ViewIds.clear_button)
        clearButton?.setOnClickListener(this)
        searchButton = findViewById(ViewIds.search_button)
        searchButton?.setOnClickListener(this)
        prefs = AppPrefs(this)
        selectionBar = findViewById(ViewIds.selection_bar)
        noContactFound = findViewById(ViewIds.no_contact_found)
        recyclerView = findViewById(ViewIds.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        // The list views are filled from the fetch callback, not here; until it runs, adapter is
        // null and allContacts is empty.
        loadContacts()
        inputNumber.setOnClickListener(
            View.OnClickListener {
                val intent: Intent = Intent(
                    this@BlockContactActivity,
                    BlockNumberActivity::class.java
                )
                startActivity(intent)
            }
        )

        // The bulk path: if the prompt is continued, RewardUnlockListener calls
        // blockSelectedContacts, which blocks every checked row.
        blockButton.setOnClickListener(View.OnClickListener {
            hideKeyboard()
            RewardedFeatures(this@BlockContactActivity).showRewardedPrompt(
                "REWARDED_FEATURE_2",
                resources.getString(StringIds.reward_prompt_text),
                DrawableIds.reward_prompt_icon,
                RewardUnlockListener(this@BlockContactActivity)
            )
        })
        val input: EditText? = searchInput
        // The watcher fires on every edit, including setText(null) from cancel, clear and back.
        // That gives an empty query, which every name contains, so the adapter goes back to the
        // full list.
        if (input != null) input.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    filterContacts(editable.toString())
                }
            }
        })
        actionModeCallback = ContactActionModeCallback(this, MenuIds.selection_menu)
    }

    /**
     * The action mode starts on the first report and stays open. A count of 3 sets the title to
     * "Selection (3)", while a negative count changes neither the title nor hasSelection.
     */
    override fun onCountChanged(count: Int) {
        Log.d("12", "selectItems12: $count")
        if (actionMode == null) {
            actionMode = startActionMode(actionModeCallback)
        }
        if (count > 0) {
            updateSelectionTitle(count)
            hasSelection = true
        } else if (count == 0) {
            updateSelectionTitle(count)
            hasSelection = false
        }
    }

    /**
     * A long press only shows the selection bar; the adapter handles the checking itself.
     */
    override fun onItemLongClick(view: View, position: Int): Boolean {
        if (selectionBar != null) {
            selectionBar!!.setVisibility(View.VISIBLE)
        }
        return false
    }

    /**
     * A single-row path: the position is later used to index adapter.contacts, which may be the
     * filtered list rather than allContacts.
     */
    override fun onItemClick(view: View, position: Int) {
        hideKeyboard()
        RewardedFeatures(this).showRewardedPrompt(
            "REWARDED_FEATURE_2",
            resources.getString(StringIds.reward_prompt_text),
            DrawableIds.reward_prompt_icon,
            object : RewardCallback {
                override fun onContinue() {
                    showBlockConfirmation(position)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * selectedContacts is only checked for being non-empty; the rows to block are chosen by
     * walking every adapter position and reading checkedStates at that index. When adapter is
     * null, nothing happens and no message is shown.
     */
    fun blockSelectedContacts() {
        if (adapter != null) {
            if (adapter!!.selectedContacts.size > 0) {
                val itemCount: Int = adapter!!.getItemCount()
                for (i in 0 until itemCount) {
                    val isSelected: Boolean = adapter!!.checkedStates.get(i)
                    if (isSelected) {
                        val contact: Contact = adapter!!.getContact(i)
                        blockContact(contact)
                    }
                }
                // Blocked numbers are refreshed once, after every checked row has been stored.
                AppUtils.refreshBlockedNumbers(this)
            } else {
                showMessage(StringIds.no_selection_message)
            }
        }
    }

    /**
     * Stores the trimmed and normalized number but shows the trimmed raw number in the toast, then
     * closes the screen. finish() does not return early, so when this is called from the loop, the
     * remaining checked rows are still blocked.
     */
    fun blockContact(contact: Contact) {
        val normalizedNumber: String =
            AppUtils.normalizeNumber(
                contact.number.trim()
            )
        val item = BlockedContact(
            contact.name,
            contact.lookupKey,
            normalizedNumber
        )
        val repository =
            BlockRepository(this)
        repository.block(item)
        Toast.makeText(
            this,
            contact.number.trim() + " Blocked",
            Toast.LENGTH_SHORT
        ).show()

        // Caller-id data is cleared before it is refreshed, so the refresh starts from an empty
        // state.
        AppUtils.clearCallerId(this)
        AppUtils.refreshCallerId(this)
        InterstitialHelper.showInterstitial(this, 500)
        InterstitialHelper.logEvent("contact_blacklisted")
        finish()
    }

    /**
     * Fills the list from ContactFetcher. With no contacts, it shows the empty message and hides
     * the list; otherwise it sets the total count, the source list and a new adapter.
     */
    fun loadContacts() {
        val contactFetcher =
            ContactFetcher(this)
        contactFetcher.fetchContacts(
            false,
            { allContacts: ArrayList<Contact> ->
                this.runOnUiThread(Runnable {
                    progressBar.setVisibility(View.GONE)
                    if (!allContacts.isEmpty()) {
                        noContactFound.setVisibility(View.GONE)
                        recyclerView.setVisibility(View.VISIBLE)
                        // Renders as ": 42 Contacts", coloured and underlined, for a list of 42.
                        totalContact.setText(
                            Html.fromHtml(
                                ": <font color=\"#1A9991\"><u>" + allContacts.size + " Contacts </u></font> "
                            )
                        )
                        // allContacts stays the full source for filtering. The adapter gets a
                        // different ArrayList object holding the same Contact instances.
                        this.allContacts = allContacts
                        val adapterContacts: ArrayList<Contact> = copyContacts(allContacts)
                        Log.d("TAG", "blockContacts: >> List size " + allContacts.size + " && dummy " + adapterContacts.size)
                        adapter = BlockContactAdapter(
                            this,
                            adapterContacts,
                            this,
                            this
                        )
                        recyclerView.setAdapter(adapter)
                        if (adapter != null) {
                            adapter!!.setSelectionListener(this)
                        }
                    } else {
                        noContactFound.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                })
            })
    }

    /**
     * Empty until the fetch callback runs, so a search typed before then matches nothing and only
     * shows the no-match toast.
     */
    private var allContacts: ArrayList<Contact> = ArrayList<Contact>()

    /**
     * In search mode, the first press closes the bar and clears the text, which restores the full
     * list through the watcher; only a press outside search mode leaves the screen.
     */
    override fun onBackPressed() {
        if (isSearchMode) {
            isSearchMode = false
            exitSearchMode()
            if (searchInput != null) {
                searchInput!!.setText(null)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The view id picks the action: search opens the bar, cancel closes it and clears the text,
     * and clear only empties the text.
     */
    override fun onClick(view: View?) {
        val id: Int? = view?.getId()
        if (id != null && id == ViewIds.search_button) {
            enterSearchMode()
        } else if (id != null && id == ViewIds.cancel_button) {
            exitSearchMode()
            isSearchMode = false
            if (searchInput != null) {
                searchInput!!.setText(null)
            }
        } else if (id != null && id == ViewIds.clear_button) {
            if (searchInput != null) {
                searchInput!!.setText(null)
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Only restores the views and hides the keyboard; callers reset isSearchMode themselves.
     */
    fun exitSearchMode() {
        if (cancelButton != null) {
            cancelButton!!.setVisibility(View.GONE)
        }
        if (searchLayout != null) {
            searchLayout!!.setVisibility(View.GONE)
        }
        if (titleView != null) {
            titleView!!.setVisibility(View.VISIBLE)
        }
        if (searchButton != null) {
            searchButton!!.setVisibility(View.VISIBLE)
        }
        hideKeyboard()
    }

    /**
     * Shows "<prefix> <name> ?" for the contact at this adapter position. The blocking runs in
     * onDecline while onConfirm does nothing. Unlike blockContact, this path keeps the screen open
     * and also enables the block flag, updates caller id and refreshes blocked numbers.
     */
    fun showBlockConfirmation(position: Int) {
        val contactName: String = adapter!!.contacts.get(position).name
        val normalizedNumber =
            AppUtils.normalizeNumber(
                adapter!!.contacts.get(position).number.trim()
            )
        val listener = object : ConfirmListener {
            override fun onConfirm() {
            }

            override fun onDecline(dialog: Dialog?) {
                prefs.setBlockEnabled(true)
                val item: BlockedContact = BlockedContact(
                    adapter!!.contacts.get(position).name,
                    adapter!!.contacts.get(position).lookupKey,
                    normalizedNumber
                )

                val repository =
                    BlockRepository(this@BlockContactActivity)
                repository.block(item)
                Toast.makeText(
                    this@BlockContactActivity,
                    adapter!!.contacts.get(position).number.trim() + " Blocked",
                    Toast.LENGTH_SHORT
                ).show()


                AppUtils.clearCallerId(this@BlockContactActivity)
                AppUtils.refreshCallerId(this@BlockContactActivity)
                AppUtils.updateCallerId(this@BlockContactActivity)
                AppUtils.refreshBlockedNumbers(this@BlockContactActivity)
                // The dialog is closed only after the contact is stored and the caller-id data is
                // updated.
                dialog?.cancel()
                InterstitialHelper.showInterstitial(this@BlockContactActivity, 500)
                InterstitialHelper.logEvent("contact_blacklisted")
            }
        }
        AutoDeleteDialogs.showConfirmDialog(
            this, listener, getResources().getString(StringIds.block_confirm_prefix)
                    + " " + contactName + " ?", "",
            getResources().getString(StringIds.dialog_positive_text),
            getResources().getString(StringIds.dialog_negative_text)
        )
    }

    /**
     * This mirrors exitSearchMode, and it also sets isSearchMode and focuses the field so typing
     * starts filtering at once.
     */
    fun enterSearchMode() {
        if (cancelButton != null) {
            cancelButton!!.setVisibility(View.VISIBLE)
        }
        if (searchLayout != null) {
            searchLayout!!.setVisibility(View.VISIBLE)
        }
        if (titleView != null) {
            titleView!!.setVisibility(View.GONE)
        }
        if (searchButton != null) {
            searchButton!!.setVisibility(View.GONE)
        }
        showKeyboard()

        isSearchMode = true
        if (searchInput != null) {
            searchInput!!.requestFocus()
        }
    }


    /**
     * Run when the action mode is destroyed, so the adapter's checks are cleared and the options
     * menu is rebuilt.
     */
    private fun resetSelection() {
        adapter?.clearSelection()
        invalidateOptionsMenu()
    }


    /**
     * Copies the list shallowly: the new list holds the same Contact objects as the source.
     */
    private fun copyContacts(sourceList: ArrayList<Contact>): ArrayList<Contact> {
        val copy: ArrayList<Contact> = ArrayList()
        copy.clear()
        copy.addAll(sourceList)
        return copy
    }


    private fun updateSelectionTitle(count: Int) {
        if (actionMode != null) {
            actionMode!!.setTitle("Selection ($count)")
        }
    }


    /**
     * Inflates the selection menu given by menuId; no item is handled here, because
     * onActionItemClicked returns false.
     */
    class ContactActionModeCallback(var activity: BlockContactActivity, var menuId: Int) :
        ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean
        {
            mode.getMenuInflater().inflate(menuId, menu)
            // This screen hides these two entries of the shared selection menu
            menu.findItem(ViewIds.action_hidden_first).isVisible = false
            menu.findItem(ViewIds.action_hidden_second).isVisible = false
            return true
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        /**
         * Closing the mode clears the adapter's selection, resets the title to count 0, hides the
         * selection bar and sets actionMode to null, so the next selection opens a fresh mode.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.resetSelection()
            activity.updateSelectionTitle(0)
            if (activity.actionMode != null) {
                activity.actionMode!!.finish()
            }
            if (activity.selectionBar != null) {
                activity.selectionBar!!.setVisibility(View.GONE)
            }
            activity.actionMode = null
        }
    }

    /**
     * Matches by case-insensitive substring on names only, using the default locale; "an" matches
     * "Ann" and "Joan". When nothing matches, the adapter keeps its previous list and a toast is
     * shown instead.
     */
    private fun filterContacts(query: String) {
        val lowerQuery = query.lowercase(Locale.getDefault())
        val filteredList = ArrayList<Contact>()
        for (contact in allContacts) {
            if (contact.name.lowercase(Locale.getDefault()).contains(lowerQuery)) {
                filteredList.add(contact)
            }
        }
        if (filteredList.isEmpty()) {
            Toast.makeText(this, StringIds.no_match_message, Toast.LENGTH_SHORT).show()
        } else {
            if (adapter != null) {
                adapter!!.updateContacts(filteredList)
            }
        }
    }
}
