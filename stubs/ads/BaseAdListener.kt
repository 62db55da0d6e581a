// Stand-in for the ad SDK's listener base class: the SDK calls these events on it.
package ads

import com.telriro.premiumhelper.util.AdSource

abstract class BaseAdListener(val enabled: Boolean, val adSource: AdSource, val delayDuration: Long) {
    abstract fun onAdStarted()
    abstract fun onAdCompleted()
    abstract fun onAdError(e: AdFailure)
    abstract fun onAdShown()
    abstract fun onAdClicked()
}
