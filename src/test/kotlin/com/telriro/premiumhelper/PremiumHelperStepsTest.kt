/*
 * Tests for the startup steps, listeners and callbacks that PremiumHelper runs. Each step is
 * called directly against a fresh helper instead of through a full startup. Coroutine tests use
 * runTest's virtual clock, so delays and waits are checked by advancing time and running queued
 * work by hand. Steps share state through the helper: the assertions read its preferences,
 * configManager, sessionTracker, flags and ad manager. The StartupPerformanceTracker comes from
 * getInstance and is not rebuilt per test, so checks on it reset finishedAt first.
 */
package com.telriro.premiumhelper

import ads.AdCallback
import ads.AdError
import ads.AdFailure
import ads.ContestManager
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.ui.rate.ReviewDialog.UiShown
import com.telriro.premiumhelper.util.AdSource
import configuration.AdConfigKeys.ASYNC_ADS_INIT
import configuration.AdConfigKeys.Provider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import work.WorkerConfig

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PremiumHelperStepsTest {
    private val helper = PremiumHelper(RuntimeEnvironment.getApplication())
    private val tracker = StartupPerformanceTracker.getInstance()

    /**
     * Reads the saved toto config fetch time, 0 when none was saved, so a positive value means a
     * fetch was recorded.
     */
    private fun savedFetchTime() = helper.preferences.shared.getLong("toto_get_config_timestamp", 0L)

    @Test
    fun configLoadedAndTotoResultListeners() = runTest {
        ConfigLoadedAction(helper)("ignored")
        assertTrue(helper.configManager.activated && helper.sessionTracker.configFetched && savedFetchTime() > 0)

        // With preferences cleared and no server config, the toto fetch reports failure, yet it
        // still sets the tracker's finish time and saves no fetch time.
        helper.preferences.shared.edit().clear().commit()
        tracker.finishedAt = 0L
        assertFalse(TotoConfigFetchTask.run(helper))
        assertTrue(tracker.finishedAt > 0L)
        assertFalse(helper.totoFeature.configReceived || savedFetchTime() > 0)

        tracker.finishedAt = 0L
        // Once a server config is present, the same task reports success, marks the config
        // received and saves the time.
        helper.totoFeature.serverConfig = mapOf("k" to "v")
        assertTrue(TotoConfigFetchTask.run(helper))
        assertTrue(tracker.finishedAt > 0L && helper.totoFeature.configReceived && savedFetchTime() > 0)
    }

    @Test
    fun fetchOnStartWaitsForRemoteConfigAndLoadsOnlyOnSuccess() = runTest {
        val failedFetch = launch { PremiumHelper.fetchConfigOnStart(helper) }
        runCurrent()
        assertTrue(failedFetch.isActive)
        RemoteConfigFetchTask.run(helper)
        runCurrent()
        assertTrue(failedFetch.isCompleted)
        assertFalse(helper.configManager.activated)

        // An empty map still counts as a received config, so this call activates at once.
        helper.totoFeature.serverConfig = emptyMap()
        PremiumHelper.fetchConfigOnStart(helper)
        assertTrue(helper.configManager.activated)
    }

    @Test
    fun startupWaitsForAdsOnlyWithoutAsyncInitAndForInitState() = runTest {
        val adsWait = launch { DoInitializeAwaitInit.run(helper) }
        val initActions = async { PremiumHelper.initActions(helper) }
        runCurrent()
        assertTrue(adsWait.isActive && initActions.isActive)
        DoInitializeStep1.run(helper)
        runCurrent()
        assertTrue(adsWait.isCompleted && initActions.await())

        val asyncAds = PremiumHelper(RuntimeEnvironment.getApplication())
        asyncAds.getConfiguration().values[ASYNC_ADS_INIT] = true
        val noWait = launch { DoInitializeAwaitInit.run(asyncAds) }
        runCurrent()
        assertTrue(noWait.isCompleted)
    }

    @Test
    fun fetchTasksInitFlowsSplashWaitWorkerAndSessionStart() = runTest {
        helper.purchases += "premium"
        PurchasesFetchTask.run(helper)
        assertTrue(helper.isPremiumEnabled())
        RemoteConfigFetchTask.run(helper)
        TestyConfigFetchTask.run(helper)
        // Each fetch task adds its name to the fetched set.
        assertEquals(setOf("remote", "testy"), helper.configManager.fetched.value)

        // Results come back in argument order. A failed flow throws its error even while the other
        // flow has not completed.
        assertEquals(listOf(true, false), PremiumHelper.awaitInitFlows(CompletableDeferred(true), CompletableDeferred(false)))
        val failed = CompletableDeferred<Boolean>().apply { completeExceptionally(IllegalStateException("billing")) }
        val error = runCatching { PremiumHelper.awaitInitFlows(CompletableDeferred(), failed) }.exceptionOrNull()
        assertEquals("billing", error?.message)

        // minSplashTimeout takes 1500 ms of virtual time, measured with currentTime, and returns
        // true.
        val start = currentTime
        assertTrue(PremiumHelper.minSplashTimeout())
        assertEquals(1500L, currentTime - start)

        assertEquals(setOf("InitWorker"), WorkerConfig().also(InitWorkerConfigurer).tags)

        OnStartLaunchAction(helper)()
        // first suspends until the session flow emits 1, so the launch action must have started a
        // session.
        helper.sessionTracker.sessions.first { it == 1 }
    }

    @Test
    fun adCallbacksForwardEventsAndContestLogsAndCallsBack() {
        val events = mutableListOf<String>()
        val callback = object : AdCallback() {
            override fun onAdStarted() { events += "started" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdFailed(error: AdError) { events += "failed ${error.code} ${error.message} ${error.domain}" }
            override fun onAdShown() { events += "shown" }
            override fun onAdClicked() { events += "clicked" }
        }
        AdCallbackWrapper(true, AdSource.INTERSTITIAL, callback, 0L).run {
            onAdStarted(); onAdCompleted(); onAdError(AdFailure("no fill")); onAdShown(); onAdClicked()
        }
        assertEquals(listOf("started", "dismissed", "failed -1 no fill undefined", "shown", "clicked"), events)

        var done = 0
        // AdCallbackAdapter calls back on dismissal and on failure but not when shown, so done
        // reaches 2.
        AdCallbackAdapter { done++ }.run { onAdDismissed(); onAdFailed(AdError(3, "timeout", "sdk")); onAdShown() }
        assertEquals(2, done)
        // ContestDoneListener calls back once and logs the result's code and message under the
        // PremiumHelper tag.
        ContestDoneListener { done++ }(ContestManager.ContestResult(7, "won"))
        assertEquals(3, done)
        assertTrue(ShadowLog.getLogsForTag("PremiumHelper").any { it.msg == "On contest done. Code: 7 Message: won" })
    }

    @Test
    fun shakeListenerNeedsPremiumAndAppLovinAndShowsOnlyUnderAppLovin() = runTest {
        val ads = helper.getAdManager()
        val detector = PremiumHelper.getShakeDetector(helper)
        ads.provider = Provider.APPLOVIN
        ShakeSetupTask.run(helper)
        assertNull(detector.listener)

        helper.purchases += "premium"
        PurchasesFetchTask.run(helper)
        ads.provider = Provider.ADMOB
        ShakeSetupTask.run(helper)
        assertNull(detector.listener)

        ads.provider = Provider.APPLOVIN
        ShakeSetupTask.run(helper)
        detector.listener!!.onShake()
        assertEquals(1, ads.adsShown)
        ads.provider = Provider.ADMOB
        detector.listener!!.onShake()
        assertEquals(1, ads.adsShown)
    }

    @Test
    fun happyMomentRatesAfterItsDelayAndClearsShowingASecondLater() = runTest {
        var rated = false
        helper.getFlags().setShowing(true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        launch { HappyMomentTask(500, helper, activity, 1) { rated = true }.run() }
        // advanceTimeBy runs only the tasks due before the new time, so the task due at exactly
        // 500 ms waits for runCurrent; the same holds for the clear at 1500 ms.
        advanceTimeBy(500L)
        assertFalse(rated)
        runCurrent()
        assertTrue(rated && helper.getFlags().isShowing())
        advanceTimeBy(1000L)
        assertTrue(helper.getFlags().isShowing())
        runCurrent()
        assertFalse(helper.getFlags().isShowing())
    }

    @Test
    fun reviewFinishesAfterInAppReviewOrOnlyWhenAnAdWasShown() {
        // Each case uses a fresh activity and reports whether the listener finished it.
        fun finishes(shown: UiShown): Boolean {
            val activity = Robolectric.buildActivity(Activity::class.java).create().get()
            ReviewFlowListener(activity, helper).onReviewFlowFinished(shown, false)
            return activity.isFinishing
        }
        assertTrue(finishes(UiShown.IN_APP_REVIEW))
        // Without an in-app review, the activity finishes only when an ad shows; after initStep1
        // one ad is shown and the activity finishes.
        assertFalse(finishes(UiShown.NONE))
        PremiumHelper.initStep1(helper)
        assertTrue(finishes(UiShown.NONE))
        assertEquals(1, helper.getAdManager().adsShown)
    }

    @Test
    fun secretScreenIsSetUpFlagsResetAndManagerBuilt() = runTest {
        helper.getFlags().setShowing(true)
        val manager = SecretScreenManagerInit.run(helper)
        assertTrue(helper.secretScreenSetUp)
        assertFalse(helper.getFlags().isShowing())
        assertSame(helper.preferences, manager.preferences)
        assertSame(PremiumHelper.getShakeDetector(helper), manager.shakeDetector)
    }
}
