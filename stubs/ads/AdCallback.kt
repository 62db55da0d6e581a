// Stand-in for the ad SDK's full-screen ad callback (the ad service can't be had here).
package ads

open class AdCallback {
    open fun onAdStarted() {}
    open fun onAdDismissed() {}
    open fun onAdFailed(error: AdError) {}
    open fun onAdShown() {}
    open fun onAdClicked() {}
}
