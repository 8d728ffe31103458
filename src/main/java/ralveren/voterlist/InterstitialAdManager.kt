package ralveren.voterlist

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Shows an interstitial ad once every AD_COUNT page opens. The next ad is loaded ahead, so it is
 * ready when the count is reached again.
 */
class InterstitialAdManager(private val activity: Activity, private val adUnitId: String) {
    private var interstitialAd: InterstitialAd? = null
    private var adCount = 0

    init {
        loadAd()
    }

    fun handleAdCount() {
        if (++adCount < AD_COUNT) {
            return
        }
        // Counting starts again whether or not an ad was ready, so a slow load skips a turn.
        adCount = 0
        interstitialAd?.show(activity)
        interstitialAd = null
        loadAd()
    }

    private fun loadAd() {
        InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@InterstitialAdManager.interstitialAd = interstitialAd
            }
        })
    }

    companion object {
        const val AD_COUNT = 3
    }
}
