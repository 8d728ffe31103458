package ralveren.voterlist

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page last put in Global, under its title.
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        supportActionBar?.title = Global.title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView: WebView = findViewById(R.id.webView)
        // With a client set, links followed in the page open here instead of in a browser.
        webView.webViewClient = WebViewClient()
        // The voter list sites need JavaScript for their search forms.
        webView.settings.javaScriptEnabled = true
        Global.link?.let { webView.loadUrl(it) }
    }

    // Up returns to the list that opened this page.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
