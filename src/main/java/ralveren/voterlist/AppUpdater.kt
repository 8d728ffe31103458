package ralveren.voterlist

import android.app.Activity

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Top-level so every caller shares one value, and changing it changes it everywhere.
 */
const val APP_UPDATE_CODE = 1001

/**
 * Offers Google Play's flexible update when one is available, and installs it once downloaded.
 */
class AppUpdater(
    private val activity: Activity,
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
) {
    private val installStateUpdatedListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    // Where Google Play can't be reached the request fails, no flow starts and the app goes on.
    fun updateApp() {
        appUpdateManager.registerListener(installStateUpdatedListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, APP_UPDATE_CODE)
            }
        }
    }

    fun stop() {
        appUpdateManager.unregisterListener(installStateUpdatedListener)
    }
}
