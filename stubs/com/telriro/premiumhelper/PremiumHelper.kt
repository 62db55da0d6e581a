// Stand-in for the premium helper SDK's PremiumHelper (an ad, billing and remote-config service that
// can't be had here) and the collaborators its startup steps call. No server is reached: billing
// answers "not purchased" and remote values start empty unless a test's own call sets them.
package com.telriro.premiumhelper

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.util.OperationResult
import com.telriro.premiumhelper.util.ShakeDetector
import com.telriro.premiumhelper.util.onFailure
import com.telriro.premiumhelper.util.onSuccess
import configuration.AdConfigKeys
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

class PremiumHelper(context: Context) {
    val preferences = Preferences(context)
    val configManager = ConfigManager()
    val sessionTracker = SessionTracker()
    val totoFeature = TotoFeature()
    val initState = MutableStateFlow(false)
    /** The billing stand-in's purchases: none unless a test's own call adds one. */
    val purchases = mutableSetOf<String>()
    var secretScreenSetUp = false
        private set
    private var premium = false
    private val configuration = Configuration()
    private val adManager = AdManager()
    private val flags = Flags()
    private val rateHelper = RateHelper()
    private val analytics = Analytics()
    private val shakeDetector = ShakeDetector()

    fun getConfiguration() = configuration
    fun getAdManager() = adManager
    fun getFlags() = flags
    fun isPremiumEnabled() = premium

    class Preferences(context: Context) {
        val shared: SharedPreferences = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)

        fun putLong(key: String, value: Long) = shared.edit().putLong(key, value).apply()
    }

    class Configuration {
        /** Remote values; an unconfigured app has none, so each flag reads false. */
        val values = mutableMapOf<String, Any>()

        fun getBoolean(key: String) = values[key] as? Boolean ?: false
    }

    class ConfigManager {
        /** Config sources fetched so far ("remote", "testy"); with no server a fetch only marks its source. */
        val fetched = MutableStateFlow(emptySet<String>())
        var activated = false
            private set

        fun activate() {
            activated = true
        }

        suspend fun runWhenReady(block: () -> Unit) {
            fetched.first { "remote" in it }
            block()
        }
    }

    class SessionTracker {
        var configFetched = false
            private set
        val sessions = MutableStateFlow(0)

        fun onConfigFetched() {
            configFetched = true
        }

        fun startSession() = sessions.update { it + 1 }
    }

    class TotoFeature {
        /** What the toto server would answer; an unconfigured app gets none, so getConfig fails. */
        var serverConfig: Map<String, String>? = null
        var configReceived = false
            private set

        fun getConfig(): OperationResult<Map<String, String>> =
            serverConfig?.let { OperationResult.Success(it) }
                ?: OperationResult.ListenerResult(IllegalStateException("No toto config"))

        fun onConfigReceived() {
            configReceived = true
        }
    }

    /** Ads shown here show nothing; what follows them still runs. */
    class AdManager {
        private val initialized = MutableStateFlow(false)
        var provider: AdConfigKeys.Provider? = null
        var adsShown = 0
            private set

        fun initialize() {
            initialized.value = true
        }

        suspend fun awaitInit() {
            initialized.first { it }
        }

        fun getAdProvider() = provider
        fun isAppLovinEnabled() = provider == AdConfigKeys.Provider.APPLOVIN

        fun showAppLovinAd() {
            adsShown++
        }

        /** Shows an interstitial once the ads are initialized; true when one was shown. */
        fun showAdIfNeeded(activity: Activity): Boolean {
            if (!initialized.value) return false
            adsShown++
            return true
        }
    }

    class Flags {
        private var showing = false

        fun isShowing() = showing
        fun setShowing(value: Boolean) {
            showing = value
        }

        fun reset() {
            showing = false
        }
    }

    /** No store review here: the rate flow ends at once. */
    class RateHelper {
        fun showRateFlow(activity: AppCompatActivity, requestCode: Int, onDone: () -> Unit) = onDone()
    }

    class Analytics

    companion object {
        fun getPreferences(helper: PremiumHelper) = helper.preferences
        fun getAnalytics(helper: PremiumHelper) = helper.analytics
        fun getShakeDetector(helper: PremiumHelper) = helper.shakeDetector
        fun getRateHelper(helper: PremiumHelper) = helper.rateHelper
        fun getTotoFeature(helper: PremiumHelper) = helper.totoFeature

        fun initStep1(helper: PremiumHelper) = helper.adManager.initialize()

        fun finishStep1(helper: PremiumHelper) {
            helper.initState.value = true
        }

        fun setupSecretScreen(helper: PremiumHelper) {
            helper.secretScreenSetUp = true
        }

        fun fetchPurchases(helper: PremiumHelper) {
            helper.premium = helper.purchases.isNotEmpty()
        }

        fun fetchRemoteConfig(helper: PremiumHelper) = helper.configManager.fetched.update { it + "remote" }
        fun fetchTestyConfig(helper: PremiumHelper) = helper.configManager.fetched.update { it + "testy" }

        /** True when the toto config arrived; its listeners close the startup measure either way. */
        fun fetchTotoConfig(helper: PremiumHelper): Boolean {
            val fetched = Ref.BooleanRef().apply { element = true }
            helper.totoFeature.getConfig().onSuccess(TotoConfigSuccessListener(helper)).onFailure(TotoConfigFlagReset(fetched))
            return fetched.element
        }
    }
}
