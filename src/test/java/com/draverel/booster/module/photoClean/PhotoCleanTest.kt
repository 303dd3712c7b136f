/*
 * Runs the photo clean flow against files written to Robolectric's external storage. It covers
 * scanning into groups, selection and totals on the list screen, deletion with its flag and time
 * stamp, early closing when a group cannot be shown, and how an item shows up to four photos plus
 * a count.
 */
package com.draverel.booster.module.photoClean

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.feature.clean.CleanType
import app.shared.core.lifecycle.activity.ActivityTracker
import app.shared.core.prefs.keys.CleanKeys
import app.shared.core.storage.kv.flags.FlagStore
import app.shared.core.storage.kv.stamps.StampStore
import com.draverel.booster.R
import com.draverel.booster.module.JunkCleaningActivity
import media.model.PhotoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoCleanTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes a 100-byte file at path under external storage, with its modification time set to
     * takenAt.
     */
    private fun photo(path: String, takenAt: Long) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(100))
        setLastModified(takenAt)
    }

    private fun openList(main: PhotoCleanMainActivity, item: Int): PhotoCleanListActivity {
        main.findViewById<View>(item).performClick()
        // Builds the list screen from the intent the click started, as the system would.
        return Robolectric.buildActivity(PhotoCleanListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun PhotoCleanListActivity.photoAt(position: Int): View {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out a 1080×4000 area makes the RecyclerView create holders; without
        // that, no view holder exists for a position.
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 4000)
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun PhotoCleanListActivity.click(id: Int) {
        // Moves the paused clock on by 1 s so that onSingleClick's 500 ms window has passed and
        // the click is not dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(id).performClick()
    }

    @Test
    fun selectedPhotosAreCleanedAndTheGroupsShowWhatIsLeft() {
        (1..6).forEach { photo("Pictures/Screenshots/shot$it.png", it * 600_000L) }
        // a.jpg and b.jpg are 2000 ms apart, within 3000, so both are similar; lone.jpg is
        // 4,000,000 ms away and is not. The six screenshots sit 600,000 ms apart.
        photo("DCIM/Camera/a.jpg", 5_000_000L)
        photo("DCIM/Camera/b.jpg", 5_002_000L)
        val lone = photo("DCIM/Camera/lone.jpg", 9_000_000L)
        val mainController = Robolectric.buildActivity(PhotoCleanMainActivity::class.java).setup()
        val main = mainController.get()
        val screenshotsItem = main.findViewById<View>(R.id.screenshotsItem)
        assertEquals(main.getString(2131821001), screenshotsItem.findViewById<TextView>(R.id.titleView).text)
        // Six screenshots show four thumbnails and a count of the other 2.
        assertEquals("2", screenshotsItem.findViewById<TextView>(R.id.moreText).text)
        assertEquals(listOf("a.jpg", "b.jpg"), main.scanResult!!.similarPhotos.map { it.file!!.name })
        assertFalse(main.scanResult!!.screenshots.any { it.file == lone })

        val list = openList(main, R.id.screenshotsItem)
        assertEquals(main.getString(2131821001), list.findViewById<TextView>(R.id.titleTextView).text)
        assertEquals(6, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val button = list.findViewById<TextView>(R.id.button)
        // The button is dimmed to 0.6 while nothing is selected.
        assertEquals(0.6f, button.alpha)
        list.click(R.id.selectAllTextView)
        assertEquals(main.getString(2131820673), list.findViewById<TextView>(R.id.selectAllTextView).text)
        // Select all picks all six photos, 6 × 100 bytes.
        assertEquals(main.getString(2131820725) + " 600 B", button.text)
        list.click(R.id.selectAllTextView)
        assertEquals(main.getString(2131821095), list.findViewById<TextView>(R.id.selectAllTextView).text)
        assertEquals(0.6f, button.alpha)
        val screenshots = main.scanResult!!.screenshots.map { it.file!! }
        list.photoAt(0).performClick()
        list.photoAt(2).performClick()
        assertEquals(1f, button.alpha)
        // Two 100-byte photos give 200 B, and the button becomes fully opaque.
        assertEquals(main.getString(2131820725) + " 200 B", button.text)

        list.click(R.id.button)

        assertTrue(list.isFinishing)
        val cleaning = shadowOf(list).nextStartedActivity
        assertEquals(JunkCleaningActivity::class.java.name, cleaning.component!!.className)
        val cleaningScreen = Robolectric.buildActivity(JunkCleaningActivity::class.java, cleaning).setup().get()
        // The freed size from the list reaches the cleaning screen's text.
        assertEquals("200 B freed", cleaningScreen.findViewById<TextView>(R.id.freedTextView).text)
        val deadline = System.currentTimeMillis() + 5000
        // The screenshots list shrinks only after work handed off by the list screen, so the loop
        // runs the main looper's posted tasks and sleeps until 4 items remain or 5 s pass.
        while (main.scanResult!!.screenshots.size > 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Only positions 0 and 2, the clicked ones, were deleted.
        assertEquals(listOf(false, true, false, true, true, true), screenshots.map { it.exists() })
        // Cleaning records both the PHOTO flag and its time stamp.
        assertTrue(context.getSharedPreferences(FlagStore.PREFS, Context.MODE_PRIVATE).getBoolean(CleanKeys.flagKey(CleanType.PHOTO), false))
        assertTrue(context.getSharedPreferences(StampStore.PREFS, Context.MODE_PRIVATE).contains(CleanKeys.stampKey(CleanType.PHOTO)))
        // The resume rebinds from the shrunken list. With exactly four photos left, the container
        // shows and the count is hidden.
        mainController.pause().resume()
        assertEquals(View.VISIBLE, screenshotsItem.findViewById<View>(R.id.moreContainer).visibility)
        assertEquals(View.GONE, screenshotsItem.findViewById<View>(R.id.moreText).visibility)
    }

    @Test
    fun theListClosesAtOnceWithoutItsGroupAndCleansNothingUnselected() {
        ActivityTracker.mActivityList.clear() // the tracker lives through the process: here, through earlier tests
        val listIntent = { type: Int -> Intent(context, PhotoCleanListActivity::class.java).putExtra("", type) }
        // With no main screen created since the clear, the list finishes during setup.
        val noMain = Robolectric.buildActivity(PhotoCleanListActivity::class.java, listIntent(2)).setup().get()
        assertTrue(noMain.isFinishing)

        val shot = photo("Pictures/Screenshots/shot.png", 1_000L)
        val main = Robolectric.buildActivity(PhotoCleanMainActivity::class.java).setup().get()
        // An unknown type value closes the list too.
        assertTrue(Robolectric.buildActivity(PhotoCleanListActivity::class.java, listIntent(3)).setup().get().isFinishing)
        // The similar group's list also closes right away.
        assertTrue(openList(main, R.id.similarItem).isFinishing)

        val list = openList(main, R.id.screenshotsItem)
        assertFalse(list.isFinishing)
        // With nothing selected, the button neither finishes the screen nor starts another, and no
        // file is removed.
        list.click(R.id.button)
        assertFalse(list.isFinishing)
        assertNull(shadowOf(list).nextStartedActivity)
        assertTrue(shot.exists())
    }

    @Test
    fun bindPhotosShowsUpToFourPhotosAndCountsTheRest() {
        val view = PhotoCleanMainItemView(context, null)
        val photos = (1..6).map { PhotoItem(photo("p$it.jpg", 0), 100) }
        val shown = { listOf(R.id.img1, R.id.img2, R.id.img3, R.id.moreContainer, R.id.moreText, R.id.img4mark)
            .map { view.findViewById<View>(it).visibility } }
        // Destructures the three constants into local names.
        val (visible, invisible, gone) = listOf(View.VISIBLE, View.INVISIBLE, View.GONE)

        view.bindPhotos("Photos", ArrayList())
        assertEquals("Photos", view.findViewById<TextView>(R.id.titleView).text)
        // An empty list hides the three image slots and the container without collapsing them.
        assertEquals(listOf(invisible, invisible, invisible, invisible), shown().take(4))
        view.bindPhotos("Photos", ArrayList(photos.take(1)))
        assertEquals(listOf(visible, invisible, invisible, invisible), shown().take(4))
        // Four photos fill every slot, so the count and the fourth slot's mark are gone.
        view.bindPhotos("Photos", ArrayList(photos.take(4)))
        assertEquals(listOf(visible, visible, visible, visible, gone, gone), shown())
        view.bindPhotos("Photos", ArrayList(photos))
        assertEquals(listOf(visible, visible, visible, visible, visible, visible), shown())
        // Six photos leave 6 − 4 = 2 for the count.
        assertEquals("2", view.findViewById<TextView>(R.id.moreText).text)
    }
}
