// Stand-in for the ad SDK's error value handed to AdCallback.onAdFailed.
package ads

class AdError(val code: Int, val message: String, val domain: String)
