/*
 * Reward callback for the block button: continuing enables blocking in prefs, blocks every checked
 * contact, then updates caller-id data.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import rewardedads.RewardedFeatures.RewardCallback
import utils.AppUtils

class RewardUnlockListener(private val activity: BlockContactActivity) : RewardCallback {
    override fun onCancel() {
    }

    override fun onContinue() {
        activity.prefs.setBlockEnabled(true)
        activity.blockSelectedContacts()
        AppUtils.updateCallerId(activity)
    }
}
