/*
 * Decides whether using a gated feature first needs a full-screen unlock dialog, and either shows
 * that dialog or lets the caller continue at once. The decision reads configuration fields on
 * Slave: a '#'-separated per-feature allowance string, the rewarded video status, start day and
 * per-day limit, plus the purchase state. Per-feature use counts live in a RewardPrefs tracker
 * keyed by the five REWARDED_FEATURE_n names; the dialog compares them with the allowance, and a
 * confirmed unlock increments them. Callers get the outcome through RewardCallback, while the
 * dialog's buttons report through DialogListener.
 */
package rewardedads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import engine.app.server.v2.Slave;

import compat.DrawableLoader;
import prefs.RewardPrefs;
import app.ads.AdsConfig;
import helpers.InterstitialHelper;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class RewardedFeatures {

    /**
     * Context for dialogs, purchase checks and interstitials; the static helpers also reach it
     * from the anonymous listener.
     */
    public final AppCompatActivity activity;
    /**
     * Persistent per-feature use counters, read by getUsageCount and bumped by incrementUsage.
     */
    public final RewardPrefs tracker;

    /**
     * Builds the tracker from the same activity; both stay fixed for the object's life.
     */
    public RewardedFeatures(AppCompatActivity activity) {
        this.activity = activity;
        tracker = new RewardPrefs(activity);
    }

    /**
     * Receives the dialog's button presses: onPositive from the watch area, onNegative from the
     * close icon, and onExtra from the cancel area, which leaves the dialog open.
     */
    public interface DialogListener {
        void onPositive();

        void onNegative();

        void onExtra();
    }

    /**
     * Outcome for the caller of showRewardedPrompt: onContinue when the feature may be used,
     * onCancel when the user closes the dialog.
     */
    public interface RewardCallback {
        void onContinue();

        void onCancel();
    }

    public void showRewardedPrompt(String feature,
                                   String featureDescription,
                                   int featureIcon, RewardCallback callback) {
        // The count is read once here and passed into the dialog, so the dialog shows usage as it
        // stood when the prompt opened.
        int currentUsage = getUsageCount(feature);

        System.out.println("Nora RewardedUtils.showRewardedAndContinuePrompt " +shouldShowPrompt(activity, feature)+" "+isRewardedAvailable(activity));
        // When no prompt is needed (purchased, allowance "F", empty or unreadable), the else
        // branch continues at once.
        if (shouldShowPrompt(activity, feature)) {
            showUnlockDialog(activity, feature, featureDescription,
                    currentUsage, featureIcon,
                    new DialogListener() {
                        @Override
                        public void onPositive() {
                            // Because the count is stored before the callback runs, anything done
                            // inside onContinue already sees the new use.
                            recordUse(RewardedFeatures.this, feature); // track before continuing
                            callback.onContinue();
                        }

                        @Override
                        public void onNegative() {
                            callback.onCancel();
                        }

                        @Override
                        public void onExtra() {
                            // Opens the feature through InterstitialHelper without touching the
                            // use count or the callback, and the dialog stays shown.
                            InterstitialHelper.openFeature(getActivity(RewardedFeatures.this), feature);
                        }
                    });
        } else {
            // The caller continues before the interstitial request is made; only features 1 and 2
            // log an event, and the others log nothing.
            callback.onContinue();
            InterstitialHelper.showInterstitial(activity, 500);
            if (feature.equals("REWARDED_FEATURE_1")) {
                InterstitialHelper.logEvent("contact_autoremoved");
            } else if (feature.equals("REWARDED_FEATURE_2")) {
                InterstitialHelper.logEvent("contact_blacklisted");
            }
        }
    }

    /**
     * These static accessors let the anonymous DialogListener reach the outer instance's activity
     * and counters.
     */
    public static AppCompatActivity getActivity(RewardedFeatures rewardedFeatures) {
        return rewardedFeatures.activity;
    }

    public static void recordUse(RewardedFeatures rewardedFeatures, String feature) {
        rewardedFeatures.incrementUsage(feature);
    }

    /**
     * Returns -1 for null or non-numeric input, so a literal "-1" cannot be told apart from a
     * parse failure; for example, "5" gives 5 and "x" gives -1.
     */
    public final int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Maps the five feature names to tracker counters; any other name gives -1, which is less than
     * any positive allowance, so showUnlockDialog would still offer the watch option.
     */
    public final int getUsageCount(String feature) {
        switch (feature) {
            case "REWARDED_FEATURE_1" -> {
                return tracker.getFeature1Count();
            }
            case "REWARDED_FEATURE_2" -> {
                return tracker.getFeature2Count();
            }
            case "REWARDED_FEATURE_3" -> {
                return tracker.getFeature3Count();
            }
            case "REWARDED_FEATURE_4" -> {
                return tracker.getFeature4Count();
            }
            case "REWARDED_FEATURE_5" -> {
                return tracker.getFeature5Count();
            }
            default -> {
                return -1;
            }
        }
    }

    // Picks the feature's entry from the '#'-separated free use configuration.
    public final String getFeatureAllowance(String feature) {
        // Example: with "3#5#R", feature 2 gives "5", while feature 4 indexes past the end and the
        // caught exception yields "". A value with no '#', even a single number, gives "" for
        // every feature, and trailing empty entries are dropped by split, so "2#" has only one
        // part.
        String data = Slave.REWARDED_VIDEO_freeusecount;
        if (data != null && data.contains("#")) {
            try {
                String[] parts = data.split("#");
                // A string made only of '#' characters splits to an empty array, which lands in
                // the else branch.
                if (parts.length > 0) {
                    switch (feature) {
                        case "REWARDED_FEATURE_1" -> {
                            return parts[0];
                        }
                        case "REWARDED_FEATURE_2" -> {
                            return parts[1];
                        }
                        case "REWARDED_FEATURE_3" -> {
                            return parts[2];
                        }
                        case "REWARDED_FEATURE_4" -> {
                            return parts[3];
                        }
                        case "REWARDED_FEATURE_5" -> {
                            return parts[4];
                        }
                        default -> {
                            return "";
                        }
                    }
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The allowance works as a decision table: "R" shows the prompt only when isRewardedAvailable
     * holds, and any integer other than -1 (0 included) shows it. "F", "", other text and a
     * purchase all skip it. Failures return false, including a context that is not an Activity in
     * the "R" case.
     */
    public final boolean shouldShowPrompt(Context context, String feature) {
        try {
            if (Slave.hasPurchased(context)) {
                return false;
            } else {
                String limitStr = this.getFeatureAllowance(feature);
                System.out.println("Nora RewardedUtils.isShowIAPPrompt " + limitStr);
                if (limitStr.equals("R")) {
                    if (isRewardedAvailable((Activity) context)) {
                        return true;
                    }
                } else {
                    int limit = parseCount(limitStr);
                    if (limit != -1) {
                        return true;
                    }

                    if (limitStr.equals("F")) {
                        return false;
                    }
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs no purchase, a status of exactly "true", a current day at or after the start day as
     * converted by AdsConfig.toInt, and a per-day limit that parses to something other than -1. A
     * null status throws and is caught as false. Example: start "10", current day 12, limit "3"
     * gives true; current day 9 gives false.
     */
    public final boolean isRewardedAvailable(Activity activity) {
        if (Slave.hasPurchased(activity)) {
            return false;
        } else {
            try {
                String status = Slave.REWARDED_VIDEO_status;
                if (status.equals("true")) {
                    int startDate = AdsConfig.getCurrentDay(activity);
                    int rewardDay = AdsConfig.toInt(Slave.REWARDED_VIDEO_start_date);
                    if (startDate >= rewardDay) {
                        return parseCount(Slave.REWARDED_VIDEO_perdaylimit) != -1;
                    }
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Does a read-modify-write of one counter; unknown feature names change nothing.
     */
    public final void incrementUsage(String feature) {
        switch (feature) {
            case "REWARDED_FEATURE_1" -> tracker.setFeature1Count(tracker.getFeature1Count() + 1);
            case "REWARDED_FEATURE_2" -> tracker.setFeature2Count(tracker.getFeature2Count() + 1);
            case "REWARDED_FEATURE_3" -> tracker.setFeature3Count(tracker.getFeature3Count() + 1);
            case "REWARDED_FEATURE_4" -> tracker.setFeature4Count(tracker.getFeature4Count() + 1);
            case "REWARDED_FEATURE_5" -> tracker.setFeature5Count(tracker.getFeature5Count() + 1);
            default -> {
            }
        }
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already closed.
     */
    public static void onConfirmClick(Dialog dialog, DialogListener listener,
                                      View view) {
        dialog.dismiss();
        listener.onPositive();
    }

    public static void onCancelClick(Dialog dialog, DialogListener listener,
                                     View view) {
        dialog.dismiss();
        listener.onNegative();
    }

    /**
     * Unlike the other two handlers, this one does not dismiss, so the dialog stays up behind
     * whatever onExtra opens.
     */
    public static void onExtraClick(DialogListener listener,
                                    View view) {
        listener.onExtra();
    }

    public final void showUnlockDialog(Activity activity,
                                       String featureId,
                                       String featureDescription,
                                       int currentUsage,
                                       int featureIcon, DialogListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(LayoutIds.rewardedDialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Non-cancelable means back presses and outside touches do not close the dialog; only the
        // watch area and close icon dismiss it.
        dialog.setCancelable(false);

        // Find views
        RelativeLayout watchLayout = dialog.findViewById(ViewIds.watchLayout);
        LinearLayout cancelLayout = dialog.findViewById(ViewIds.cancelLayout);
        LinearLayout upgradeLayout = dialog.findViewById(ViewIds.upgradeLayout);
        ImageView dialogClose = dialog.findViewById(ViewIds.dialogClose);
        ImageView featureImageView = dialog.findViewById(ViewIds.featureImage);
        TextView watchVideoText = dialog.findViewById(ViewIds.watchVideoText);
        TextView followLinkText = dialog.findViewById(ViewIds.followLinkText);
        ProgressBar watchProgress = dialog.findViewById(ViewIds.watchProgress);
        ProgressBar followProgress = dialog.findViewById(ViewIds.followProgress);
        TextView featureNameTextView = dialog.findViewById(ViewIds.featureName);

        // Zero means no icon, keeping whatever the layout sets; likewise, an empty description
        // keeps the layout's text.
        if (featureIcon != 0) {
            featureImageView.setImageDrawable(DrawableLoader.getDrawable(activity, featureIcon));
        }

        if (!featureDescription.isEmpty()) {
            featureNameTextView.setText(featureDescription);
        }
        System.out.println("Nora AHandler.showRemoveAdsDialog "+ isRewardedAvailable(activity));
        getFeatureAllowance(featureId);

        // Hide the rewarded option when no free uses are set or all are used up
        int currentMax = AdsConfig.toInt(this.getFeatureAllowance(featureId));
        // A zero allowance hides both the upgrade and watch areas and shows the limit-reached text
        // instead.
        if (currentMax == 0) {
            upgradeLayout.setVisibility(View.GONE);
            watchLayout.setVisibility(View.GONE);
            watchVideoText.setText((activity.getResources().getString(StringIds.limitReachedText)));
        } else {
            int currentCount = currentUsage;
            // Example: an allowance of 3 with 1 use shows the watch area, progress 1 of 3, and
            // "1/3"; with 3 or more uses, the dialog looks the same as with a zero allowance.
            if (currentCount >= currentMax) {
                upgradeLayout.setVisibility(View.GONE);
                watchLayout.setVisibility(View.GONE);
                watchVideoText.setText((activity.getResources().getString(StringIds.limitReachedText)));
            } else {
                watchLayout.setVisibility(View.VISIBLE);
                watchVideoText.setText(activity.getResources().getString(StringIds.watchVideoText, currentMax));
                followProgress.setMax(currentMax);
                followProgress.setProgress(currentCount);
                followLinkText.setText(currentCount + "/" + currentMax);
            }
        }

// Set click listeners
        watchLayout.setOnClickListener((View v) -> onConfirmClick(dialog, listener, v));
        dialogClose.setOnClickListener((View v) -> onCancelClick(dialog, listener, v));
        cancelLayout.setOnClickListener((View v) -> onExtraClick(listener, v));



        // A missing connection only shows a message; the dialog is still shown afterwards.
        if (!AdsConfig.isConnected(this.activity)) {
            AdsConfig.showMessage(this.activity, this.activity.getResources().getString(StringIds.connectionMessage));
        }
// Show the dialog
        dialog.show();
    }
}
