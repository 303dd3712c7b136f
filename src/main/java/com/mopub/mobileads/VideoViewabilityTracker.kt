/*
 * Models a VAST tracker that also carries a viewable-playtime threshold in milliseconds and a
 * viewable percentage, both exposed to Gson under fixed JSON names. The nested Builder takes
 * content and both thresholds up front, defaults to a non-repeatable TRACKING_URL tracker, and
 * build passes everything to the constructor.
 */
package com.mopub.mobileads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.shared.core.StringLookup
import shared.text.builder.outline.ToStringHelper

open class VideoViewabilityTracker(@field:Expose
                                   @field:SerializedName("playtime_ms")
                                   val viewablePlaytimeMS: Int,
                                   @field:Expose
                                   @field:SerializedName("percent_viewable")
                                   val percentViewable: Int,
                                   content: String,
                                   messageType: VastTracker.MessageType,
                                   isRepeatable: Boolean) : VastTracker(content, messageType, isRepeatable) {

    /**
     * Although a data class, its equals, hashCode and toString are overridden below, so only those
     * versions apply.
     */
    data class Builder(private val content: String, val viewablePlaytimeMS: Int,
                       val percentViewable: Int) {
        private var isRepeatable: Boolean = false
        private var messageType = VastTracker.MessageType.TRACKING_URL

        /**
         * Returns the same builder so calls can be chained before build.
         */
        fun isRepeatable(isRepeatable: Boolean): Builder {
            this.isRepeatable = isRepeatable
            return this
        }

        fun messageType(messageType: VastTracker.MessageType): Builder {
            this.messageType = messageType
            return this
        }

        fun build(): VideoViewabilityTracker {
            return VideoViewabilityTracker(viewablePlaytimeMS, percentViewable, content, messageType,
                    isRepeatable)
        }

        /**
         * Only content, playtime and percent are compared, so builders differing only in
         * isRepeatable or messageType count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) {
                return false
            }
            return (content == other.content
                    && viewablePlaytimeMS == other.viewablePlaytimeMS
                    && percentViewable == other.percentViewable)
        }

        /**
         * Uses the same three fields as equals; for content hash h, playtime 2000 and percent 50
         * the result is (31*h+2000)*31+50, wrapping on Int overflow.
         */
        override fun hashCode(): Int {
            var result = content.hashCode()
            result = 31 * result + viewablePlaytimeMS
            result = 31 * result + percentViewable
            return result
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append(StringLookup.decode(""))
            ToStringHelper.appendString(sb, content, "")
            ToStringHelper.appendInt(sb, viewablePlaytimeMS, "")
            // The percentage is appended directly rather than through the helper.
            sb.append(percentViewable).append(StringLookup.decode(""))
            return sb.toString()
        }
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
