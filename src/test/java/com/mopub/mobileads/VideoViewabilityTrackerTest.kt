/*
 * Checks MoPub's video viewability tracker as built by its Builder. Gson set to skip fields
 * without @Expose writes only playtime and percent, and builders compare equal when content,
 * playtime and percent match, whatever isRepeatable says.
 */
package com.mopub.mobileads

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class VideoViewabilityTrackerTest {
    @Test
    fun builtTrackerSerialisesOnlyItsExposedFields() {
        val tracker = VideoViewabilityTracker.Builder("https://example.test/view", 2000, 50).isRepeatable(true).build()

        val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tracker)

        // The content URL and the repeat flag are left out of the output, as only exposed fields
        // are written.
        assertEquals("""{"playtime_ms":2000,"percent_viewable":50}""", json)
    }

    @Test
    fun buildersAreEqualByContentPlaytimeAndPercent() {
        val builder = VideoViewabilityTracker.Builder("url", 2000, 50)

        assertEquals(builder, VideoViewabilityTracker.Builder("url", 2000, 50).isRepeatable(true))
        assertEquals(builder.hashCode(), VideoViewabilityTracker.Builder("url", 2000, 50).hashCode())
        assertNotEquals(builder, VideoViewabilityTracker.Builder("other", 2000, 50))
        assertNotEquals(builder, VideoViewabilityTracker.Builder("url", 1000, 50))
        assertNotEquals(builder, VideoViewabilityTracker.Builder("url", 2000, 75))
    }
}
