/*
 * Scans external storage once, in onCreate, into two groups and shows them as two items. Each
 * resume rebinds the items from scanResult, so when another screen changes those lists, the
 * changes show on return. A click opens the list screen with the type value for that group.
 */
package com.draverel.booster.module.photoClean

import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.draverel.booster.R
import com.draverel.booster.base.utils.onSingleClick
import com.draverel.booster.base.utils.stringOf
import media.model.PhotoItem
import java.io.File

class PhotoCleanMainActivity : AppCompatActivity() {
    class ScanResult(val screenshots: ArrayList<PhotoItem>, val similarPhotos: ArrayList<PhotoItem>)

    var scanResult: ScanResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_clean_main)
        scanResult = scan(Environment.getExternalStorageDirectory())
        findViewById<PhotoCleanMainItemView>(R.id.screenshotsItem).onSingleClick {
            PhotoCleanListActivity.launch(this, 2)
        }
        findViewById<PhotoCleanMainItemView>(R.id.similarItem).onSingleClick {
            PhotoCleanListActivity.launch(this, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing is bound until onCreate's scan has set the result.
        val result = scanResult ?: return
        findViewById<PhotoCleanMainItemView>(R.id.screenshotsItem).bindPhotos(stringOf(2131821001), result.screenshots)
        findViewById<PhotoCleanMainItemView>(R.id.similarItem).bindPhotos(stringOf(2131821093), result.similarPhotos)
    }

    companion object {
        private const val SIMILAR_WITHIN_MS = 3000L
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "heic")

        /** Screenshots are the images in a Screenshots folder; similar photos, the others taken within a few seconds of another. */
        fun scan(root: File): ScanResult {
            // Extensions are lowercased before the check, so "JPG" matches as well.
            val images = root.walk().filter { it.isFile && it.extension.lowercase() in IMAGE_EXTENSIONS }.toList()
            // The match is case-insensitive and checks only the immediate folder:
            // Pictures/Screenshots/a.png is a screenshot, but a file in a subfolder of it is not.
            // A null parent compares as false.
            val (screenshots, photos) = images.partition { it.parentFile?.name.equals("Screenshots", true) }
            val byTime = photos.sortedBy { it.lastModified() }
            // A photo is similar when its previous or next neighbour in time is at most 3000 ms
            // away. Photos at 5,000,000 and 5,002,000 ms both qualify; one at 9,000,000 ms with no
            // close neighbour does not. The result stays in time order.
            val similar = byTime.filterIndexed { i, file ->
                (i > 0 && file.lastModified() - byTime[i - 1].lastModified() <= SIMILAR_WITHIN_MS) ||
                    (i < byTime.lastIndex && byTime[i + 1].lastModified() - file.lastModified() <= SIMILAR_WITHIN_MS)
            }
            val toItems = { files: List<File> -> files.mapTo(ArrayList()) { PhotoItem(it, it.length()) } }
            return ScanResult(toItems(screenshots), toItems(similar))
        }
    }
}
