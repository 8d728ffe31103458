// Stand-in for Google Mobile Ads' interstitial ad: a load hands one placeholder test ad at once,
// and showing it shows a plain dialog in place of the full-screen ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.google.android.gms.ads.AdRequest

class InterstitialAd private constructor() {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity).setTitle("Test Ad").setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) {
            callback.onAdLoaded(InterstitialAd())
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
}
