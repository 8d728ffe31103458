// Stand-in for Google Mobile Ads' native ad: the text assets of one ad.
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String?, val body: String?, val callToAction: String?) {
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
