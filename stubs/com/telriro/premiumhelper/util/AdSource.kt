// Stand-in for the premium helper SDK's ad source.
package com.telriro.premiumhelper.util

enum class AdSource { INTERSTITIAL }
