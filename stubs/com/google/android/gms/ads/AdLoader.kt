// Stand-in for Google Mobile Ads' native ad loader: a load hands one placeholder test ad, at once.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener?) {
    fun loadAd(adRequest: AdRequest) {
        onNativeAdLoaded?.onNativeAdLoaded(NativeAd("Test Ad", "A placeholder native ad.", "Open"))
    }

    class Builder(context: Context, adUnitId: String) {
        private var onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAdLoaded = listener }

        fun build() = AdLoader(onNativeAdLoaded)
    }
}
