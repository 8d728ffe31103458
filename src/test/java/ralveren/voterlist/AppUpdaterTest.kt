/*
 * Robolectric tests run AppUpdater against Play Core's FakeAppUpdateManager, which reports an
 * available update, and step the fake through accept, download start and completion. They check
 * that the install begins once the download completes, and that it does not begin after stop().
 */
package ralveren.voterlist

import android.app.Activity
import android.os.Looper
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val fake = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }
    private val appUpdater = AppUpdater(activity, fake)

    private fun download() {
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        fake.downloadCompletes()
        // Runs the tasks queued on the main looper, so callbacks triggered by these steps land
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsFlowAndInstallsOnceDownloaded() {
        appUpdater.updateApp()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fake.isConfirmationDialogVisible)
        download()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    @Test
    fun stopReleasesTheInstallListener() {
        appUpdater.updateApp()
        shadowOf(Looper.getMainLooper()).idle()
        appUpdater.stop()
        download()
        assertFalse(fake.isInstallSplashScreenVisible)
    }
}
