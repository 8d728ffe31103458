// Stand-in for Google Mobile Ads, which is not served here: no network, no real ads.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** How often the SDK was initialised in this process. */
    var initializeCount = 0
        private set

    fun initialize(context: Context) {
        initializeCount++
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        // An inline adaptive banner is as wide as asked; 50dp is the smallest banner height.
        fun getCurrentOrientationInlineAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
