// Stand-in for the premium helper SDK's review dialog: its listener and what it showed.
package com.telriro.premiumhelper.ui.rate

class ReviewDialog {
    enum class UiShown { IN_APP_REVIEW, NONE }

    interface Listener {
        fun onReviewFlowFinished(reviewUiShown: UiShown, isPositiveReview: Boolean)
    }
}
