// Stand-in for the rating dialog library, which is not served here: a plain dialog asks for a
// rating once a prompt's launch and day minimums are reached. No stars, no store, no mail.
package com.suddenh4x.ratingdialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.suddenh4x.ratingdialog.preferences.MailSettings
import com.suddenh4x.ratingdialog.preferences.RatingThreshold
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object AppRating {
    // Several prompts are configured in one launch; the launch is counted once.
    private var countedActivity = WeakReference<AppCompatActivity>(null)

    class Builder(private val activity: AppCompatActivity) {
        private var minimumDays = 0
        private var minimumLaunchTimes = 0
        private var minimumDaysToShowAgain: Int? = null
        private var minimumLaunchTimesToShowAgain: Int? = null
        private var googleInAppReview = false
        private var googleInAppReviewCompleteListener: ((Boolean) -> Unit)? = null
        private var ratingThreshold: RatingThreshold? = null
        private var mailSettings: MailSettings? = null

        fun setMinimumDays(days: Int) = apply { minimumDays = days }
        fun setMinimumLaunchTimes(launchTimes: Int) = apply { minimumLaunchTimes = launchTimes }
        fun setMinimumDaysToShowAgain(days: Int) = apply { minimumDaysToShowAgain = days }
        fun setMinimumLaunchTimesToShowAgain(launchTimes: Int) = apply { minimumLaunchTimesToShowAgain = launchTimes }
        fun useGoogleInAppReview() = apply { googleInAppReview = true }
        fun setGoogleInAppReviewCompleteListener(listener: (Boolean) -> Unit) =
            apply { googleInAppReviewCompleteListener = listener }
        fun setRatingThreshold(threshold: RatingThreshold) = apply { ratingThreshold = threshold }
        fun setMailSettingsForFeedbackDialog(settings: MailSettings) = apply { mailSettings = settings }

        fun showIfMeetsConditions() {
            val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            if (countedActivity.get() !== activity) {
                countedActivity = WeakReference(activity)
                preferences.edit()
                    .putInt(LAUNCH_TIMES, preferences.getInt(LAUNCH_TIMES, 0) + 1)
                    .putLong(FIRST_LAUNCH, preferences.getLong(FIRST_LAUNCH, now))
                    .apply()
            }
            val launchTimes = preferences.getInt(LAUNCH_TIMES, 0)
            val shownAt = preferences.getLong(SHOWN_AT, 0)
            val meets = if (shownAt == 0L) {
                launchTimes >= minimumLaunchTimes && daysSince(preferences.getLong(FIRST_LAUNCH, now), now) >= minimumDays
            } else {
                // A prompt shown before comes back only where show-again minimums are given.
                val days = minimumDaysToShowAgain
                val launches = minimumLaunchTimesToShowAgain
                (days != null || launches != null) &&
                    launchTimes - preferences.getInt(SHOWN_LAUNCH_TIMES, 0) >= (launches ?: 0) &&
                    daysSince(shownAt, now) >= (days ?: 0)
            }
            if (!meets) {
                return
            }
            preferences.edit().putLong(SHOWN_AT, now).putInt(SHOWN_LAUNCH_TIMES, launchTimes).apply()
            // Every option but the minimums is ignored here. The library shows its star-rating
            // dialog, or Google Play's in-app review flow when useGoogleInAppReview is set, and
            // reports to the complete listener. This stub shows a plain dialog and never calls
            // that listener.
            AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you find this app useful, please take a moment to rate it.")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        private fun daysSince(time: Long, now: Long) = TimeUnit.MILLISECONDS.toDays(now - time)
    }

    const val PREFERENCES = "app_rating"
    const val LAUNCH_TIMES = "launch_times"
    const val FIRST_LAUNCH = "first_launch"
    private const val SHOWN_AT = "shown_at"
    private const val SHOWN_LAUNCH_TIMES = "shown_launch_times"
}
