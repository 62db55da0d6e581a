/*
 * Closes the activity when the review flow ends: right away after the in-app review, otherwise
 * only if the ad manager reports that it showed an ad.
 */
package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.ReviewDialog

internal class ReviewFlowListener(
    private val activity: Activity,
    private val helper: PremiumHelper
) : ReviewDialog.Listener {
    override fun onReviewFlowFinished(reviewUiShown: ReviewDialog.UiShown, isPositiveReview: Boolean) {
        if (reviewUiShown == ReviewDialog.UiShown.IN_APP_REVIEW) {
            activity.finish()
        } else {
            // If no ad is shown, the activity stays open; isPositiveReview is not used.
            if (helper.getAdManager().showAdIfNeeded(activity)) {
                activity.finish()
            }
        }
    }
}
