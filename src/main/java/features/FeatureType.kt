/*
 * Lists the drawer's tools. MOBILE_LOCATOR is the only constant.
 */
package features

/** The tools the main screen's drawer opens in ShowFragmentActivity. */
enum class FeatureType {
    MOBILE_LOCATOR
}
