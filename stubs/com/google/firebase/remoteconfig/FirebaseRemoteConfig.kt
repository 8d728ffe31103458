// Stand-in for Firebase Remote Config, which is not served here: no server, so the in-app
// defaults are the values.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val values = mutableMapOf<String, String>()

    /** Reads a defaults file of entry elements, each with a key and a value. */
    fun setDefaultsAsync(resourceId: Int) {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var tag = ""
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = ""
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") values[key] = parser.text
            }
        }
        parser.close()
    }

    fun getString(key: String) = values[key] ?: ""

    fun getBoolean(key: String) = values[key].toBoolean()

    companion object {
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
