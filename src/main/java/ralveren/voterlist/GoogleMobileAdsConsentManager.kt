package ralveren.voterlist

import android.app.Activity
import android.content.Context

import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Class to manage gathering user consent for ads.
 *
 * @param context the context used to obtain the consent information.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    /**
     * Called once per gatherConsent call, on either its success or its failure path.
     */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /** Returns true if the privacy options entry point is required. */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /** Returns true if the app can request ads. */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /**
     * Requests a consent information update and shows the consent form if required.
     *
     * @param activity the activity that triggers this method.
     * @param onConsentGatheringCompleteListener the listener to be notified when consent gathering
     * is complete.
     */
    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        // Debug settings only change behaviour on a device whose hashed id matches the one added
        // here. Other devices get normal consent behaviour.
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
            .build()

        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // On success, the form is loaded and shown only when required, and the listener fires
        // after that. On failure, the listener gets the update error instead.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                    onConsentGatheringCompleteListener.consentGatheringComplete(it)
                }
            }
        ) {
            onConsentGatheringCompleteListener.consentGatheringComplete(it)
        }
    }

    /** Shows the privacy options form. */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(
            activity, onConsentFormDismissedListener
        )
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        /**
         * The volatile fast path skips locking once the instance is set, and the recheck under the
         * lock ensures only one instance is built. The first caller's context is the one kept.
         */
        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
    }
}
