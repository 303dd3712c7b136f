// Stand-in for Firebase Remote Config (firebase-config is not served here). There is no server, so
// nothing is fetched and no defaults are set: every key reads as Firebase's default for a string, "".
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    fun getString(key: String): String = ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        /**
         * Needs no initialised FirebaseApp, unlike Firebase, whose getInstance throws without one.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
