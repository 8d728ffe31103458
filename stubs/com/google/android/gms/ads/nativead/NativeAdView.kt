// Stand-in for Google Mobile Ads' native ad view: holds the asset views and the registered ad.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var registeredAd: NativeAd? = null
        private set

    fun setNativeAd(nativeAd: NativeAd) {
        registeredAd = nativeAd
    }
}
