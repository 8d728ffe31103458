/*
 * Builds the home screen: a list of state entries whose titles and links are read from Firebase
 * Remote Config. Tapping an entry or the header stores the title and link in Global, opens
 * WebActivity and then calls the interstitial ad counter. onCreate also gathers ad consent, which
 * decides whether the Mobile Ads SDK is initialized (at most once), and adds an optional inline
 * banner. It also wires back and up handling to an exit dialog, sets up rating prompts and starts
 * an update check that onDestroy stops. The options menu reads the consent manager, so its privacy
 * item follows the current consent state.
 */
package ralveren.voterlist

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.suddenh4x.ratingdialog.AppRating
import com.suddenh4x.ratingdialog.preferences.MailSettings
import com.suddenh4x.ratingdialog.preferences.RatingThreshold
import java.util.concurrent.atomic.AtomicBoolean

class HomeActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any menu callback runs. onCreateOptionsMenu reads
     * isPrivacyOptionsRequired from it, so it must be set before the menu is built.
     */
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    /**
     * Guards initializeMobileAdsSdk, which both the consent callback and the direct check in
     * onCreate can reach. Only the first caller flips it from false to true and initializes the
     * SDK.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Holds the banner, when enabled, and is handed to every ExitDialogManager created for back or
     * up presses.
     */
    private lateinit var frameLayout: FrameLayout // Declare as member of the activity
    /**
     * Created near the end of onCreate. The list and header click handlers use it, and clicks are
     * only delivered after onCreate returns.
     */
    private lateinit var interstitialAdManager: InterstitialAdManager
    private lateinit var appUpdater: AppUpdater

    /**
     * Every title, link and flag on this screen is read from this instance with getString or
     * getBoolean. Nothing here calls fetch or activate.
     */
    private val mFirebaseRemoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    /**
     * Created enabled (true), so every back press is caught here and shows the exit dialog instead
     * of finishing the activity directly. Any exception is only printed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
                // A new ExitDialogManager is built on each press, given this activity and the
                // banner container.
                val exitDialogManager = ExitDialogManager(this@HomeActivity, frameLayout)
                exitDialogManager.showExitDialog()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        try {
            // The !! throws if the theme provides no action bar, and the surrounding catch absorbs
            // that. Enabling home-as-up makes the arrow arrive as android.R.id.home in
            // onOptionsItemSelected.
            supportActionBar!!.title = "Voter List For All The State"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The in-app defaults answer until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Retrieve values dynamically from RemoteConfig
        val items = listOf(
            ListItem(
                mFirebaseRemoteConfig.getString("title_andhra"),
                mFirebaseRemoteConfig.getString("link_andhra")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_arunachal"),
                mFirebaseRemoteConfig.getString("link_arunachal")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_assam"),
                mFirebaseRemoteConfig.getString("link_assam")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_bihar"),
                mFirebaseRemoteConfig.getString("link_bihar")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_chandigarh"),
                mFirebaseRemoteConfig.getString("link_chandigarh")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_chhattisgarh"),
                mFirebaseRemoteConfig.getString("link_chhattisgarh")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_delhi"),
                mFirebaseRemoteConfig.getString("link_delhi")
            ),
            ListItem(mFirebaseRemoteConfig.getString("title_goa"), mFirebaseRemoteConfig.getString("link_goa")),
            ListItem(
                mFirebaseRemoteConfig.getString("title_gujarat"),
                mFirebaseRemoteConfig.getString("link_gujarat")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_haryana"),
                mFirebaseRemoteConfig.getString("link_haryana")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_himachal"),
                mFirebaseRemoteConfig.getString("link_himachal")
            ),
            ListItem(mFirebaseRemoteConfig.getString("title_jammu"), mFirebaseRemoteConfig.getString("link_jammu")),
            ListItem(
                mFirebaseRemoteConfig.getString("title_jharkhand"),
                mFirebaseRemoteConfig.getString("link_jharkhand")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_karnataka"),
                mFirebaseRemoteConfig.getString("link_karnataka")
            ),
            ListItem(mFirebaseRemoteConfig.getString("title_kerala"), mFirebaseRemoteConfig.getString("link_kerala")),
            ListItem(
                mFirebaseRemoteConfig.getString("title_madhya"),
                mFirebaseRemoteConfig.getString("link_madhya")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_maharashtra"),
                mFirebaseRemoteConfig.getString("link_maharashtra")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_manipur"),
                mFirebaseRemoteConfig.getString("link_manipur")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_meghalaya"),
                mFirebaseRemoteConfig.getString("link_meghalaya")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_mizoram"),
                mFirebaseRemoteConfig.getString("link_mizoram")
            ),
            ListItem(
                mFirebaseRemoteConfig.getString("title_nagaland"),
                mFirebaseRemoteConfig.getString("link_nagaland")
            ),
            ListItem(mFirebaseRemoteConfig.getString("title_odisha"), mFirebaseRemoteConfig.getString("link_odisha")),
            ListItem(mFirebaseRemoteConfig.getString("title_punjab"), mFirebaseRemoteConfig.getString("link_punjab")),
            ListItem(
                mFirebaseRemoteConfig.getString("title_rajasthan"),
                mFirebaseRemoteConfig.getString("link_rajasthan")
            ),
            ListItem(mFirebaseRemoteConfig.getString("title_sikkim"), mFirebaseRemoteConfig.getString("link_sikkim")),
            ListItem(mFirebaseRemoteConfig.getString("title_tamil"), mFirebaseRemoteConfig.getString("link_tamil")),
            ListItem(mFirebaseRemoteConfig.getString("title_telangana"), mFirebaseRemoteConfig.getString("link_telangana")),
            ListItem(mFirebaseRemoteConfig.getString("title_tripura"), mFirebaseRemoteConfig.getString("link_tripura")),
            ListItem(mFirebaseRemoteConfig.getString("title_uttarakhand"), mFirebaseRemoteConfig.getString("link_uttarakhand")),
            ListItem(mFirebaseRemoteConfig.getString("title_uttar"), mFirebaseRemoteConfig.getString("link_uttar")),
            ListItem(mFirebaseRemoteConfig.getString("title_west"), mFirebaseRemoteConfig.getString("link_west")),
            ListItem(mFirebaseRemoteConfig.getString("title_puducherry"), mFirebaseRemoteConfig.getString("link_puducherry")),
            ListItem(mFirebaseRemoteConfig.getString("title_lakshadweep"), mFirebaseRemoteConfig.getString("link_lakshadweep")),
            ListItem(mFirebaseRemoteConfig.getString("title_daman"), mFirebaseRemoteConfig.getString("link_daman")),
            ListItem(mFirebaseRemoteConfig.getString("title_dadra"), mFirebaseRemoteConfig.getString("link_dadra")),
            ListItem(mFirebaseRemoteConfig.getString("title_andaman"), mFirebaseRemoteConfig.getString("link_andaman"))
        )

        // Each tap passes the selection to WebActivity through the shared Global fields, not
        // through intent extras. Both fields must therefore be written before startActivity.
        recyclerView.adapter = MyAdapter(items) { item ->
            Global.title = item.title
            Global.link = item.webLink
            // With FLAG_ACTIVITY_CLEAR_TOP, if a WebActivity is already in the task, the
            // activities above it are cleared instead of another copy being stacked on top.
            val intent = Intent(this, WebActivity::class.java).apply {
                // Clear the activities above it in the stack
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Start the new activity
            startActivity(intent)
            // Runs on every item tap, after the launch request.
            interstitialAdManager.handleAdCount()
        }
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))

        // Initialize the Google Mobile Ads consent manager.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)

        // The callback runs when the consent flow finishes, which can be after onCreate has
        // returned. It logs any error, tries to initialize ads if allowed, and rebuilds the menu
        // so the privacy item can appear.
        googleMobileAdsConsentManager.gatherConsent(this) { consentError ->
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.d(TAG, "${consentError.errorCode}: ${consentError.message}")
            }

            // Attempt to initialize the Mobile Ads SDK.
            if (googleMobileAdsConsentManager.canRequestAds) {
                initializeMobileAdsSdk()
            }

            // If privacy options are required, enable the "Privacy Options" menu item.
            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
                // Regenerate the options menu to include a privacy setting.
                invalidateOptionsMenu()
            }
        }

        // Attempt to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds) {
            // This covers consent already stored from an earlier session. If the callback above
            // later succeeds too, the AtomicBoolean makes that second call a no-op.
            initializeMobileAdsSdk()
        }

        // getBoolean yields false when neither a default nor a fetched value exists for the key,
        // so the banner is then skipped.
        val isBannerAdEnabled = mFirebaseRemoteConfig.getBoolean("banner_ad_enabled")
        // Initialize the frameLayout reference and add the adView inside it (only once)
        frameLayout = findViewById(R.id.inlineBannerLayout)

        if (isBannerAdEnabled) {
            // Create an ad view programmatically
            val adView = AdView(this)
            // The ad unit comes from string resources, not Remote Config.
            adView.adUnitId = getString(R.string.admob_bannerid)

            // Calculate the adaptive banner ad size
            val adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, 320)
            // Inline adaptive size for a 320 dp width in the current orientation. The height is
            // chosen by the SDK.
            adView.setAdSize(adSize)

            // Load an ad
            val adRequest = AdRequest.Builder().build()
            // The ad is requested before the view is attached; it is added to frameLayout right
            // after.
            adView.loadAd(adRequest)

            // Add the adView into the frameLayout
            frameLayout.addView(adView)
        }

        val headerTitle: TextView = findViewById(R.id.headerTitle)
        // The header title and its link come from the title_header and link_header keys.
        headerTitle.text = mFirebaseRemoteConfig.getString("title_header")
        val headerLayout: LinearLayout = findViewById(R.id.headerLayout)
        val interstitialAdId = this.resources.getString(R.string.admob_interid)
        // The ad unit id is read from resources, like the banner's.
        interstitialAdManager = InterstitialAdManager(this, interstitialAdId)

        // Mirrors the list item click, but uses the header keys. The values are re-read from
        // Remote Config on each click.
        headerLayout.setOnClickListener {
            Global.title = mFirebaseRemoteConfig.getString("title_header")
            Global.link = mFirebaseRemoteConfig.getString("link_header")
            val intent = Intent(this, WebActivity::class.java).apply {
                // Clear the activities above it in the stack
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            // Start the new activity
            startActivity(intent)

            // Handle the ad count
            interstitialAdManager.handleAdCount()
        }
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)


        // The first prompt uses Google in-app review with a two-day minimum. The completion
        // listener is left empty on purpose.
        AppRating.Builder(this)
            .setMinimumDays(2)
            .useGoogleInAppReview()
            .setGoogleInAppReviewCompleteListener {
                // Nothing to do after the in-app review has completed
            }
            .showIfMeetsConditions()
        // The second prompt uses launch-count and day thresholds for first and repeat display,
        // with RatingThreshold.FOUR. The MailSettings values come from string resources and are
        // used by its feedback dialog.
        AppRating.Builder(this)
            .setMinimumLaunchTimes(5)
            .setMinimumDays(3)
            .setMinimumLaunchTimesToShowAgain(5)
            .setMinimumDaysToShowAgain(4)
            .setRatingThreshold(RatingThreshold.FOUR)
            .setMailSettingsForFeedbackDialog(
                MailSettings(
                    resources.getString(R.string.email),
                    getString(R.string.feedback_mail),
                    getString(R.string.can_you_please_provide_suggestions_here)
                )
            )
            .showIfMeetsConditions()
        // Started here and paired with stop() in onDestroy.
        appUpdater = AppUpdater(this)
        appUpdater.updateApp()
    }

    companion object {
        /**
         * Used only as the log tag for consent errors.
         */
        private const val TAG = "MainActivity"
    }

    /**
     * Runs when the menu is first built and again after invalidateOptionsMenu from the consent
     * callback.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_menu, menu)

        // Show the privacy options menu item if the user needs to modify their ad consent.
        val moreMenuItem = menu?.findItem(R.id.action_more)
        // If menu or the item is null, the safe calls skip this. Otherwise the overflow item shows
        // only while privacy options are required.
        moreMenuItem?.run {
            isVisible = googleMobileAdsConsentManager.isPrivacyOptionsRequired
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow gets the same exit dialog as the back callback.
            android.R.id.home -> {
                try {
                    val exitDialogManager = ExitDialogManager(this, frameLayout)
                    exitDialogManager.showExitDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            R.id.action_privacy_policy -> {
                openPrivacyPolicy()
                return true
            }

            R.id.action_more -> {
                // The toolbar view that has the menu item's id is used as the popup's anchor.
                val moreActionView = findViewById<View>(item.itemId)
                val popup = PopupMenu(this, moreActionView)
                popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
                // The listener is attached right after show(), still on the same call, so it is in
                // place before any popup click can arrive.
                popup.show()
                popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                    // Handle menu item click here
                    when (item.itemId) {
                        // Opens the consent privacy form. A form error is shown as a short toast
                        // with its message.
                        R.id.privacy_settings -> {
                            googleMobileAdsConsentManager.showPrivacyOptionsForm(this@HomeActivity) { error ->
                                if (error != null) {
                                    Toast.makeText(this@HomeActivity, error.message, Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }
                            return@OnMenuItemClickListener true
                        }
                    }
                    // Any other popup item returns false, so the click is not consumed.
                    false
                })
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Stops the updater before the activity is torn down. This relies on onCreate having
        // assigned appUpdater.
        appUpdater.stop()
        super.onDestroy()
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value. The first call sees false, sets true and goes on;
        // any later call sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this)
    }

}
