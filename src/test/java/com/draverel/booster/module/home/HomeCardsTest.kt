/*
 * Builds each card directly with a null attribute set and checks what HomeFragment relies on:
 * click forwarding, the photo card's content and handler, and the entry config that the battery
 * and antivirus cards need.
 */
package com.draverel.booster.module.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.shared.core.settings.home.entry.HomeEntryConfig
import com.draverel.booster.R
import com.draverel.booster.module.home.widget.HomeAntivirusCard
import com.draverel.booster.module.home.widget.HomeBatteryCard
import com.draverel.booster.module.home.widget.HomePhotoCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cards are made as HomeFragment's layout makes them: with their (context, attrs) constructor. */
@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun swipeCleanCardHandsItsClickToItsContent() {
        val card = SwipeCleanEntryCard(context, null)
        var clicked: View? = null
        card.setOnClickListener { clicked = it }

        // Clicking the inner content must reach the card's own listener.
        card.findViewById<View>(R.id.content).performClick()

        // The listener receives the content view, not the card.
        assertEquals(card.findViewById<View>(R.id.content), clicked)
    }

    @Test
    fun photoCardShowsItsIconAndTitleAndRunsItsHandler() {
        val card = HomePhotoCard(context, null)
        var clicks = 0
        card.setInfo { clicks++ }

        // The handler runs when the card's first child is clicked.
        card.getChildAt(0).performClick()

        assertEquals(1, clicks)
        // Checks the icon and title by resource id, and that the notice starts fully transparent.
        assertEquals(0x7f080173, shadowOf(card.findViewById<AppCompatImageView>(R.id.imageView).drawable).createdFromResId)
        assertEquals(context.getText(0x7f110191), card.findViewById<TextView>(R.id.textView).text)
        assertEquals(0f, card.findViewById<View>(R.id.noticeTextView).alpha)
    }

    @Test
    fun batteryAndAntivirusCardsNeedTheEntryConfig() {
        val config = HomeEntryConfig.instance
        assertTrue(config != null) // App sets it
        // The companion is shared by the whole process, so the finally block restores it for the
        // tests that follow.
        HomeEntryConfig.instance = null
        try {
            // Both binds must fail while the config is null.
            assertThrows(NullPointerException::class.java) { HomeBatteryCard(context, null).bind(Fragment(), false) {} }
            assertThrows(NullPointerException::class.java) { HomeAntivirusCard(context, null).bind(Fragment(), false) {} }
        } finally {
            HomeEntryConfig.instance = config
        }
    }
}
