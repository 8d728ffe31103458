package ralveren.voterlist

import android.view.View
import android.widget.TextView

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Fills ad_unified's views from a native ad.
 */
class NativeAdPopulator {
    fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        showAsset(adView.headlineView as TextView, nativeAd.headline)
        showAsset(adView.bodyView as TextView, nativeAd.body)
        showAsset(adView.callToActionView as TextView, nativeAd.callToAction)
        // Google Mobile Ads counts clicks and impressions only once the ad is registered.
        adView.setNativeAd(nativeAd)
    }

    // An asset the ad lacks leaves no empty space behind.
    private fun showAsset(view: TextView, asset: String?) {
        view.visibility = if (asset == null) View.GONE else View.VISIBLE
        view.text = asset
    }
}
