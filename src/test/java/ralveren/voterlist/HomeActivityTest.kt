/*
 * Robolectric tests drive HomeActivity against the stub ads, consent and rating libraries: the
 * state list and its taps, the interstitial on the third tap, the exit dialog with its native ad,
 * consent-gated ads and privacy options, the policy screen and the rating prompt. The consent
 * stub's switches are global, so resetConsent clears them after each test.
 */
package ralveren.voterlist

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.suddenh4x.ratingdialog.AppRating
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * setup() takes the activity through create, start, resume and visible before returning it.
     */
    private fun start() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    // Starts WebActivity as the last tap asked, and checks what it shows.
    private fun assertOpens(home: Activity, title: String, link: String) {
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The flags must equal CLEAR_TOP exactly, so any added flag fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        // WebActivity reads its title and link from Global rather than from the intent, so it is
        // built here, before another tap overwrites them.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals(title, web.supportActionBar!!.title)
        assertEquals(link, shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @After
    fun resetConsent() {
        UserMessagingPlatform.privacyOptionsRequired = false
        UserMessagingPlatform.formError = null
    }

    @Test
    fun showsHomeScreenAndSurvivesDestroy() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("Voter List For All The State", activity.supportActionBar!!.title)
        assertEquals("Search Your Name in the Voter List", activity.findViewById<TextView>(R.id.headerTitle).text)
        val list = rows(activity)
        assertEquals(36, list.adapter!!.itemCount)
        assertEquals(1, list.itemDecorationCount)
        assertEquals("Andhra Pradesh", (list.getChildAt(0) as TextView).text)
        // The last row is bound by hand at position 35 instead of taken from the laid-out
        // children, which need not reach that far.
        val last = list.adapter!!.createViewHolder(list, 0)
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(last, 35)
        assertEquals("Andaman and Nicobar Islands", (last.itemView as TextView).text)
        assertTrue(activity.findViewById<FrameLayout>(R.id.inlineBannerLayout).getChildAt(0) is AdView)
        // The real update manager's request fails without Google Play; the app goes on.
        controller.destroy()
    }

    @Test
    fun tappingRowOrHeaderOpensItsPageAndCountsForInterstitial() {
        val activity = start()
        rows(activity).getChildAt(2).performClick()
        assertOpens(activity, "Assam", "https://ceoassam.nic.in")
        activity.findViewById<LinearLayout>(R.id.headerLayout).performClick()
        assertOpens(activity, "Search Your Name in the Voter List", "https://electoralsearch.eci.gov.in")
        // Worked count with AD_COUNT 3: the row tap makes 1 and the header tap makes 2, both below
        // 3, so no dialog yet; the next tap reaches 3 and the stub interstitial shows its Test Ad
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        rows(activity).getChildAt(0).performClick()
        assertEquals("Test Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun backAndUpShowExitDialogWithNativeAd() {
        val activity = start()
        val banner = activity.findViewById<FrameLayout>(R.id.inlineBannerLayout)
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.want_exit), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // The inline banner is hidden while the exit dialog is up and shown again once the dialog
        // is dismissed.
        assertEquals(View.GONE, banner.visibility)
        val ad = dialog.findViewById<FrameLayout>(R.id.fl_adplaceholder)!!.getChildAt(0) as NativeAdView
        assertEquals("Test Ad", (ad.headlineView as TextView).text)
        // registeredAd is set only by setNativeAd, so this proves NativeAdPopulator registered the
        // ad.
        assertNotNull(ad.registeredAd)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, banner.visibility)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Up, like back, opens a fresh exit dialog rather than reusing the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun nativeAdHidesViewOfMissingAsset() {
        val adView = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ad_unified, null) as NativeAdView
        // The body asset is null, so showAsset hides its view; the call to action keeps its text
        // and stays visible.
        NativeAdPopulator().populateNativeAdView(NativeAd("Headline", null, "Open"), adView)
        assertEquals(View.GONE, adView.bodyView!!.visibility)
        assertEquals(View.VISIBLE, adView.callToActionView!!.visibility)
    }

    @Test
    fun consentInitialisesAdsOnceAndHidesPrivacyOptions() {
        // The stub's count lasts for the whole process, so only the rise over this test's starting
        // value is checked.
        val before = MobileAds.initializeCount
        val activity = start()
        assertEquals(before + 1, MobileAds.initializeCount)
        // With privacyOptionsRequired false, the stub reports NOT_REQUIRED after the consent
        // update, so the menu has no action_more item.
        assertNull(activity.findViewById<View>(R.id.action_more))
    }

    @Test
    fun privacyOptionsFormShowsItsErrorInToast() {
        // Set before start, so the consent update already reports REQUIRED and action_more is
        // shown.
        UserMessagingPlatform.privacyOptionsRequired = true
        val activity = start()
        assertNotNull(activity.findViewById<View>(R.id.action_more))
        // Set only after start, so the first consent form closed without an error and only the
        // privacy options form carries this one.
        UserMessagingPlatform.formError = FormError(1, "Form unavailable")
        shadowOf(activity).clickMenuItem(R.id.action_more)
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // The first entry of the popup that action_more opens shows the privacy options form,
        // which the stub closes at once with formError.
        list.performItemClick(null, 0, 0)
        assertEquals("Form unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyPolicyMenuOpensPolicy() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy)
        val intent = shadowOf(activity).nextStartedActivity
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
        // The view's text is a CharSequence, so it is turned into a String to compare with
        // getString.
        assertEquals(policy.getString(R.string.privacy_policy_text), policy.findViewById<TextView>(R.id.policyText).text.toString())
    }

    @Test
    fun ratingPromptWaitsForDaysAndLaunches() {
        start()
        assertNull(ShadowDialog.getLatestDialog())
        // commit writes synchronously, so the next start reads these values. The count of 4
        // overwrites the one recorded by the first start, and the next launch raises it to 5, with
        // the first launch 4 days back.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppRating.PREFERENCES, 0).edit()
            .putLong(AppRating.FIRST_LAUNCH, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
            .putInt(AppRating.LAUNCH_TIMES, 4)
            .commit()
        start()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
