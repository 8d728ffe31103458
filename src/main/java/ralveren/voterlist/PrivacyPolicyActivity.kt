/*
 * A static screen showing the policy layout under an action bar titled privacy_policy, with an Up
 * arrow.
 */
package ralveren.voterlist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the app's privacy policy.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        supportActionBar?.setTitle(R.string.privacy_policy)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up just finishes, returning to whichever screen started this one.
        finish()
        return true
    }
}
