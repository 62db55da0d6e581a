/*
 * Adds a new row to the device call log or edits existing rows through the call-log content
 * provider. initViews binds the views, the shared calendar and the resolver, then takes either the
 * add path (setupNewRecord, saveNewCall, addCallRecord) or the edit path (setupEditMode, then
 * setupUpdateAll or setupSingleSave). The date and time pickers write into the shared calendar,
 * and callDate is read from it just before a single-row write. Every write first needs
 * READ_CALL_LOG and WRITE_CALL_LOG and a rewarded prompt. A write that completes sets result 1009,
 * broadcasts REFRESH_LIST, shows an interstitial and closes the screen.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.CircleImageView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import extensions.TimeFormatter
import extensions.watchText
import rewardedads.RewardedFeatures
import app.model.CallLogEntry as RecentCall
import utils.AppUtils
import helpers.InterstitialHelper

/**
 * Screen for one call-log row or a list of rows. All of its state is held in the nullable view
 * fields and in the calendar and callDate pair declared at the end of the class.
 */
class EditCallsActivity : BaseActivity() {

    /**
     * Binds views by id before any listener is set. The setup method called at the end reads
     * calendar and resolver, and both are assigned here first. phoneInput and numberInput are
     * found by the same id, so they are one edit text under two names: text set through one is
     * read through the other.
     */
    override fun initViews() {
        phoneInput = findViewById(R.id.number_input)
        back = findViewById(R.id.back_icon)
        imageView = findViewById(R.id.photo_view)
        typeIcon = findViewById(R.id.type_icon)
        numberInput = findViewById(R.id.number_input)
        typeGroup = findViewById(R.id.type_group)
        incomingRadio = findViewById(R.id.radio_incoming)
        outgoingRadio = findViewById(R.id.radio_outgoing)
        missedRadio = findViewById(R.id.radio_missed)
        rejectedRadio = findViewById(R.id.radio_rejected)
        detailsLayout = findViewById(R.id.details_layout)
        titleText = findViewById(R.id.title_text)
        subtitleText = findViewById(R.id.subtitle_text)
        contactButton = findViewById(R.id.contact_button)
        dateView = findViewById(R.id.date_view)
        timeView = findViewById(R.id.time_view)
        nameText = findViewById(R.id.text_name)
        headerLayout = findViewById(R.id.header_layout)
        addLayout = findViewById(R.id.add_layout)
        durationLayout = findViewById(R.id.duration_layout)
        durationLabel = findViewById(R.id.duration_label)
        cancelButton = findViewById(R.id.cancel_button)
        saveButton = findViewById(R.id.save_button)
        updateAllButton = findViewById(R.id.update_all_button)
        closeButton = findViewById(R.id.close_button)
        updateAllLayout = findViewById(R.id.update_all_layout)
        updateAllNote = findViewById(R.id.text_update_all_note)
        hourInput = findViewById(R.id.hour_input)
        minuteInput = findViewById(R.id.minute_input)
        secondInput = findViewById(R.id.second_input)
        // The calendar starts at the current moment. In edit mode setupEditMode moves it to the
        // call's date, and the pickers only change some of its fields.
        calendar = Calendar.getInstance()
        resolver = contentResolver
        addContactIcon = findViewById(R.id.add_contact)

        // Back calls hideKeyboard with the tapped view, then finishes without writing anything.
        back.setOnClickListener {
            hideKeyboard(it)
            finish()
        }
        // Duration Validations
        with(hourInput) {
            // Recolours the hour field from the block given to watchText. A value above 59 gets
            // the first colour, and a value of 0 to 59 or an empty field gets the second. This
            // only marks the field: saveNewCall and saveEditedCall check the 59 limit again before
            // writing. Hours share the same 59 cap as minutes and seconds.
            this?.watchText {
                if (this?.text?.toString()?.isNotEmpty() == true) {
                    if ((this?.text?.toString()?.toInt() ?: 0) > 59) {
                        this?.setTextColor(Color.parseColor("#FD3030"))
                    } else {
                        this?.setTextColor(Color.parseColor("#202020"))
                    }
                } else {
                    this?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        with(minuteInput) {
            // Same rule as the hour field, applied to minutes. For example, typing 75 marks the
            // field and typing 45 restores the normal colour.
            this?.watchText {
                if (this?.text?.toString()?.isNotEmpty() == true) {
                    if ((this?.text?.toString()?.toInt() ?: 0) > 59) {
                        this?.setTextColor(Color.parseColor("#FD3030"))
                    } else {
                        this?.setTextColor(Color.parseColor("#202020"))
                    }
                } else {
                    this?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        with(secondInput) {
            // Same rule for seconds. An empty field keeps the normal colour, but both save paths
            // still refuse it with "Please Enter All Fields".
            this?.watchText {
                if (this?.text?.toString()?.isNotEmpty() == true) {
                    if ((this?.text?.toString()?.toInt() ?: 0) > 59) {
                        this?.setTextColor(Color.parseColor("#FD3030"))
                    } else {
                        this?.setTextColor(Color.parseColor("#202020"))
                    }
                } else {
                    this?.setTextColor(Color.parseColor("#202020"))
                }
            }
        }

        // Opens the system contact picker. The chosen contact comes back in onActivityResult under
        // pickContactRequest, which fills the name label and the number field.
        addContactIcon?.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(intent, pickContactRequest)
            InterstitialHelper.onExternalActivityLaunched()
        }

        // IS_TYPE_NEW_RECORD set to true selects the add screen. When it is absent or false, the
        // screen expects the edit extras that setupEditMode reads.
        if (intent.getBooleanExtra("IS_TYPE_NEW_RECORD", false)) {
            setupNewRecord()
        } else {
            setupEditMode()
        }

    }

    /**
     * Only sets the layout. The view lookups in initViews need this layout in place before
     * findViewById can find anything.
     */
    override fun initLayout() {
        setContentView(R.layout.activity_edit_calls)
    }


    /**
     * Prepares the add screen: hides the header and type icon, shows the add and details sections,
     * and wires the contact, date, time, type, save and cancel controls. This code checks no
     * radio, so if none is checked, addCallRecord stores the row as outgoing.
     */
    private fun setupNewRecord() {
        headerLayout?.visibility = View.GONE
        typeIcon?.visibility = View.GONE
        addLayout?.visibility = View.VISIBLE
        detailsLayout?.visibility = View.VISIBLE
        contactButton?.text = "Add to Contact"
        nameText?.text = "Unknown"
        titleText?.text = "Add New Call Record"
        subtitleText?.text = "Add a dummy call record"

        contactButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.drawable.ic_add_contact), null, null, null
        )

        // When a number is entered, looks it up among contacts. A match opens that contact for
        // editing, and no match opens a new-contact form prefilled with the number. Both use
        // request code 1011, which neither branch of onActivityResult matches, so nothing is read
        // back from these screens.
        contactButton?.setOnClickListener {
            when {
                phoneInput?.text.toString().isNotEmpty() && phoneInput?.text?.toString() != null -> {
                    val existingContactId: String? =
                        numberInput?.text?.toString()?.let { contactIdForNumber(it) }

                    // edit existing contact
                    if (existingContactId != null) {
                        val editContactIntent = Intent(Intent.ACTION_EDIT).apply {
                            data = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI,
                                existingContactId
                            )

                        }
                        startActivityForResult(editContactIntent, 1011)
                    } else {
                        // add new contact
                        val intent = Intent(Intent.ACTION_INSERT)
                        intent.type = "vnd.android.cursor.dir/contact"
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneInput?.text.toString())
                        startActivityForResult(intent, 1011)
                    }
                }

                else -> {
                    Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        // The time picker opens at the calendar's current hour and minute, and setting a time
        // changes only those two fields. callDate is not touched here; it is taken from the
        // calendar when saving. The false argument asks for a 12-hour picker, while the label is
        // written in 24-hour HH:mm, so 2:05 PM shows as 14:05.
        timeView?.setOnClickListener {
            val timeSetListener =
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minuteOfHour ->
                    calendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    calendar?.set(Calendar.MINUTE, minuteOfHour)
                    val time = calendar?.time?.let {
                        SimpleDateFormat(
                            "HH:mm",
                            Locale.getDefault()
                        ).format(it)
                    }
                    timeView?.text = time
                }
            val hour = calendar!![Calendar.HOUR_OF_DAY]
            val min = calendar!![Calendar.MINUTE]
            TimePickerDialog(this, timeSetListener, hour, min, false).show()
        }
        // Changes the year, month and day of the same calendar, keeping the chosen time, and
        // stores the result in callDate at once. The month is zero-based as in Calendar, so
        // picking March passes 2, and the label is formatted as yyyy-MM-dd.
        dateView?.setOnClickListener {
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    calendar?.set(Calendar.YEAR, year)
                    calendar?.set(Calendar.MONTH, month)
                    calendar?.set(Calendar.DAY_OF_MONTH, day)
                    callDate = calendar?.timeInMillis
                    val date = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(
                        Date(
                            callDate ?: 0L
                        )
                    )
                    dateView?.text = date
                }
            val year = calendar!![Calendar.YEAR]
            val month = calendar!![Calendar.MONTH]
            val day = calendar!![Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(
                this,
                dateSetListener,
                year,
                month,
                day
            )
            // On the add screen, days after the present moment cannot be picked. The edit screen's
            // date picker sets no upper limit.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }
        // Shows the duration fields for the first two children of the group and hides them for the
        // third and fourth. This goes by child position, not by id, so reordering the radios in
        // the layout changes which types get a duration. Any other index, such as -1 when no child
        // matches, leaves visibility unchanged.
        typeGroup?.setOnCheckedChangeListener { group, checkedId ->
            val btn = typeGroup?.findViewById<View>(checkedId)
            when (typeGroup?.indexOfChild(btn)) {
                0, 1 -> {
                    durationLabel?.visibility = View.VISIBLE
                    durationLayout?.visibility = View.VISIBLE
                }
                2, 3 -> {
                    durationLabel?.visibility = View.GONE
                    durationLayout?.visibility = View.GONE
                }
            }
        }
        // Saving needs both call-log permissions. Without them, the permission request is made and
        // nothing is saved, so the user must tap save again after granting. With them, the
        // rewarded prompt runs first, and only onContinue calls saveNewCall with the tapped view;
        // cancelling does nothing.
        saveButton?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val rewarded = RewardedFeatures(this)
                rewarded.showRewardedPrompt("REWARDED_FEATURE_3",getString(R.string.rewarded_feature_message), R.drawable.ic_reward, object : RewardedFeatures.RewardCallback {
                    override fun onContinue() {
                        saveNewCall(it)
                    }

                    override fun onCancel() {
                    }

                })
            } else {
                requestCallLogPermission()
                return@setOnClickListener
            }
        }
        // Cancel closes the screen without writing.
        cancelButton?.setOnClickListener { finish() }
    }

    /** Edit mode shows the call's type and its save buttons instead of the add-record ones. */
    private fun setupViews() {
        headerLayout?.visibility = View.VISIBLE
        typeIcon?.visibility = View.VISIBLE
        addLayout?.visibility = View.GONE
        titleText?.text = "Edit Call Record"
    }

    /**
     * Fills the edit screen from the list in CONTACT_PHOTO_LIST and the index in
     * EDIT_CALL_POSITION, which is 0 when absent. The list must hold a row at that index. The same
     * list is later passed to the save handlers, which address rows by their id.
     */
    private fun setupEditMode() {
        setupViews()
        val dataList: ArrayList<RecentCall> =
            intent.getSerializableExtra("CONTACT_PHOTO_LIST") as ArrayList<RecentCall>
        editPosition = intent.getIntExtra("EDIT_CALL_POSITION", 0)
        photoUri = intent.getStringExtra("CONTACT_PHOTO_URI") ?: ""
        // Picks the photo. A non-empty CONTACT_PHOTO_URI is loaded directly. Otherwise, a row with
        // a name and a number not starting with "+" goes to AppUtils.loadAvatar with its own
        // photoUri and name. Anything else gets the placeholder drawable.
        if (photoUri.isNotEmpty() && photoUri != "") {
            Glide.with(this).load(photoUri).into(imageView)
        } else if (dataList[editPosition].name.isNotEmpty() && !dataList[editPosition].number.startsWith(
                "+"
            )
        ) {
            AppUtils.loadAvatar(this, dataList[editPosition].photoUri, imageView, dataList[editPosition].name)
        } else {
            Glide.with(this).load(R.drawable.ic_placeholder_avatar).into(imageView)
        }
        // Missed and rejected hide the duration fields. Any other type leaves every radio
        // unchecked and the type icon unloaded.
        when (dataList[editPosition].type) {
            CallLog.Calls.INCOMING_TYPE -> {
                Glide.with(this).load(R.drawable.ic_incoming_call).into(typeIcon!!)
                incomingRadio?.isChecked = true
            }
            CallLog.Calls.OUTGOING_TYPE -> {
                Glide.with(this).load(R.drawable.ic_outgoing_call).into(typeIcon!!)
                outgoingRadio?.isChecked = true
            }
            CallLog.Calls.MISSED_TYPE -> {
                Glide.with(this).load(R.drawable.ic_missed_call).into(typeIcon!!)
                missedRadio?.isChecked = true
                durationLabel?.visibility = View.GONE
                durationLayout?.visibility = View.GONE
            }
            CallLog.Calls.REJECTED_TYPE -> {
                Glide.with(this).load(R.drawable.ic_rejected_call).into(typeIcon!!)
                rejectedRadio?.isChecked = true
                durationLabel?.visibility = View.GONE
                durationLayout?.visibility = View.GONE
            }
        }
        // displayNumber is the formatted number and displayName is the stored name. They are
        // compared below and in the contact button, where equal values mean the call has no saved
        // contact name.
        displayNumber = AppUtils.formatNumber(dataList[editPosition].number)
        displayName = dataList[editPosition].name
        callDate = dataList[editPosition].date
        // Moves the calendar to the call's own time, so the pickers open on it and a save with no
        // changes writes the original date back. The row's date must be non-null here.
        calendar?.timeInMillis = callDate!!
        val date =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dataList[editPosition].date)
        val time =
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(dataList[editPosition].date)
        dateView?.text = date
        timeView?.text = time
        nameText?.text = displayName
        numberInput?.setText(displayNumber)

        // When the name equals the formatted number, the button offers to add a contact; otherwise
        // it keeps the layout's text.
        if (displayName == displayNumber) {
            contactButton?.text = "Add to Contact"
        }

        // Parses the formatted duration back into the three fields. An 8-character string is read
        // as hours, minutes and seconds; any other length is read as minutes and seconds, with
        // hours set to 00. For example, 01:02:03 fills 1, 2 and 3, and 00:45 fills 00 hours, 00
        // minutes and 45 seconds. A zero part shows as 00, and any other part shows without
        // leading zeros.
        val duration = TimeFormatter.formatDuration(dataList[editPosition].duration)

        if (duration.length == 8) {
            val durPart = duration.split(":")
            val hours = durPart[0].toInt()
            val minutes = durPart[1].toInt()
            val seconds = durPart[2].toInt()
            hourInput?.setText(if (hours == 0) "00" else hours.toString())
            minuteInput?.setText(if (minutes == 0) "00" else minutes.toString())
            secondInput?.setText(if (seconds == 0) "00" else seconds.toString())
            Log.d("TAG", "chchhch: >>>>>>> 1111111")
        } else {
            val durPart = duration.split(":")
            val minutes = durPart[0].toInt()
            val seconds = durPart[1].toInt()
            hourInput?.setText("00")
            minuteInput?.setText(if (minutes == 0) "00" else minutes.toString())
            secondInput?.setText(if (seconds == 0) "00" else seconds.toString())
            Log.d("TAG", "chchhch: >>>>>>> 222222")
        }

        // When the name differs from the number, the entered number is looked up: a match opens
        // that contact for editing, and no match shows "Contact Not Found!". When they are equal,
        // a new-contact form opens with the entered number, and a failure to start it is caught
        // and reported with a toast. Neither branch waits for a result.
        contactButton?.setOnClickListener {
            if (displayName != displayNumber) {
                when {
                    phoneInput?.text.toString().isNotEmpty() && phoneInput?.text?.toString() != null -> {
                        val existingContactId: String? =
                            numberInput?.text?.toString()?.let { contactIdForNumber(it) }

                        // edit existing contact
                        if (existingContactId != null) {
                            val intent = Intent(Intent.ACTION_EDIT)
                            intent.data = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI,
                                existingContactId
                            )
                            startActivity(intent)
                        } else {
                            Toast.makeText(this, "Contact Not Found!", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    else -> {
                        Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                Log.d("TAG", "checkIng Contacts: if block")

            } else {
                val number = phoneInput?.text.toString()
                when {
                    number.isNotEmpty() -> {
                        try {
                            val insertIntent = Intent(
                                Intent.ACTION_INSERT
                            )
                            insertIntent.type = "vnd.android.cursor.dir/contact"
                            insertIntent.putExtra("phone", number)
                            startActivity(insertIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(this, "Unable To Complete Action", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    else -> {
                        Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                Log.d("TAG", "checkIng Contacts: else block")

            }


        }
        // Same time picker as on the add screen, here starting from the call's stored time.
        timeView?.setOnClickListener {
            val timeSetListener =
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minuteOfHour ->
                    calendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    calendar?.set(Calendar.MINUTE, minuteOfHour)
                    val time = calendar?.time?.let {
                        SimpleDateFormat(
                            "HH:mm",
                            Locale.getDefault()
                        ).format(it)
                    }
                    timeView?.text = time
                }
            val hour = calendar!![Calendar.HOUR_OF_DAY]
            val min = calendar!![Calendar.MINUTE]
            TimePickerDialog(this, timeSetListener, hour, min, false).show()
        }
        // Same date handling as on the add screen, but without the upper limit on the date.
        dateView?.setOnClickListener {
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    calendar?.set(Calendar.YEAR, year)
                    calendar?.set(Calendar.MONTH, month)
                    calendar?.set(Calendar.DAY_OF_MONTH, day)
                    callDate = calendar?.timeInMillis
                    val date = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(
                        Date(
                            callDate ?: 0L
                        )
                    )
                    dateView?.text = date
                }
            val year = calendar!![Calendar.YEAR]
            val month = calendar!![Calendar.MONTH]
            val day = calendar!![Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(
                this,
                dateSetListener,
                year,
                month,
                day
            )
            datePickerDialog.show()
        }
        // Same position-based duration toggle as on the add screen.
        typeGroup?.setOnCheckedChangeListener { group, checkedId ->
            val btn = typeGroup?.findViewById<View>(checkedId)
            when (typeGroup?.indexOfChild(btn)) {
                0, 1 -> {
                    durationLabel?.visibility = View.VISIBLE
                    durationLayout?.visibility = View.VISIBLE
                }
                2, 3 -> {
                    durationLabel?.visibility = View.GONE
                    durationLayout?.visibility = View.GONE
                }
            }
        }

        // CHANGE_ALL_CALLS selects bulk mode: the details section is hidden, and the update-all
        // button rewrites the number of every row in the list. Otherwise, the same button saves
        // all fields of only the row at editPosition.
        if (intent.getBooleanExtra("CHANGE_ALL_CALLS", false)) {
            detailsLayout?.visibility = View.GONE
            updateAllNote?.visibility = View.VISIBLE
            updateAllLayout?.visibility = View.VISIBLE
            setupUpdateAll(dataList)
        } else {
            setupSingleSave(dataList)
        }
        // Close finishes the screen without writing.
        closeButton?.setOnClickListener { finish() }
    }

    // Method to update the call number for a given call ID
    private fun updateCallNumber(callId: String) {
        // Create content values to hold the new number
        val values = ContentValues().apply {
            // Writes only the NUMBER column of the row whose id is appended to
            // CallLog.Calls.CONTENT_URI, so no selection is needed. The value is read from the
            // number field each time, so every row in a bulk pass gets the same number.
            put(CallLog.Calls.NUMBER, numberInput?.text?.toString())
        }

        // Create the URI for the specific call record
        val callUri: Uri =
            CallLog.Calls.CONTENT_URI.buildUpon().appendPath(callId).build()

        // Perform the update
        resolver?.update(callUri, values, null, null)
    }

    /**
     * Rewrites the number of every row in dataList, in list order, on an IO coroutine. The inner
     * job is joined, so the UI steps start only after the last row is written. An empty number
     * field stops the task with a toast before any write.
     */
    private fun updateAllContactTask(view: View, dataList: ArrayList<RecentCall>) {
        when {
            phoneInput?.text?.toString()?.isNotEmpty() == true -> {
                CoroutineScope(Dispatchers.IO).launch {
                    launch {
                        for (position in dataList.indices) {
                            Log.d("TAG", "updateAllContacts: >>> ${dataList.size} >> $position")
                            val callId = dataList[position].id.toString()
                            updateCallNumber(
                                callId
                            )
                        }
                    }.join()

                    // Switches to Main, because the keyboard, toast, result, broadcast,
                    // interstitial and finish all act on the activity.
                    withContext(Dispatchers.Main) {
                        hideKeyboard(view)
                        Toast.makeText(
                            this@EditCallsActivity,
                            "Updated Successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        setResult(1009)
                        val refreshCallLogs = Intent("REFRESH_LIST")
                        refreshCallLogs.putExtra("listRefresh", true)
                        LocalBroadcastManager.getInstance(this@EditCallsActivity)
                            .sendBroadcast(refreshCallLogs)
                        InterstitialHelper.showInterstitial(this@EditCallsActivity, 500)
                        finish()
                    }

                }
            }

            else -> {
                Toast.makeText(this@EditCallsActivity, "Please Enter Number", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }

    /**
     * Bulk-mode click. If either call-log permission is missing, it requests them and stops.
     * Otherwise it shows the rewarded prompt and runs updateAllContactTask only on continue.
     */
    private fun setupUpdateAll(dataList: ArrayList<RecentCall>) {
        updateAllButton?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val rewarded = RewardedFeatures(this)
                rewarded.showRewardedPrompt("REWARDED_FEATURE_3",getString(R.string.rewarded_feature_message), R.drawable.ic_reward, object : RewardedFeatures.RewardCallback {
                    override fun onContinue() {
                        updateAllContactTask(it, dataList)
                    }

                    override fun onCancel() {
                    }

                })
            } else {
                requestCallLogPermission()
                return@setOnClickListener
            }

        }
    }

    /**
     * Single-row mode puts its handler on updateAllButton, the same view that bulk mode uses.
     * After the same permission check and rewarded prompt, it runs saveEditedCall.
     */
    private fun setupSingleSave(dataList: ArrayList<RecentCall>) {
        updateAllButton?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val rewarded = RewardedFeatures(this)
                rewarded.showRewardedPrompt("REWARDED_FEATURE_3",getString(R.string.rewarded_feature_message), R.drawable.ic_reward, object : RewardedFeatures.RewardCallback {
                    override fun onContinue() {
                        saveEditedCall(it, dataList)
                    }

                    override fun onCancel() {
                    }

                })
            } else {
                requestCallLogPermission()
                return@setOnClickListener
            }

        }
    }

    /**
     * Writes number, type, duration and date to the row at editPosition. It then sets result 1009,
     * broadcasts REFRESH_LIST, shows the interstitial and finishes.
     */
    fun updateCallRecord(dataList: ArrayList<RecentCall>, overrideDuration: Boolean) {
        // When overrideDuration is true, the duration is 0 seconds. Otherwise the three fields are
        // converted with toSeconds; for example, 0, 2 and 30 give 150. The fields must hold whole
        // numbers here, and saveEditedCall checks that they are non-empty and at most 59 before
        // calling.
        val durTemp = when (overrideDuration) {
            true -> 0L
            false -> {
                if (hourInput?.text?.toString() != null && minuteInput?.text?.toString() != null && secondInput?.text?.toString() != null) {
                    toSeconds(
                        hourInput!!.text.toString().toInt(),
                        minuteInput!!.text.toString().toInt(),
                        secondInput!!.text.toString().toInt()
                    )
                } else {
                    null
                }
            }
        }

        // The type follows the first checked radio in the order outgoing, incoming, missed,
        // rejected. Outgoing is used when none is checked.
        val callType: Int = when {
            outgoingRadio?.isChecked == true -> {
                CallLog.Calls.OUTGOING_TYPE
            }
            incomingRadio?.isChecked == true -> {
                CallLog.Calls.INCOMING_TYPE
            }
            missedRadio?.isChecked == true -> {
                CallLog.Calls.MISSED_TYPE
            }
            rejectedRadio?.isChecked == true -> {
                CallLog.Calls.REJECTED_TYPE
            }
            else -> {
                CallLog.Calls.OUTGOING_TYPE
            }
        }

        val values = ContentValues().apply {
            put(CallLog.Calls.NUMBER, numberInput?.text?.toString())
            put(CallLog.Calls.TYPE, callType)
            // DURATION is written on every update: 0 for missed and rejected calls (overrideDuration)
            // and for a zero entry, otherwise the entered time.
            if (durTemp != null) {
                put(CallLog.Calls.DURATION, durTemp)
            }
            put(CallLog.Calls.DATE, callDate)
        }

        // Addresses the row by the id of the list entry at editPosition, the same index the screen
        // was filled from. Unlike the bulk path, this update runs on the main thread.
        val callUri: Uri =
            CallLog.Calls.CONTENT_URI.buildUpon().appendPath(dataList[editPosition].id.toString())
                .build()
        resolver?.update(callUri, values, null, null)
        Toast.makeText(this, "Updated Successfully", Toast.LENGTH_SHORT).show()
        setResult(1009)
        val refreshCallLogs = Intent("REFRESH_LIST")
        refreshCallLogs.putExtra("listRefresh", true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshCallLogs)
        InterstitialHelper.showInterstitial(this, 500)
        finish()
    }

    /**
     * Takes callDate from the calendar first, so every picker change is written, including
     * time-only changes that never touch callDate. The checks then run in order: a non-empty
     * number; for missed or rejected, a zero-duration write; otherwise all three duration fields
     * filled and each at most 59. Each failed check shows a toast and writes nothing.
     */
    private fun saveEditedCall(view: View, dataList: ArrayList<RecentCall>) {
        callDate = calendar?.timeInMillis
        when {
            phoneInput?.text?.toString()?.isNotEmpty() == true -> {

                // Missed and rejected types skip the duration fields entirely, even when the
                // fields hold values.
                if (missedRadio?.isChecked == true || rejectedRadio?.isChecked == true) {
                    // Missed or rejected case: No duration is allowed
                    updateCallRecord(dataList, true)
                    hideKeyboard(view)
                } else {
                    when {
                        hourInput?.text?.toString()?.isNotEmpty() == true
                                && minuteInput?.text?.toString()?.isNotEmpty() == true
                                && secondInput?.text?.toString()?.isNotEmpty() == true -> {

                            if (hourInput?.text.toString().toInt() <= 59 && minuteInput?.text.toString()
                                    .toInt() <= 59 && secondInput?.text.toString().toInt() <= 59
                            ) {
                                updateCallRecord(dataList, false)
                                hideKeyboard(view)
                            } else {
                                Toast.makeText(
                                    this,
                                    "Please Enter Valid Duration",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        else -> {
                            Toast.makeText(this, "Please Enter All Fields", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                }
            }

            else -> {
                Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }
    }

    /**
     * Request code for the contact picker started from addContactIcon. onActivityResult matches it
     * to read the chosen contact.
     */
    val pickContactRequest = 10001
    /**
     * Used only in a comparison in onActivityResult. The contact buttons start their screens with
     * 1011 or with startActivity.
     */
    val saveContactRequest = 2021

    /**
     * Handles only a successful contact pick. The returned URI is queried, and the _ID of the
     * first row is passed to loadContactDetails. An empty cursor or a missing column changes
     * nothing, and any other result does nothing beyond logging.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "calling : >> onactivityresult");
        if (requestCode == pickContactRequest && resultCode == RESULT_OK) {
            data?.data?.also { uri ->
                val cursor = contentResolver.query(
                    uri, null, null, null, null
                )

                cursor?.apply {
                    // use closes the cursor after reading, even when an exception is thrown.
                    use {
                        if (moveToFirst()) {
                            val idIndex = getColumnIndex(ContactsContract.Contacts._ID)
                            if (idIndex != -1) {
                                val contactId = getString(idIndex)
                                loadContactDetails(contactId)
                            }

                        }
                    }
                }
            }

        } else if (requestCode == saveContactRequest && resultCode == RESULT_OK) {
            Log.d("TAG", "calling : >> save contact result ");
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            101 -> {
                // 101 is the code used by requestCallLogPermission. Only the first result is
                // checked, and a denial or an empty result opens the explanation dialog.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDenied()
                }
            }
        }
    }

    /**
     * Dialog to show user if he denies the permission
     */
    private fun showPermissionDenied() {
        val title = "You must grant Call Logs Permission in order for app to work properly."
        val negativeButton = resources.getString(R.string.permission_dialog_negative)
        val positiveButton = resources.getString(R.string.permission_dialog_positive)

        // Cancel only dismisses the dialog. Open-settings sends the user to this app's details
        // page in system settings, where the permissions can be granted by hand, and then
        // dismisses the dialog.
        showPermissionDialog(
            title,
            positiveButton,
            negativeButton,
            object : PermissionActivity.PermissionDialogListener {
                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }

                override fun onOpenSettings(dialog: DialogInterface?) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    dialog?.dismiss()
                }
            })
    }


    /**
     * Asks for both permissions in one request with code 101, the code that
     * onRequestPermissionsResult checks. The answer arrives later, so callers return right after
     * this and the user must repeat the action.
     */
    private fun requestCallLogPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG),
            101
        )
    }

    /**
     * Checks a new row in this order: a non-empty number; date and time labels changed from their
     * placeholder strings, which only the pickers do; then missed or rejected go straight to a
     * zero-duration insert. Any other type needs all three duration fields filled and each at most
     * 59, so an entry of 1, 75 and 0 is refused. Each failure shows its own toast.
     */
    private fun saveNewCall(view: View) {
        when {
            numberInput?.text?.toString()?.isNotEmpty() == true -> {
                when {
                    // Both pickers must have been used. This is judged by their labels no longer
                    // showing the select_date and select_time strings.
                    dateView?.text != null && dateView?.text != getString(R.string.select_date)
                            && timeView?.text != null && timeView?.text != getString(R.string.select_time) -> {
                        when {
                            missedRadio?.isChecked == true || rejectedRadio?.isChecked == true -> {
                                // Missed or rejected case: No duration is allowed
                                addCallRecord(true)
                                hideKeyboard(view)
                            }

                            else -> {
                                when {
                                    hourInput?.text?.toString()?.isNotEmpty() == true && minuteInput?.text?.toString()
                                        ?.isNotEmpty() == true && secondInput?.text?.toString()
                                        ?.isNotEmpty() == true -> {
                                        if (hourInput?.text.toString()
                                                .toInt() <= 59 && minuteInput?.text.toString()
                                                .toInt() <= 59 && secondInput?.text.toString()
                                                .toInt() <= 59
                                        ) {
                                            addCallRecord(false)
                                            hideKeyboard(view)

                                        } else {
                                            Toast.makeText(
                                                this,
                                                "Please Enter Valid Duration",
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                        }
                                    }

                                    else -> {
                                        Toast.makeText(
                                            this,
                                            "Please Enter All Fields",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                }

                            }
                        }
                    }

                    else -> {
                        Toast.makeText(this, "Please Enter Date & Time.", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            }

            else -> {
                Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Total seconds. For example, 1, 2 and 3 give 3600 + 120 + 3 = 3723. With each part at most
     * 59, as the callers check, the largest value is 212400 + 3540 + 59 = 215999, well inside Int
     * before widening to Long.
     */
    private fun toSeconds(hours: Int, minutes: Int, seconds: Int): Long {
        return (hours * 3600 + minutes * 60 + seconds).toLong()
    }


    // Function to get contact ID from phone number
    private fun contactIdForNumber(phoneNumber: String?): String? {
        // Returns the _ID from the phone lookup, or null for a null or empty number, a null cursor
        // or no match. The number is URI-encoded, so characters such as "+" or "#" survive in the
        // path segment.
        var contactId: String? = null
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            // Create URI for Contacts content provider
            val uri: Uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
            )

            // Define the columns to retrieve (only the contact ID)
            val projection = arrayOf(ContactsContract.PhoneLookup._ID)

            // Query the content provider
            val cursor: Cursor? = resolver?.query(
                uri,
                projection,
                null,
                null,
                null
            )

            // Check if we have a result
            if (cursor != null) {
                // Each row overwrites contactId, so when several contacts share the number, the
                // last row returned wins.
                while (cursor.moveToNext()) {
                    contactId =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID))
                }
                cursor.close()
            }
        }


        Log.d("TAG", "contactIdByPhoneNumber: >>> $contactId")
        return contactId
    }

    /**
     * Builds one new call-log row from the screen: callDate from the calendar, a duration of 0 for
     * missed or rejected or the fields' total otherwise, the type from the first checked radio
     * (outgoing when none is checked), and NEW set to 1.
     */
    private fun addCallRecord(overrideDuration: Boolean) {
        callDate = calendar?.timeInMillis
        val durTemp = when (overrideDuration) {
            true -> 0L
            false -> {
                hourInput?.text?.toString()?.let { hoursString ->
                    minuteInput?.text?.toString()?.let { minutesString ->
                        secondInput?.text?.toString()?.let { secondsString ->
                            // Calculate the total duration in seconds
                            toSeconds(
                                hoursString.toInt(), minutesString.toInt(), secondsString.toInt()
                            )
                        }
                    }
                }
            }
        }


        // Determine the call type based on which radio button is selected
        val callType = when {
            outgoingRadio?.isChecked == true -> CallLog.Calls.OUTGOING_TYPE // Outgoing type
            incomingRadio?.isChecked == true -> CallLog.Calls.INCOMING_TYPE // Incoming type
            missedRadio?.isChecked == true -> CallLog.Calls.MISSED_TYPE     // Missed type
            rejectedRadio?.isChecked == true -> CallLog.Calls.REJECTED_TYPE    // rejected type
            else -> CallLog.Calls.OUTGOING_TYPE // Default to outgoing if none selected
        }

        val number = numberInput?.text?.toString()
        Log.d("TAG", "onCreateCall : >>> $callDate & $callType & $number")
        // Create content values for the call record
        val values = ContentValues()
        values.put(CallLog.Calls.NUMBER, number)
        values.put(CallLog.Calls.TYPE, callType)
        // Like an update, an insert always writes DURATION, so a new row never lacks the column.
        if (!overrideDuration) {
            if (durTemp != 0L) {
                values.put(CallLog.Calls.DURATION, durTemp)
            } else {
                values.put(CallLog.Calls.DURATION, 0)
            }
        } else {
            values.put(CallLog.Calls.DURATION, 0) // For missed/rejected calls
        }
        values.put(CallLog.Calls.DATE, callDate)
        // NEW is the call log's flag for a call that has not been acknowledged; here every added
        // row gets 1.
        values.put(CallLog.Calls.NEW, 1)

        // An insert that fails or returns null is logged and reported, and the screen stays open
        // without the success toast, result and finish.
        try {
            val uri = resolver?.insert(CallLog.Calls.CONTENT_URI, values)
            if (uri != null) {
                Log.d("TAG", "onCreateCall : >>> Call record inserted: $uri")
            } else {
                Log.e("TAG", "onCreateCall : >>> Failed to insert call record")
                Toast.makeText(this, "Unable To Complete Action", Toast.LENGTH_SHORT).show()
                return
            }
        } catch (e: Exception) {
            Log.e("TAG", "onCreateCall : >>> exxception is ${e.message}")
            Toast.makeText(this, "Unable To Complete Action", Toast.LENGTH_SHORT).show()
            return
        }

        // Reached only after a non-null insert URI. From here the screen reports success, sets
        // result 1009, broadcasts REFRESH_LIST with listRefresh set to true, shows the
        // interstitial with the 500 argument, and finishes.
        Toast.makeText(this@EditCallsActivity, "Added Successfully", Toast.LENGTH_SHORT).show()
        setResult(1009)

        val refreshCallLogs = Intent("REFRESH_LIST").apply {
            putExtra("listRefresh", true)
        }
        LocalBroadcastManager.getInstance(this@EditCallsActivity)
            .sendBroadcast(refreshCallLogs)

        InterstitialHelper.showInterstitial(this@EditCallsActivity, 500)
        finish()
    }

    // Function to get name and phone number from contact ID
    private fun loadContactDetails(contactId: String?) {
        // Fills the form from one contact. It reads the first phone row whose CONTACT_ID matches,
        // sets the name label and the number field, and switches the contact button to its contact
        // text and icon. A null or empty id, or a contact with no phone rows, leaves the form
        // unchanged. For a contact with several numbers, the first row the provider returns is
        // used.
        if (contactId == null || contactId.isEmpty()) return

        // Define the projection: columns to retrieve
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // Contact's name
            ContactsContract.CommonDataKinds.Phone.NUMBER // Phone number
        )

        // Define the selection criteria: contact ID
        val selection = "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?"

        // Define the selection in an escaped form to prevent SQL injection
        val selectionArgs = arrayOf(contactId)

        // Query the Contacts content provider
        resolver?.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Retrieve the column indices
                val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                // Retrieve the values from the cursor
                val contactName = cursor.getString(nameIndex)
                val phoneNumber = cursor.getString(numberIndex)

                // Update UI elements
                nameText?.text = contactName // Set contact's name
                // phoneInput is the same view as numberInput, so this number is what saveNewCall
                // and the update methods later write.
                phoneInput?.setText(phoneNumber) // Set contact's phone number

                // Update button text and icon
                contactButton?.text = resources.getString(R.string.contact)
                contactButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_contact), null, null, null
                )
            }
        }
    }

    /**
     * Label for the picked time. saveNewCall also reads it to decide whether a time was chosen.
     */
    var timeView: TextView? = null
    /**
     * Label for the picked date. saveNewCall also reads it to decide whether a date was chosen.
     */
    var dateView: TextView? = null
    /**
     * Epoch milliseconds written as CallLog.Calls.DATE. It stays null until a date is picked on
     * the add screen or the edit row is loaded, and it is refreshed from the calendar right before
     * each single-row write.
     */
    var callDate: Long? = null
    var contactButton: TextView? = null
    var cancelButton: AppCompatButton? = null
    var saveButton: AppCompatButton? = null
    var updateAllButton: AppCompatButton? = null
    var closeButton: AppCompatButton? = null
    var hourInput: AppCompatEditText? = null
    var minuteInput: AppCompatEditText? = null
    var secondInput: AppCompatEditText? = null
    /**
     * Working date and time shared by both pickers. It is non-null after initViews, which the
     * pickers rely on through their non-null assertions.
     */
    var calendar: Calendar? = null
    private var addContactIcon: ImageView? = null
    /**
     * Index into the edit list of the row being edited, taken from EDIT_CALL_POSITION.
     */
    var editPosition = 0
    var updateAllLayout: LinearLayout? = null
    var updateAllNote: TextView? = null
    /**
     * contentResolver stored in initViews. Every call-log and contact query, insert and update
     * here goes through it with safe calls.
     */
    var resolver: ContentResolver? = null
    /**
     * Same view as numberInput; both are bound to number_input.
     */
    var phoneInput: AppCompatEditText? = null
    lateinit var back: ImageView
    lateinit var imageView: CircleImageView
    var typeIcon: ImageView? = null
    var numberInput: AppCompatEditText? = null
    var typeGroup: RadioGroup? = null
    var outgoingRadio: RadioButton? = null
    var incomingRadio: RadioButton? = null
    var missedRadio: RadioButton? = null
    var rejectedRadio: RadioButton? = null
    var detailsLayout: ConstraintLayout? = null
    var titleText: TextView? = null
    var subtitleText: TextView? = null
    var headerLayout: LinearLayout? = null
    var addLayout: LinearLayout? = null
    var durationLabel: TextView? = null
    var durationLayout: ConstraintLayout? = null
    var nameText: TextView? = null
    /**
     * Photo URI from the intent. Only a non-empty value is loaded directly with Glide.
     */
    var photoUri = ""
    /**
     * Formatted number of the edited row. Its equality with displayName decides the contact
     * button's text and behaviour.
     */
    var displayNumber = ""
    var displayName = ""
}
