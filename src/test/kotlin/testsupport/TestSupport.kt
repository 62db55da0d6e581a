/*
 * Helpers around the Robolectric application: they register providers under the real call-log and
 * contacts authorities and fill them through the content resolver, run and wait on the main
 * looper, make WorkManager run inline, follow and capture activities, and grant permissions.
 * Providers must be filled before the code under test queries them.
 */
package testsupport

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.provider.ContactsContract
import android.content.ContentUris
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import providers.CallLogProvider
import providers.ContactsProvider
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.util.concurrent.Executor

val app: Context get() = RuntimeEnvironment.getApplication()

/** Registers the call-log stand-in and fills it with the given calls. */
fun callLog(vararg calls: ContentValues): CallLogProvider {
    // Inserts go through the resolver, so they reach the registered provider's own insert.
    val provider = Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
    calls.forEach { app.contentResolver.insert(CallLog.Calls.CONTENT_URI, it) }
    return provider
}

fun call(number: String, name: String?, type: Int, date: Long, duration: Long = 0) = ContentValues().apply {
    put(CallLog.Calls.NUMBER, number)
    put(CallLog.Calls.CACHED_NAME, name)
    put(CallLog.Calls.TYPE, type)
    put(CallLog.Calls.DATE, date)
    put(CallLog.Calls.DURATION, duration)
}

/**
 * Newest first by DATE; the !! throws when the query gives no cursor.
 */
fun numbersIn(uri: Uri = CallLog.Calls.CONTENT_URI): List<String> =
    app.contentResolver.query(uri, arrayOf(CallLog.Calls.NUMBER), null, null, CallLog.Calls.DATE + " DESC")!!
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

/**
 * Runs the main-looper tasks that are due now; it does not move the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds (work on background threads lands there). */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    // Idles once before checking, so an already posted result is seen without sleeping; then polls
    // every 10 ms and throws IllegalStateException after the timeout.
    val end = System.currentTimeMillis() + timeoutMs
    idle()
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
        idle()
    }
}

/** WorkManager for this test's app, running work at once on the calling thread. */
fun runWorkInline() {
    val now = Executor { it.run() }
    val config = Configuration.Builder().setExecutor(now).setTaskExecutor(now).build()
    // WorkManager.getInstance returns this delegate from now on, so call it before the code under
    // test asks for WorkManager.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(now), true))
}

/** Every text shown in the view tree, depth first. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> if (view.visibility != View.VISIBLE) emptyList()
        else (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Registers the contacts stand-in and fills it with (name, number) people. */
fun contacts(vararg people: Pair<String, String>): ContactsProvider {
    val provider = Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
    people.forEach { (name, number) ->
        val contact = app.contentResolver.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Contacts.DISPLAY_NAME, name)
        })!!
        app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
            // parseId reads the new contact's id from the end of the returned uri, linking the
            // phone row to it.
            put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(contact))
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
        })
    }
    return provider
}

/** The row view at [position], after laying the list out. */
fun RecyclerView.row(position: Int): View {
    // Lays the list out at a fixed 1080 by 4000 pixels so view holders exist; a row outside that
    // area has no holder and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Fills the stand-in providers from src/test/resources/sample-phone.txt (contacts and calls). */
fun samplePhone() {
    val people = ArrayList<Pair<String, String>>()
    val calls = ArrayList<ContentValues>()
    val now = System.currentTimeMillis()
    // The anonymous object only supplies a class; the leading slash reads from the classpath root.
    object {}.javaClass.getResourceAsStream("/sample-phone.txt")!!.bufferedReader().forEachLine { line ->
        val f = line.split("|")
        // Call fields are number, name (empty means none), type, minutes ago and duration; lines
        // of other kinds are skipped. A call 30 minutes ago gets now minus 1,800,000 ms.
        when (f[0]) {
            "contact" -> people.add(f[1] to f[2])
            "call" -> calls.add(call(f[1], f[2].ifEmpty { null }, f[3].toInt(), now - f[4].toLong() * 60_000, f[5].toLong()))
        }
    }
    contacts(*people.toTypedArray())
    callLog(*calls.toTypedArray())
}

/** The activity that [from] started last, created and shown. */
@Suppress("UNCHECKED_CAST")
fun started(from: Activity): Activity {
    // Takes the next started intent off the shadow's queue, so a second call gives the one after;
    // with none started it throws.
    val intent = shadowOf(from).nextStartedActivity
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Saves what [activity] shows as a PNG. */
fun shot(activity: Activity, path: String) {
    val view = activity.window.decorView.rootView
    // Uses the decor view's laid-out size; createBitmap throws for a zero width or height, so the
    // activity must be laid out first.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // Parent folders are created first; PNG is lossless, so quality 100 has no effect.
    File(path).apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Drops the receivers that earlier tests' screens left in the process-wide LocalBroadcastManager. */
fun freshBroadcasts() = LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)

/** The first value this LiveData gives. */
fun <T> LiveData<T>.await(): T {
    // The value is read through waitFor, so a LiveData that only gives null is waited on until the
    // timeout throws.
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    waitFor { value != null }
    removeObserver(observer)
    return value!!
}

/**
 * Grants on the shadow application, so later permission checks in the test see them granted;
 * nothing here revokes one.
 */
fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
