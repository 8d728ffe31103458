// Stand-in for Google Mobile Ads' banner view: an empty view that loads nothing.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null

    fun setAdSize(adSize: AdSize) {}

    fun loadAd(adRequest: AdRequest) {}
}
