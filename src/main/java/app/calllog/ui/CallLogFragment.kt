/*
 * Shows the device call log in a ListView with pull-to-refresh, where tapping an entry can add its
 * number to the auto-delete list. loadCallLogs reads the call log provider through readCallLog on
 * a background dispatcher and passes the rows through insertAdItems. It then builds a fresh
 * CallLogAdapter on the main thread. filterLogs narrows what that adapter shows by matching the
 * stored callLogs against search text. A tap goes through a rewarded prompt, then a confirm
 * dialog, before the contact is added to the items list given through setItems.
 */
package app.calllog.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.provider.CallLog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import helpers.InterstitialHelper
import app.ads.AdsConfig
import app.autodelete.AutoDeleteDialogs
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import calllog.CallLogAdapter
import engine.app.server.v2.Slave
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import entities.BlockedContact
import model.CallLogEntry
import rewardedads.RewardedFeatures
import java.util.Date
import java.util.Locale

/**
 * 통화 기록을 표시하는 프래그먼트
 */
class CallLogFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var listView: ListView
    private lateinit var noHistoryText: TextView

    /**
     * Null until the first load finishes; each load replaces it with a new adapter, and filterLogs
     * only swaps its items.
     */
    private var callLogAdapter: CallLogAdapter? = null
    /**
     * Holds the rows from the last readCallLog without the entries appended by insertAdItems, so
     * filtering never shows those duplicates; it is assigned on the background dispatcher and read
     * on the main thread.
     */
    private var callLogs: ArrayList<CallLogEntry> = arrayListOf()

    /**
     * Reused per cursor row; since rows arrive newest first, after a load these hold the oldest
     * call's number and name.
     */
    private var lastNumber = ""
    private var lastName = ""

    /**
     * Index of the duration column from the latest query, or -1 when the provider has no such
     * column.
     */
    private var durationColumn = 0
    /**
     * Blocked contacts passed to AutoDeleteDialogs.addContact when an entry is auto-removed.
     */
    private var items: ArrayList<BlockedContact> = arrayListOf()

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list are not
     * seen here; null gives an empty list.
     */
    fun setItems(list: List<BlockedContact>?) {
        if (list != null) {
            items = list.toCollection(arrayListOf())
        } else {
            items = arrayListOf()
        }

    }

    companion object {
        /** Action of the broadcast sent when the auto-removal list changes. */
        const val updateAction = "auto_removal_list_updated"
    }

    /** Run by the host's filter icon on this tab: closes the keyboard and reads the call log again. */
    fun bindActivity(activity: Activity) {
        // Only the keyboard uses the given activity; loadCallLogs reads through the fragment's own
        // activity.
        hideKeyboard(activity)
        loadCallLogs()
    }

    /**
     * Called by the swipe gesture; loadCallLogs turns the spinner off once the new adapter is set.
     */
    override fun onRefresh() {
        activity?.let { hideKeyboard(it) }
        loadCallLogs()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.callLogFragment, container, false)

        mSwipeRefreshLayout = view.findViewById(ViewIds.swipeRefreshLayout)
        // The view with this id is used as a plain ListView, so the LinearLayoutManager built
        // below is never attached to it.
        listView = view.findViewById(ViewIds.recyclerView)
        noHistoryText = view.findViewById(ViewIds.noHistoryText)

        // RecyclerView 설정
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        listView.isDrawingCacheEnabled = true
        listView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        // 초기 상태 - 로그 없음 메시지 숨김
        noHistoryText.visibility = View.GONE

        // 통화 로그 로드
        loadCallLogs()

        // 새로고침 리스너 설정
        mSwipeRefreshLayout.setOnRefreshListener(this)

        // 새로고침 표시 해제
        mSwipeRefreshLayout.post {
            // Posted so it runs after layout, clearing any spinner left from view creation before
            // the first load completes.
            mSwipeRefreshLayout.isRefreshing = false
        }


        // position indexes the adapter's current items, which after a search is the filtered list,
        // so the tapped row matches what is on screen.
        listView.setOnItemClickListener { _, _, position, _ ->
            val shownLogs = callLogAdapter!!.items

            // Built and called at once on each tap; it does nothing when the fragment is detached,
            // and the cast requires an AppCompatActivity host.
            val contactActions = {
                activity?.let { host ->
                    RewardedFeatures(host as AppCompatActivity).showRewardedPrompt(
                        "REWARDED_FEATURE_1",
                        getString(StringIds.rewardedFeatureTitle),
                        DrawableIds.rewardedFeatureIcon,
                        object : RewardedFeatures.RewardCallback {
                            // Dismissing the rewarded prompt leaves the call log unchanged.
                            override fun onCancel() {

                            }

                            // Only after the rewarded step does the warning dialog open.
                            override fun onContinue() {
                                AutoDeleteDialogs.showConfirmDialog(
                                    host,
                                    object : AutoDeleteDialogs.ConfirmListener {
                                        // The decline callback is the branch that adds the
                                        // contact; a null or empty cached name is stored as
                                        // "Unknown".
                                        override fun onDecline(dialog: Dialog) {
                                            AutoDeleteDialogs.addContact(
                                                shownLogs[position].number,
                                                shownLogs[position].name
                                                    ?.takeUnless { it.isEmpty() } ?: "Unknown",
                                                items,
                                                host
                                            )

                                            // Sends the update broadcast so other screens reload
                                            // the auto-removal list.
                                            AutoDeleteDialogs.broadcastUpdate(
                                                host
                                            )
                                            dialog.dismiss()
                                            InterstitialHelper.showInterstitial(
                                                host,
                                                500
                                            )
                                            InterstitialHelper.logEvent("contact_autoremoved")
                                        }


                                        // Confirming the warning adds nothing.
                                        override fun onConfirm() {
                                        }
                                    },
                                    host.resources.getString(
                                        StringIds.autoDeleteWarningTitle
                                    ),
                                    host.resources.getString(
                                        StringIds.autoDeleteWarningMessage
                                    ),
                                    host.resources.getString(
                                        StringIds.confirmButton
                                    ),
                                    host.resources.getString(
                                        StringIds.declineButton
                                    )

                                )
                            }
                        }
                    )
                }
            }
            contactActions()
        }

        return view
    }

    private fun loadCallLogs() {
        // 코루틴을 사용하여 비동기적으로 통화 로그 로드
        viewLifecycleOwner.lifecycleScope.launch {
            // The bar is created here but not added to any layout.
            val pb = context?.let { ProgressBar(it) }
            pb?.visibility = View.VISIBLE

            // 백그라운드 디스패처에서 실행 (withContext 사용)
            val result = withContext(Dispatchers.Default) {
                // Runs on Dispatchers.Default, so the provider query stays off the main thread.
                callLogs = readCallLog()

                // 광고 아이템 추가
                context?.let { ctx ->
                    insertAdItems(ctx, callLogs)
                } ?: callLogs
            }

            // 메인 스레드에서 UI 업데이트
            pb?.visibility = View.GONE

            // 로그가 없으면 "로그 없음" 메시지 표시
            noHistoryText.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
            // A search with no match hid the list; the reloaded list shows again.
            listView.visibility = View.VISIBLE

            // Built with the appended list, while filterLogs later works from callLogs alone.
            callLogAdapter = CallLogAdapter(requireActivity(), result)
            listView.adapter = callLogAdapter
            // Ends the pull-to-refresh animation whether or not any rows were found.
            mSwipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * 통화 로그 필터링
     */
    fun filterLogs(text: String) {
        // 원본 목록에서 필터링된 목록 생성
        val filteredList = ArrayList<CallLogEntry>()

        for (log in callLogs) {
            // Entries with no cached name are matched by their number instead.
            val name = if (log.getName().isNullOrEmpty()) log.getNumber() else log.getName()

            // 대소문자 구분 없이 검색
            if (name.lowercase(Locale.getDefault())
                    .contains(text.lowercase(Locale.getDefault()))
            ) {
                filteredList.add(log)
            }
        }

        // The list and empty text are switched only when their state differs; with no match the
        // adapter keeps its old items but is hidden.
        if (filteredList.isEmpty()) {
            if (noHistoryText.visibility == View.GONE) {
                listView.visibility = View.GONE
                noHistoryText.visibility = View.VISIBLE
            }
        } else {
            // Empty search text matches every entry, so clearing the search restores all rows.
            if (noHistoryText.visibility == View.VISIBLE) {
                noHistoryText.visibility = View.GONE
                listView.visibility = View.VISIBLE
            }
            // 필터링된 데이터로 어댑터 업데이트

            callLogAdapter?.setItems(filteredList)

        }
    }

    /**
     * 통화 시간 형식 변환
     */
    private fun formatDuration(timeMillis: Long): String {
        // Example: 90061 s (1 day, 1 h, 1 m, 1 s) gives "01:01:01", since hours wrap every 24
        // hours.
        val seconds = timeMillis / 1000
        // Seconds within the day give the hour field.
        val secondsOfDay = seconds % (60 * 60 * 24)
        // Seconds within the hour, divided by 60, give the minute field.
        val secondsOfHour = seconds % (60 * 60)
        val secondsOfMinute = seconds % 60

        return String.format(
            "%02d:%02d:%02d",
            secondsOfDay / (60 * 60),
            secondsOfHour / 60,
            secondsOfMinute
        )
    }

    /**
     * 통화 기록을 읽어오는 함수
     */
    fun readCallLog(): ArrayList<CallLogEntry> {
        // Returned empty when the fragment has no activity or the query yields no cursor.
        val callLogs = ArrayList<CallLogEntry>()

        // 통화 기록을 읽기 위한 ContentResolver 사용
        val contentResolver = activity?.contentResolver ?: return callLogs

        // Requests all columns, newest call first, so the list and lastNumber follow that order.
        val cursor = contentResolver.query(
            CallLog.Calls.CONTENT_URI,
            null, null, null,
            CallLog.Calls.DATE + " DESC"
        ) ?: return callLogs

        // 커서에서 필요한 컬럼 인덱스 가져오기
        val numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER)
        val nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)
        val typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE)
        val dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE)
        // Kept in a field; the loop reads it for each row.
        durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION)

        // 커서에서 모든 통화 기록 읽기
        while (cursor.moveToNext()) {

            // A missing number becomes an empty string.
            lastNumber = cursor.getString(numberIndex) ?: ""

            val callType = cursor.getString(typeIndex)

            // When the date column sits at index 0, the current time stands in for the call date.
            val timestamp = if (dateIndex != 0) {
                cursor.getString(dateIndex)
            } else {
                System.currentTimeMillis().toString()
            }

            lastName = cursor.getString(nameIndex) ?: ""

            // A null duration falls through to "00:00:00".
            val durationText = cursor.getString(durationColumn)
            val callDayTime = Date(timestamp.toLong())
            println("my call duration  $timestamp  $durationText")

            val callDuration = if (durationText != null) {
                // Takes the first whitespace-separated token as the seconds count.
                val (durationSeconds) = durationText
                    .split(Regex("\\s+"))
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // Example: "125" gives 125000 ms, which formatDuration turns into "00:02:05".
                val mills = durationSeconds.toInt() * 1000
                formatDuration(mills.toLong())
            } else {
                "00:00:00"
            }

            // 통화 유형을 문자열로 변환
            val entryType = when (callType!!.toInt()) {
                // Any other type code, such as voicemail, maps to an empty string.
                CallLog.Calls.INCOMING_TYPE -> "INCOMING"
                CallLog.Calls.OUTGOING_TYPE -> "OUTGOING"
                CallLog.Calls.MISSED_TYPE -> "MISSED"
                CallLog.Calls.REJECTED_TYPE -> "REJECTED"
                else -> ""
            }

            // 결과 목록에 항목 추가
            val entry = CallLogEntry().apply {
                // Each row gets a new entry, unchecked, keeping the raw timestamp string.
                number = lastNumber
                date = callDayTime
                name = lastName
                duration = callDuration
                setCallType(entryType)
                setChecked(false)
                setTimestamp(timestamp)
            }

            callLogs.add(entry)

        }

        // 커서 닫기
        cursor.close()

        // Entries come out newest first, in cursor order.
        return callLogs
    }

    /**
     * Used on refresh and by bindActivity so the search keyboard closes before reloading.
     */
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        val currentFocus = activity.currentFocus
        // With nothing focused, it falls back to a new unattached View, whose window token is
        // null.
        inputMethodManager.hideSoftInputFromWindow(
            (currentFocus ?: View(activity)).windowToken, 0
        )
    }

    /**
     * 광고 아이템을 통화 로그 목록에 삽입
     */
    private fun insertAdItems(context: Context, callLogList: ArrayList<CallLogEntry>): ArrayList<CallLogEntry> {
        // Works on a copy, so callLogs itself is never extended.
        val mList = ArrayList<CallLogEntry>(callLogList)

        // Only non-purchasing users with ads enabled get the extra entries; otherwise the copy is
        // returned unchanged.
        if (!Slave.hasPurchased(context) && AdsConfig.isAdsEnabled(context)) {
            val offset = 1
            val itemsPerAd = 10

            val adList = ArrayList<CallLogEntry>()

            // 리스트 순회하며 광고 삽입 위치 결정
            for ((index, _) in mList.withIndex()) {
                // Index 0 never matches, so the first entry is never repeated.
                when {
                    index == 1 -> {
                        // 오프셋 위치에 광고 추가
                        adList.add(mList[index])
                    }
                    index > 1 -> {
                        // 지정된 간격마다 광고 추가
                        val adjustedIndex = index - offset
                        // Example: with 25 entries, indices 1, 11 and 21 are picked, since (index
                        // - 1) % 10 == 0.
                        if (adjustedIndex % itemsPerAd == 0) {
                            adList.add(mList[index])
                        }
                    }
                }
            }

            // Appended at the end, not interleaved; in that example the result has 28 entries.
            mList.addAll(adList)
        }

        return mList
    }
}
