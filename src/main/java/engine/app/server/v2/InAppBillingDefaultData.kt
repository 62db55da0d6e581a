/*
 * Holds one in-app billing configuration in read-only properties: an ArrayList of Billing entries
 * plus string settings for banners, experiments and the purchase screen.
 */
package engine.app.server.v2

import java.util.ArrayList

/**
 * Flags, counts and dates are all stored as non-null Strings, so callers must parse them.
 */
data class InAppBillingDefaultData(
    val app_id: String,
    val banner_type: String,
    val billing: ArrayList<Billing>,
    val experiment_banner_id: String,
    val experiment_end_date: String,
    val experiment_id: String,
    val experiment_start_date: String,
    val experiment_status: String,
    val experiment_type: String,
    val iap_benefit_subtitle: String,
    val iap_benefit_title: String,
    val iap_is_dontshow_button: String,
    val iap_show_after_launch: String,
    val iap_show_count: String,
    val iap_thumb_url: String,
    val iap_top_title: String,
    val iap_ui_from_store: String,
    val iap_video_url: String,
    val is_timer: String,
    val type: String,


)
