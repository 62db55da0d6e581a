// Stand-in for the premium helper SDK's ad configuration keys.
package configuration

object AdConfigKeys {
    const val ASYNC_ADS_INIT = "async_ads_init"

    enum class Provider { ADMOB, APPLOVIN }
}
