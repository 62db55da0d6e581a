/*
 * Robolectric unit tests that exercise small helpers one at a time against the application
 * context. They cover version-based cache keys, a subscription list, a callback job, a manifest
 * permission check and alarm scheduling backed by a WorkManager database. The tests share no state
 * except that context and its package info, which the integration test changes in place.
 */
package library

import alarms.AlarmScheduler
import android.Manifest
import android.app.AlarmManager
import android.content.ContextWrapper
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import com.yandex.mobile.ads.impl.IntegrationChecker
import com.yandex.mobile.ads.impl.IntegrationResult
import com.yandex.mobile.ads.impl.IntegrationStatusProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signature.UiVersionSignature
import signature.VersionSignatures
import subscription.Subscription
import subscriptions.SubscriptionList
import tasks.CallbackJob
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * The Robolectric application; the version code and package name used below come from its
     * package info.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "night")
    fun versionKeysAreCachedPerPackageAndCarryTheNightBits() {
        val key = VersionSignatures.getSignature(app)
        // A second call returns the same instance, so the key is cached per package, not rebuilt.
        assertSame(key, VersionSignatures.getSignature(app))
        val signature = UiVersionSignature.obtain(app)
        // Equality and hash code cover both the mode bits and the key, so a signature with mode 16
        // differs.
        assertEquals(UiVersionSignature(32, key), signature)
        assertEquals(UiVersionSignature(32, key).hashCode(), signature.hashCode())
        assertNotEquals(UiVersionSignature(16, key), signature)

        // The key contributes the version code as decimal text, then the signature appends its
        // mode as four big-endian bytes: 32 becomes 0, 0, 0, 32.
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode
        val expected = MessageDigest.getInstance("SHA-256")
            .apply { update(versionCode.toString().toByteArray()); update(byteArrayOf(0, 0, 0, 32)) }.digest()
        val actual = MessageDigest.getInstance("SHA-256").apply { signature.updateDiskCacheKey(this) }.digest()
        assertArrayEquals(expected, actual)
    }

    @Test
    fun unknownPackageGetsARandomKey() {
        // Overrides only the package name, so looking up package info for this context fails.
        val unknown = object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.package"
        }
        // createSignature is not cached. With no package found, each call makes a random key, so
        // two calls differ, while a known package gives equal keys from its version.
        assertNotEquals(VersionSignatures.createSignature(unknown), VersionSignatures.createSignature(unknown))
        assertEquals(VersionSignatures.createSignature(app), VersionSignatures.createSignature(app))
    }

    @Test
    fun subscriptionListAttachesAndReleasesItsOwnList() {
        val events = mutableListOf<String>()
        fun subscription(name: String) = object : Subscription {
            override fun attach() { events += "attach $name" }
            override fun release() { events += "release $name" }
        }
        // subscribe only records the subscription; nothing is attached until the list's attach
        // runs.
        val list = SubscriptionList()
        list.subscribe(subscription("a"))
        list.subscribe(subscription("b"))
        list.attach()
        list.release()
        // Both attach and release walk the subscriptions in insertion order, and release also
        // empties the list.
        assertEquals(listOf("attach a", "attach b", "release a", "release b"), events)
        assertTrue(list.getSubscriptions().isEmpty())
    }

    @Test
    fun callbackJobRunsTheCallbackOnEveryIntervalQuery() {
        var calls = 0
        // Every read of intervalMillis runs the callback and returns -1, so two reads count two
        // calls.
        val job = CallbackJob("refresh", true) { calls++ }
        assertEquals(-1L, job.intervalMillis)
        assertEquals(-1L, job.intervalMillis)
        assertEquals(2, calls)
    }

    @Test
    fun integrationStatusFollowsTheManifestPermissions() {
        // This mutable package info changes the running app's requested permissions between
        // checks.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        val provider = IntegrationStatusProvider(app, IntegrationChecker())
        // With none requested, both missing permissions are reported in a fixed order, INTERNET
        // first, and the result is not ok.
        info.requestedPermissions = arrayOf()
        assertEquals(
            IntegrationResult(false, listOf(
                "Missing permission android.permission.INTERNET in AndroidManifest.xml",
                "Missing permission android.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml")),
            provider.checkIntegration())
        // The same provider sees the change, so it reads the permissions on each check rather than
        // once.
        info.requestedPermissions = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        assertEquals(IntegrationResult(true, emptyList()), provider.checkIntegration())
    }

    @Test
    fun alarmsReuseTheStoredIdAndCancelRemovesIt() {
        // A test database with a direct executor, so each DAO call completes before the next line
        // runs.
        val db = WorkDatabase.create(app, { it.run() }, true)
        // Inserted first so the system id row that setAlarm writes has a work spec to belong to.
        db.workSpecDao().insertWorkSpec(WorkSpec("work-1", "Worker"))
        val id = WorkGenerationalId("work-1", 0)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        AlarmScheduler.setAlarm(app, db, id, 1_000L)
        val systemId = db.systemIdInfoDao().getSystemIdInfo(id)!!.systemId
        // A second setAlarm for the same id keeps the stored system id and replaces the pending
        // alarm, leaving one alarm with the later trigger time.
        AlarmScheduler.setAlarm(app, db, id, 2_000L)
        assertEquals(systemId, db.systemIdInfoDao().getSystemIdInfo(id)!!.systemId)
        assertEquals(1, alarms.scheduledAlarms.size)
        // RTC_WAKEUP means the trigger time is read as wall-clock milliseconds.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.scheduledAlarms[0].getType())
        assertEquals(2_000L, alarms.scheduledAlarms[0].triggerAtMs)

        // cancelWork both removes the alarm and deletes the stored system id row.
        AlarmScheduler.cancelWork(app, db, id)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(db.systemIdInfoDao().getSystemIdInfo(id))
        db.close()
    }
}
