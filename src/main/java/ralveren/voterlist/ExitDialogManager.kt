/*
 * Shows an exit confirmation dialog on the home activity, with an optional native ad inside it
 * when the remote config flag "native_ad_enabled" is true. The banner container stays hidden while
 * the dialog is open. Cancel restores it and destroys any loaded native ad. Exit sends the task
 * back, finishes the activity and ends the process.
 */
package ralveren.voterlist

import android.content.Context
import android.content.DialogInterface
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import kotlin.system.exitProcess

class ExitDialogManager(private val homeActivity: HomeActivity, private val adContainerView: FrameLayout) {
    private val nativeAdPopulator: NativeAdPopulator = NativeAdPopulator()
    private val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun showExitDialog() {
        // Hidden for as long as the dialog is up; only the Cancel button makes it visible again.
        adContainerView.visibility = View.GONE

        val dialogBuilder = MaterialAlertDialogBuilder(homeActivity, R.style.AlertDialog)
        dialogBuilder.setTitle(homeActivity.resources.getString(R.string.want_exit))

        val inflaterAlert = LayoutInflater.from(homeActivity)
        val alertLayout = inflaterAlert.inflate(R.layout.dialog_old_layout, null)
        dialogBuilder.setView(alertLayout)

        // The back button can't dismiss the dialog, so it closes only through one of its two
        // buttons.
        dialogBuilder.setCancelable(false)

        // Set by the load callback, which can fire after the dialog is shown; if Cancel is pressed
        // before an ad arrives, this is still null and nothing is destroyed.
        var loadedNativeAd: NativeAd? = null
        if (mFirebaseRemoteConfig.getBoolean("native_ad_enabled")) {
            val adLoader = AdLoader.Builder(homeActivity, homeActivity.resources.getString(R.string.admob_nativeid))
                .forNativeAd { nativeAd: NativeAd ->
                    val frameLayout = alertLayout.findViewById<FrameLayout>(R.id.fl_adplaceholder)
                    val adView = LayoutInflater.from(homeActivity).inflate(R.layout.ad_unified, null) as NativeAdView
                    nativeAdPopulator.populateNativeAdView(nativeAd, adView)
                    frameLayout.removeAllViews()
                    frameLayout.addView(adView)
                    loadedNativeAd = nativeAd
                }
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }

        dialogBuilder.setNegativeButton(homeActivity.resources.getString(R.string.cancel)) { dialog: DialogInterface, _: Int ->
            adContainerView.visibility = View.VISIBLE
            loadedNativeAd?.destroy()
            dialog.cancel()
        }

        dialogBuilder.setPositiveButton(homeActivity.resources.getString(R.string.exit)) { dialog: DialogInterface, _: Int ->
            adContainerView.visibility = View.GONE
            dialog.cancel()
            homeActivity.moveTaskToBack(true)
            homeActivity.finish()
            // After the activity is finished, the process itself is ended, first through the
            // platform and then through exitProcess.
            Process.killProcess(Process.myPid())
            exitProcess(0) // Halt JVM
        }

        val dialog: AlertDialog = dialogBuilder.create()
        dialog.show()
    }
}
