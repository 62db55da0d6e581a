/*
 * Shows the backup files kept in the app's external "bks" folder and lets the user create a new
 * backup, restore backups into the system call log, and delete or share selected ones. Listing,
 * backup and restore jobs all go onto one single-thread executor, so they run one at a time in the
 * order they were submitted. Each job reports back through runOnUiThread. backupFiles is replaced
 * on that worker and then sorted and shown on the UI thread, and a fresh adapter is built on every
 * refresh. A long press opens an action mode whose callback swaps the bottom buttons and sends
 * delete and share requests back here. Deletion runs in an AsyncTask that holds the activity only
 * weakly, and a local "update_list" broadcast triggers a reload.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autodelete.AutoDeleteDialogs
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringIds
import app.resources.ViewIds
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.BackUpDetailActivity
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.service.BackupCallLogService
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.CallLogHelper
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.FileBackUpList
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup.ServiceLauncher
import adapters.BackupFileAdapter
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import org.w3c.dom.Node
import listeners.RecyclerItemClickListener
import helpers.InterstitialHelper
import analytics.Analytics

/**
 * Acts as the row click listener and the selection-count listener for BackupFileAdapter, so the
 * adapter reports both through this activity.
 */
class BackUpActivity : BaseActivity(), RecyclerItemClickListener,
    BackupFileAdapter.BackupAdapterListener {
    private var restoreButton: Button? = null
    private var actionLayout: RelativeLayout? = null
    private var newBackupButton: Button? = null
    private var emptyLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var summaryText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var adapter: BackupFileAdapter? = null
    private var countText: TextView? = null
    /**
     * Replaced as a whole by reloadBackupList on the worker thread, then sorted in place by
     * updateBackupListUi on the UI thread. Adapter positions are used directly as indices into
     * this list when restoring or opening a row.
     */
    private var backupFiles = ArrayList<FileBackUpList>()
    /**
     * Null until initViews runs. Every method that queues work dereferences it with !!, so none of
     * them may be called before initViews.
     */
    private var executor: ExecutorService? = null

    /**
     * Set on every long press and never cleared here, so after the mode finishes it still points
     * at the finished mode.
     */
    private var actionMode: ActionMode? = null
    private var actionCallback: ActionModeCallback? = null
    override fun initLayout() {
        setContentView(LayoutIds.activityBackUp)
    }

    /**
     * The views and the executor must be assigned before refreshBackupsAsync runs, because that
     * call dereferences progressBar and executor with !!.
     */
    override fun initViews() {
        
        Analytics.logEvent(this, "BACKUP_PAGE")
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // A single thread makes a refresh, a backup and any number of restores run strictly one
        // after another, with no overlap.
        executor = Executors.newSingleThreadExecutor()
        recyclerView = findViewById<RecyclerView?>(ViewIds.backupRecyclerView)
        emptyLayout = findViewById<LinearLayout?>(ViewIds.emptyLayout)
        countText = findViewById<TextView?>(ViewIds.backupCountText)
        summaryText = findViewById<TextView?>(ViewIds.summaryText)
        progressBar = findViewById<ProgressBar?>(ViewIds.progressBar)
        newBackupButton = findViewById<Button?>(ViewIds.newBackupButton)
        actionLayout = findViewById<RelativeLayout?>(ViewIds.createBackupLayout)
        restoreButton = findViewById<Button?>(ViewIds.restoreSelectedButton)
        // One callback instance is created here and reused for every action mode this screen
        // starts.
        actionCallback = ActionModeCallback(this, MenuIds.backUpActionMenu)
        
        // The first load goes onto the worker, and its result arrives on the UI thread through
        // postUpdateBackupList.
        refreshBackupsAsync()
        val filter = IntentFilter()
        filter.addAction("update_list")
        // Every broadcast with action "update_list" re-queues a full reload. The receiver is
        // unregistered again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter)
        
        newBackupButton?.setOnClickListener({ v: View? ->
            onBackupButtonClick(v)
        })
        actionLayout?.setOnClickListener({ v: View? ->
            onBackupLayoutClick(v)
        })
        
        restoreButton?.setOnClickListener({ v: View? ->
            onRestoreSelectedClick(v)
        })
    }


    /**
     * Lists the direct children of the "bks" folder and turns each into a FileBackUpList made of
     * its name, absolute path and last-modified time in milliseconds. When external storage is
     * unavailable, getExternalFilesDir returns null, the !! throws and is caught, and the result
     * is an empty list. A null listFiles result also gives an empty list. An exception part-way
     * through returns the entries collected so far.
     */
    private fun loadBackupFiles(): ArrayList<FileBackUpList> {
        val list = ArrayList<FileBackUpList>()
        try {
            val backUpFolder = getExternalFilesDir("/bks")
            val files = backUpFolder!!.listFiles()
            if (files != null) {
                for (file in files) {
                    val name = file.getName()
                    val path = file.getAbsolutePath()
                    val lastModified = file.lastModified()
                    list.add(FileBackUpList(name, path, lastModified))
                }
            }

            val folder: File? = getExternalFilesDir("/bks")
            val folderPath = folder!!.path
            File(folderPath)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("TAG", "onCreate1: " + e.message)
        }
        return list
    }

    /**
     * Runs on the worker thread and swaps in a new list object, so the list the current adapter
     * was built with is left untouched.
     */
    private fun reloadBackupList() {
        backupFiles = loadBackupFiles()
        Log.d("TAG", "getBackUpList: " + backupFiles.size)
    }

    /**
     * Hands the UI update to the main thread, because this is reached from the executor's thread.
     */
    private fun postUpdateBackupList() {
        runOnUiThread(Runnable { updateBackupListUi() })
    }

    /**
     * Writes the bare number, for example "3". updateBackupListUi writes the same field as " : 3".
     */
    override fun onCountChanged(count: Int) {
        countText!!.setText("" + count)
    }

    /**
     * Starts a new action mode on each long press, and the title begins at "Selection (1)" to
     * count the pressed row.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        Log.d("TAG", "OnItemLongClickListener: " + position)
        actionMode = startActionMode(actionCallback)
        updateSelectionTitle(1)
    }

    override fun onItemClick(view: View?, position: Int) {
        // View.findViewById returns the view itself when its own id matches, so this test is true
        // only when the clicked view is the restore text. In that case the single file is restored
        // with its own toast. Any other click opens the detail screen with the row's name, path
        // and time.
        if (view == view?.findViewById<TextView?>(ViewIds.restoreActionText)) {
            val filePath = backupFiles.get(position).filePath
            restoreFile(filePath, true)
        } else {
            val intent = Intent(this, BackUpDetailActivity::class.java)
            intent.putExtra("file_name", backupFiles.get(position).fileName)
            intent.putExtra("file_path", backupFiles.get(position).filePath)
            intent.putExtra("file_datetime", backupFiles.get(position).dateTime)
            startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(updateReceiver)
        // shutdown stops new jobs from being accepted but lets queued ones finish.
        executor?.shutdown()
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onBackupButtonClick(view: View?) {
        showCreateBackupDialog()
    }

    fun onBackupLayoutClick(view: View?) {
        showCreateBackupDialog()
    }

    /**
     * The backup starts from the onDecline callback, which also dismisses the dialog. onConfirm
     * does nothing. The strings are passed in the order title, message, confirm label, cancel
     * label.
     */
    private fun showCreateBackupDialog() {
        Analytics.logEvent(this, "BACKUP_CREATE_NEW")
        AutoDeleteDialogs.showConfirmDialog(
            this,
            object : AutoDeleteDialogs.ConfirmListener {
                override fun onConfirm() {}

                override fun onDecline(dialog: Dialog?) {
                    startBackup()
                    dialog?.dismiss()
                }
            },
            getString(StringIds.createBackupTitle), getString(StringIds.createBackupMessage), getString(
                StringIds.createBackupConfirm
            ), getString(StringIds.cancel)
        )
    }

    /**
     * Queues one restore per selected row with hideProgress false, so none of those jobs hides the
     * bar or shows a toast. For example, with rows 0 and 2 selected out of 4, the executor
     * receives restore(0), restore(2) and then the completion job below.
     */
    fun onRestoreSelectedClick(view: View?) {
        val adapter = adapter
        for (i in 0 until adapter!!.itemCount) {
            // Skips positions past the end of selectionStates, so a states array shorter than the
            // item count does not cause an out-of-range read.
            if (i <= (adapter.selectionStates?.size?.minus(1) ?: 0)) {
                if (adapter.selectionStates!![i]) {
                    restoreFile(backupFiles[i].filePath, false)
                }
            }
        }
        // The single worker runs the restores in order, so this runs after the last one.
        executor!!.execute {
            runOnUiThread {
                progressBar!!.visibility = View.GONE
                Toast.makeText(this, getString(StringIds.restoreCompleted), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Both create controls are made unclickable first, so a second backup cannot be queued while
     * this one is pending.
     */
    fun startBackup() {
        newBackupButton!!.isClickable = false
        actionLayout!!.isClickable = false
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute {
            // Reads the whole call log on the worker thread. An empty result ends the job with a
            // toast and restores the controls.
            val callLogs =
                CallLogHelper.getCallLogs(this)
            if (callLogs.size == 0) {
                runOnUiThread {
                    Toast.makeText(this, "No call history available", Toast.LENGTH_SHORT)
                        .show()
                    progressBar!!.visibility = View.GONE
                    newBackupButton?.isClickable = true
                    actionLayout?.isClickable = true
                }
            } else {
                // In this branch the progress bar is left visible. It is hidden by the next
                // updateBackupListUi, for example after an "update_list" broadcast triggers a
                // refresh.
                ServiceLauncher.launch(BackupCallLogService::class.java)
                runOnUiThread {
                    newBackupButton!!.isClickable = true
                    actionLayout!!.isClickable = true
                    Toast.makeText(this, "Back Up Completed", Toast.LENGTH_SHORT).show()
                    InterstitialHelper.showInterstitial(this, 500)
                }
            }
        }
    }

    /**
     * hideProgress separates a single restore, which hides the bar and shows its own toast, from a
     * batch, where the completion job queued by onRestoreSelectedClick does both once.
     */
    private fun restoreFile(filePath: String, hideProgress: Boolean) {
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute(
            {

                try {
                    Log.d("TAG", "restoreCallLogs1: " + filePath)
                    restoreFromFile(File(filePath))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("TAG", "onCreate1: " + e.message)
                }
                runOnUiThread(Runnable {
                    if (hideProgress) {
                        progressBar!!.visibility = View.GONE
                        Toast.makeText(
                            this,
                            this.getString(StringIds.restoreCompleted),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            }
        )
    }

    /**
     * Called from initViews and from the broadcast receiver. Because it shares the executor, a
     * refresh requested during a backup or restore waits until that job finishes.
     */
    private fun refreshBackupsAsync() {
        progressBar!!.visibility = View.VISIBLE
        executor!!.execute { refreshBackupsOnWorker() }
    }

    private fun refreshBackupsOnWorker() {
        reloadBackupList()
        postUpdateBackupList()
    }

    /**
     * Runs on the UI thread. It sorts newest first, then either shows the list with a newly built
     * adapter or shows the empty layout. The empty branch changes only the recycler and the empty
     * layout, so the count, summary and create views keep their previous visibility.
     */
    private fun updateBackupListUi() {
        progressBar!!.visibility = View.GONE
        Log.d("TAG", "getBackUpList1: " + backupFiles.size)
        backupFiles.sortWith(FileDateComparator())

        if (backupFiles.size > 0) {
            recyclerView!!.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            actionLayout?.visibility = View.VISIBLE
            countText?.visibility = View.VISIBLE
            summaryText?.visibility = View.VISIBLE
            // With five files this shows " : 5", which is a different format from onCountChanged.
            countText!!.setText(" : " + backupFiles.size)

            // A new adapter is created on every refresh, so selection state never carries over
            // from one reload to the next.
            adapter = BackupFileAdapter(
                this,
                backupFiles,
                this,
                this
            )
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.VERTICAL
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
            adapter?.notifyDataSetChanged()

            // Keeps the action-mode title in step with the adapter's selection count.
            // updateSelectionTitle ignores the call when no mode has been started.
            adapter?.setOnSelectionChangeListener { count ->
                updateSelectionTitle(count)
            }
        } else {
            recyclerView!!.visibility = View.GONE
            emptyLayout!!.visibility = View.VISIBLE
        }
    }


    // Inserts every call from the backup whose date is not yet in the call log, on the calling
    // (worker) thread
    fun restoreFromFile(file: File?) {
        // The bar is shown through runOnUiThread because this method is called from the executor
        // thread.
        runOnUiThread { progressBar!!.visibility = View.VISIBLE }
        // run here is Kotlin's scope function, so the block executes immediately on the calling
        // thread and does not start a new one.
        run {
            // The existing call dates are read once per file, so calls inserted earlier in this
            // same file are not part of the duplicate check.
            val callDates =
                CallLogHelper.getCallDates(this)
            try {
                val factory = DocumentBuilderFactory.newInstance()
                factory.isNamespaceAware = false
                factory.isValidating = false
                val builder = factory.newDocumentBuilder()
                // The DOM is built non-validating and without namespace handling, so the tags
                // below are matched by their plain local names.
                val doc = builder.parse(file)
                // Only CallLog elements are read, at any depth in the document, in document order.
                val callLogs = doc.getElementsByTagName("CallLog")
                Log.d("TAG", "testXML: " + callLogs.length)
                for (i in 0 until callLogs.length) {
                    val node = callLogs.item(i)
                    Log.d("TAG", "run11: " + node.nodeType + ",1")
                    if (node.nodeType == Node.ELEMENT_NODE) {
                        val element = node as Element


                        val values = ContentValues()
                        // Duplicates are detected only by the CallDayTime text. An entry whose
                        // date string is already in the log is skipped even when its number or
                        // type differs.
                        if (!callDates.contains(
                                element.getElementsByTagName("CallDayTime")
                                    .item(0).textContent
                            )
                        ) {
                            // Each field comes from the first child element with that tag. If a
                            // tag is missing, item(0) is null, the exception is caught below, and
                            // the rest of the file is skipped. Rows already inserted stay in the
                            // call log.
                            values.put(
                                "name",
                                element.getElementsByTagName("Name").item(0).textContent
                            )
                            values.put(
                                "type",
                                element.getElementsByTagName("CallType")
                                    .item(0).textContent
                            )
                            values.put(
                                android.provider.CallLog.Calls.DATE,
                                element.getElementsByTagName("CallDayTime")
                                    .item(0).textContent
                            )
                            values.put(
                                android.provider.CallLog.Calls.DURATION,
                                element.getElementsByTagName("CallDuration")
                                    .item(0).textContent
                            )
                            values.put(
                                android.provider.CallLog.Calls.NUMBER,
                                element.getElementsByTagName("Number").item(0).textContent
                            )
                            // Each new row is inserted on its own, so a partial restore leaves
                            // whatever rows were inserted before the failure.
                            this.contentResolver.insert(android.provider.CallLog.Calls.CONTENT_URI, values)
                        }


                        Log.d(
                            "TAG",
                            "testXMLVlaues: " + element.getElementsByTagName("Name")
                                .item(0).textContent
                                    + "," + element.getElementsByTagName("CallType")
                                .item(0).textContent
                                    + "," + element.getElementsByTagName("CallDayTime")
                                .item(0).textContent
                                    + "," + element.getElementsByTagName("CallDuration")
                                .item(0).textContent
                                    + "," + element.getElementsByTagName("Number")
                                .item(0).textContent
                                    + "," + element.getElementsByTagName("_id")
                                .item(0).textContent
                        )

                    }
                }
                println("----------------------------")
                Log.d("TAG", "run13: " + callLogs.length)
            } catch (e: java.lang.Exception) {
                Log.d("TAG", "testXML1: " + e.message)
            }
            runOnUiThread { progressBar!!.visibility = View.GONE }
            restoreButton!!.isClickable = true
        }
    }

    // Sorts backups newest first
    internal class FileDateComparator : Comparator<FileBackUpList> {
        /**
         * Compares the last-modified times in reverse. For dates 1000 and 2000, compare returns a
         * positive value, so the entry at 2000 comes first. A null entry throws.
         */
        override fun compare(o1: FileBackUpList?, o2: FileBackUpList?): Int {
            return o2!!.dateTime.compareTo(o1!!.dateTime)
        }
    }

    /**
     * The title has the form "Selection (n)", and this does nothing while no action mode exists.
     */
    private fun updateSelectionTitle(selectedCount: Int) {
        if (actionMode != null) {
            Log.d("TAG", "setPageTitle:2 " + actionMode + "," + selectedCount)
            actionMode!!.title = "Selection (" + selectedCount + ")"
        }
    }

    /**
     * Clears both the selected-item list and the per-position flags, then asks for the options
     * menu to be rebuilt.
     */
    private fun resetSelection() {
        adapter?.clearSelectedItems()
        adapter?.resetSelectionStates()
        invalidateOptionsMenu()
    }

    /**
     * Removes only the file on disk, and the result of delete is not checked. The caller is
     * responsible for updating the adapter's list.
     */
    fun deleteBackupFile(backupFile: FileBackUpList) {
        Log.d("TAG", "delete7: ")
        if (backupFile.filePath != null) {
            Log.d("TAG", "delete8: ")
            val file = File(backupFile.filePath)
            file.delete()
        }
    }

    /**
     * Runs in three steps: a progress dialog on the UI thread, deletion in the background, and
     * list and view updates back on the UI thread. The activity is held weakly so the task does
     * not keep a finished screen in memory, and each step checks or reads the reference again.
     */
    class DeleteBackupTask(backUpActivity: BackUpActivity) :
        AsyncTask<Void?, Void?, Boolean>() {
        private val activityRef: WeakReference<BackUpActivity> = WeakReference(backUpActivity)
        /**
         * Starts from the adapter's items, loses each deleted entry during doInBackground, and is
         * passed back to the adapter in onPostExecute.
         */
        private var remainingFiles: MutableList<FileBackUpList>? = null
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            val activity = activityRef.get()
            if (activity != null) {
                Log.d("TAG", "delete3: ")
                try {
                    // A failure to show the dialog is only logged, and the deletion still runs.
                    progressDialog = ProgressDialog.show(
                        activity,
                        null,
                        activity.getString(StringIds.deleting)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Returns false without deleting anything when the activity or its adapter is gone.
         */
        override fun doInBackground(vararg voids: Void?): Boolean {
            Log.d("TAG", "delete4: ")
            val activity = activityRef.get()
            remainingFiles = ArrayList()
            remainingFiles = activity?.getAdapter()?.getItems()
            if (activityRef.get() != null && activityRef.get()?.getAdapter() != null) {
                // Indices are looked up in this unchanged copy, so removing entries from
                // remainingFiles during the loop does not shift which file index i refers to. For
                // example, with items [A, B, C] and positions 0 and 2 selected, A and C are
                // deleted and remainingFiles ends as [B].
                val backupFiles = ArrayList<FileBackUpList>()
                if(remainingFiles != null){
                    backupFiles.addAll(remainingFiles!!)
                }
                for (i in 0 until activityRef.get()!!.getAdapter()!!.itemCount) {
                    Log.d("TAG", "delete5: " + i + "," + activityRef.get()!!.getAdapter()!!.selectionStates!![i])
                    if (i <= (activityRef.get()?.getAdapter()?.selectionStates?.size?.minus(1) ?: 0)) {
                        if (activityRef.get()?.getAdapter()?.selectionStates!![i]) {
                            Log.d("TAG", "delete6: ")
                            val backupFile = backupFiles[i]
                            if (activityRef.get() != null) {
                                activityRef.get()?.deleteBackupFile(backupFile)
                            }
                            remainingFiles?.remove(backupFile)

                        }
                    }
                }

                return true
            }
            return false
        }

        /**
         * Runs on the UI thread. The dialog is dismissed whether or not the deletion succeeded.
         */
        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            if (progressDialog != null) {
                try {
                    progressDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (success) {
                Toast.makeText(
                    activityRef.get()!!,
                    activityRef.get()!!.getString(StringIds.backupDeleted),
                    Toast.LENGTH_SHORT
                ).show()
                activityRef.get()!!.getAdapter()!!.getItems()
                // Hands the shrunken list back to the adapter and updates the title and count to
                // the number of files left.
                activityRef.get()!!.getAdapter()!!.updateItems(remainingFiles as ArrayList<FileBackUpList>)
                activityRef.get()!!.updateSelectionTitle(remainingFiles!!.size)
                activityRef.get()?.onCountChanged(remainingFiles!!.size)
                // When nothing is left, the empty layout replaces the count, summary and create
                // controls. Otherwise they are shown again.
                if (remainingFiles!!.isEmpty()) {
                    activityRef.get()?.let { it.getEmptyLayout()?.visibility = View.VISIBLE }
                    activityRef.get()?.let { it.getActionLayout()?.visibility = View.GONE }
                    activityRef.get()?.let { it.getCountText()?.visibility = View.GONE }
                    activityRef.get()?.let { it.getSummaryText()?.visibility = View.GONE }
                } else {
                    activityRef.get()?.let { it.getEmptyLayout()?.visibility = View.GONE }
                    activityRef.get()?.let { it.getActionLayout()?.visibility = View.VISIBLE }
                    activityRef.get()?.let { it.getCountText()?.visibility = View.VISIBLE }
                    activityRef.get()?.let { it.getSummaryText()?.visibility = View.VISIBLE }
                }

                activityRef.get()?.getAdapter()?.notifyDataSetChanged()
                // Finishing the mode runs onDestroyActionMode, which clears the selection and
                // restores the bottom buttons.
                activityRef.get()?.getActionMode()?.finish()
            }
        }
    }


    /**
     * Decides from adapter.selectedItems rather than selectionStates. With nothing selected, it
     * shows a toast and no dialog.
     */
    fun confirmDeleteSelected() {
        Log.d("TAG", "delete1: ")
        val itemCount = adapter?.selectedItems?.size

        if (itemCount!! > 0) {
            AutoDeleteDialogs.showConfirmDialog(
                this,
                object : AutoDeleteDialogs.ConfirmListener {
                    override fun onConfirm() {
                    }

                    override fun onDecline(dialog: Dialog?) {
                        // As in showCreateBackupDialog, the deletion is started from the onDecline
                        // callback.
                        DeleteBackupTask(this@BackUpActivity).execute()
                        dialog?.dismiss()
                    }
                },
                resources.getString(StringIds.deleteBackupTitle),
                resources.getString(StringIds.deleteBackupMessage),
                resources.getString(StringIds.deleteConfirm),
                resources.getString(StringIds.cancel)
            )
        } else {
            Toast.makeText(this, getString(StringIds.noItemSelected), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds a strong reference to the activity. It switches the bottom buttons for the duration of
     * the mode and sends delete and share requests back to the activity.
     */
    class ActionModeCallback(
        private val backUpActivity: BackUpActivity,
        private val menuResId: Int
    ) : ActionMode.Callback {
        var checkBox: CheckBox? = null

        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            mode.menuInflater.inflate(menuResId, menu)

            // While the mode is open, the restore button replaces the new-backup button, and
            // onDestroyActionMode swaps them back.
            backUpActivity.getRestoreButton()?.visibility = View.VISIBLE
            backUpActivity.getNewBackupButton()?.visibility = View.GONE

            val selectAllItem = menu.findItem(ViewIds.actionSelectAll)
            val actionView = selectAllItem.actionView

            // The safe cast leaves checkBox null when the select-all action view is not a
            // CheckBox, so the resets in onDestroyActionMode then do nothing.
            checkBox = actionView as? CheckBox
            Log.d("TAG", "onCreateActionMode124: " + checkBox + ", " + ViewIds.actionSelectAll)
            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            when (item.itemId) {
                ViewIds.actionDelete -> {
                    Log.d("TAG", "delete: ")
                    backUpActivity.confirmDeleteSelected()
                    return true
                }

                ViewIds.actionShare -> {
                    backUpActivity.startShareSelectedFiles()
                    return true
                }
            }

            // Returning false for any other item leaves it unhandled by this callback.
            return false
        }

        /**
         * Called both when the user closes the mode and when the code calls finish, for example
         * after a delete or share. It undoes everything onCreateActionMode set up.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            backUpActivity.getRestoreButton()?.visibility = View.GONE
            backUpActivity.getNewBackupButton()?.visibility = View.VISIBLE
            backUpActivity.updateSelectionTitle(0)
            backUpActivity.resetSelection()
            checkBox?.isChecked = false
            checkBox?.isSelected = false
            checkBox?.visibility = View.GONE
            backUpActivity.getAdapter()?.notifyDataSetChanged()
        }
    }

    /**
     * The URIs are built on the IO dispatcher before the mode is finished. Finishing the mode
     * resets the selection through onDestroyActionMode, so the selection must be read first. The
     * coroutine is tied to lifecycleScope and is cancelled if the activity is destroyed.
     */
    private fun shareSelectedFiles() {
        lifecycleScope.launch {
            val uris = withContext(Dispatchers.IO) {
                buildUriList(this@BackUpActivity)
            }
            actionMode?.finish()
            shareFiles(this@BackUpActivity, uris)
        }
    }

    /**
     * Returns content URIs only for selected rows whose file still exists. It returns an empty
     * list when there is no adapter.
     */
    private fun buildUriList(context: Context): ArrayList<Uri> {
        val adapter = adapter ?: return arrayListOf()
        val items = adapter.getItems()
        val selectedUris = arrayListOf<Uri>()
        for (i in items.indices) {
            if (adapter.selectionStates[i]) {
                val backupFile = File(items[i].filePath)
                if (backupFile.exists()) {
                    selectedUris.add(
                        FileProvider.getUriForFile(
                            context,
                            context.packageName + ".provider",
                            backupFile
                        )
                    )
                }
            }
        }
        return selectedUris
    }

    /**
     * Public entry point so that ActionModeCallback can start the share, since shareSelectedFiles
     * is private.
     */
    fun startShareSelectedFiles() {

        shareSelectedFiles()
    }

    /**
     * Sends every URI in one ACTION_SEND_MULTIPLE intent with read permission granted, through a
     * chooser. FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity. An empty list
     * still opens the chooser.
     */
    fun shareFiles(context: Context, selectedUris: ArrayList<Uri>) {
        Log.d("AftercallCustomView", "Test doRecordingAction333.." + context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val method = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                method.invoke(null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        Log.d("AftercallCustomView", "Test doRecordingAction222.." + selectedUris)

        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.type = "text/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris)

            val chooser: Intent =
                Intent.createChooser(intent, context.resources.getString(StringIds.shareVia))
            // Assigning to flags replaces the whole set on the chooser intent, so the chooser
            // carries only NEW_TASK, and the read grant stays on the inner intent.
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooser)
            InterstitialHelper.onExternalActivityLaunched()
            // One chooser is enough: the audio one below only runs when this one failed.
            return
        } catch (e: java.lang.Exception) {
            Log.d("AftercallCustomView", "Test doRecordingAction333.." + e.message)
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val method = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                method.invoke(null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        Log.d("AftercallCustomView", "Test doRecordingAction222.." + selectedUris)

        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Apart from this MIME type, the second attempt is built exactly like the first.
            intent.type = "audio/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris)

            val chooser: Intent =
                Intent.createChooser(intent, context.resources.getString(StringIds.shareVia))
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooser)
            InterstitialHelper.onExternalActivityLaunched()

        } catch (e: java.lang.Exception) {
            Log.d("AftercallCustomView", "Test doRecordingAction333.." + e.message)
            e.printStackTrace()
        }

    }

    /**
     * These private accessors let ActionModeCallback and DeleteBackupTask reach the activity's
     * views.
     */
    private fun getRestoreButton(): Button? {
        return restoreButton
    }

    private fun getNewBackupButton(): Button? {
        return newBackupButton
    }


    private fun getSummaryText(): TextView? {
        return summaryText
    }

    private fun getCountText(): TextView? {
        return countText
    }

    private fun getEmptyLayout(): LinearLayout? {
        return emptyLayout
    }

    private fun getActionLayout(): RelativeLayout? {
        return actionLayout
    }

    /**
     * Created along with the activity, so it already exists when initViews registers it. Each
     * broadcast queues one more refresh behind any running job.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("TAG", "onReceive called: ")
            refreshBackupsAsync()
        }
    }

    /**
     * Null until the first refresh that finds at least one file. DeleteBackupTask reads it from
     * its background thread.
     */
    fun getAdapter(): BackupFileAdapter? {
        return adapter
    }

    /**
     * Gives the last started mode even after it has finished, because actionMode is never reset.
     */
    fun getActionMode(): ActionMode? {
        return actionMode
    }
}
