// Stand-in for MoPub's VastTracker (the ad SDK is not served here): a tracking URL or message, its
// type, and whether it may be sent more than once.
package com.mopub.mobileads

import java.io.Serializable

open class VastTracker(
    val content: String,
    val messageType: MessageType,
    val isRepeatable: Boolean
) : Serializable {
    enum class MessageType {
        TRACKING_URL
    }
}
