/*
 * Shows a photo grid from the scan result of an open PhotoCleanMainActivity and lets the user pick
 * photos to delete. onCreate reads the operation type from the intent, finds the latest in-UI
 * PhotoCleanMainActivity and takes its screenshots (2) or similar photos (1). It finishes if the
 * main activity is absent, the type is unknown or the list is empty. setupContent wires a
 * PhotoGridAdapter whose selectedItems are shared by the select-all toggle, the button label and
 * the clean action. Cleaning writes flag and stamp entries, starts PhotoDeleteTask in the
 * background, opens JunkCleaningActivity with the selected size total and finishes.
 */
package com.draverel.booster.module.photoClean

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draverel.booster.R
import com.draverel.booster.base.utils.formatFileSize
import com.draverel.booster.base.utils.isActivityInUI
import com.draverel.booster.base.utils.onSingleClick
import com.draverel.booster.base.utils.setupStatusBar
import com.draverel.booster.base.utils.shouldShowAds
import com.draverel.booster.base.utils.stringOf
import com.draverel.booster.module.JunkCleaningActivity
import util.coroutines.base.io.runner.BackgroundRunner
import app.shared.core.StringLookup
import app.shared.core.lifecycle.activity.ActivityTracker
import app.shared.core.storage.kv.flags.FlagStore
import app.shared.core.storage.kv.stamps.StampStore
import app.shared.core.prefs.keys.CleanKeys
import app.shared.core.feature.photo.PhotoDeleteTask
import app.shared.core.feature.photo.PhotoGridAdapter
import app.shared.core.feature.clean.CleanType
import media.model.PhotoItem

class PhotoCleanListActivity: AppCompatActivity() {

    /**
     * Evaluated once when the activity object is constructed.
     */
    val shouldHideAds: Boolean = !shouldShowAds()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0, which reaches the else branch below and finishes.
        val opType = intent.getIntExtra(StringLookup.resolve(""), 0)

        val activityList = with(ActivityTracker) {
            // Only activities currently in UI are kept; lastOrNull then takes the last
            // PhotoCleanMainActivity in the tracker's key order.
            mActivityList.keys.filter { it.isActivityInUI() }
        }.toMutableList()

        val mainRef = activityList.lastOrNull { it is PhotoCleanMainActivity }
        // Besides rejecting a missing match, this check smart-casts mainRef so scanResult can be
        // read below.
        if (mainRef !is PhotoCleanMainActivity) {
            finish()
            return
        }

        // Example: opType 2 reads screenshots. If scanResult is null the result is null, and the
        // empty check below finishes just as it would for an empty list.
        val deleteList = when (opType) {
            2 -> mainRef.scanResult?.screenshots
            1 -> mainRef.scanResult?.similarPhotos
            else -> {
                finish()
                return
            }
        }


        if (deleteList.isNullOrEmpty()) {
            finish()
        } else {
            setupContent(deleteList, opType)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupContent(deleteList: ArrayList<PhotoItem>, opType: Int) {
        setContentView(2131558449)

        val back = findViewById<ImageView>(R.id.backImageView)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val selectAllTextView = findViewById<TextView>(R.id.selectAllTextView)
        val topTitleTextView = findViewById<TextView>(R.id.titleTextView)

        val gotoClean = findViewById<Button>(R.id.button)

        topTitleTextView.text = when(opType) {
            2 -> stringOf(2131821001)
            1 -> stringOf(2131821093)
            else -> ""
        }

            setupStatusBar(this)
            this.window.statusBarColor = Color.WHITE




        back.setOnClickListener {
            onBackClicked(this, it)
        }

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // Item animations are off; bulk select changes redraw the whole grid instead.
        recyclerView.itemAnimator = null



        val adapter = PhotoGridAdapter(deleteList)
        // The adapter calls this on each selection change to refresh the select-all label and the
        // button.
        adapter.onSelectionChanged = {
            refreshSelectionState(this, adapter, deleteList)
        }
        recyclerView.adapter = adapter
        gotoClean.onSingleClick {
            // The button is only dimmed when nothing is selected, not disabled, so this check
            // keeps an empty selection from cleaning.
            if (adapter.selectedItems.isNotEmpty()) {
                cleanSelectedPhotos(this, adapter, deleteList)
            }
        }

        selectAllTextView.onSingleClick {
            // Example with 5 photos: 5 selected clears the selection; 3 selected adds the whole
            // list.
            if (adapter.selectedItems.size == deleteList.size) {
                adapter.selectedItems.clear()
            } else {
                adapter.selectedItems.addAll(deleteList)
            }

            refreshSelectionState(this, adapter, deleteList)
            // The bulk change bypasses per-item updates, so the whole grid is redrawn.
            adapter.notifyDataSetChanged()
        }

        // Sets the initial label, alpha and size text before any selection change.
        updateSelectionUi(adapter, deleteList)
    }

    private fun updateSelectionUi(
        adapter: PhotoGridAdapter,
        deleteList: ArrayList<PhotoItem>
    ) {
        // The label switches on whether every item is selected.
        findViewById<TextView>(R.id.selectAllTextView).text =
            stringOf(if (adapter.selectedItems.size == deleteList.size) {
                2131820673
            } else {
                2131821095
            })

        findViewById<Button>(R.id.button).alpha =
            if (adapter.selectedItems.isEmpty()) {
                0.6F
            } else {
                1F
            }

        // The label text is followed by the formatted sum of the selected items' sizes.
        findViewById<Button>(R.id.button).text =
            stringOf(2131820725) + " " + adapter.selectedItems.sumOf { it.size }.formatFileSize()
    }

    companion object {
        private fun onBackClicked(activity: PhotoCleanListActivity, view: View?) {
            StringLookup.resolve("")
            activity.onBackPressed()
        }

        private fun refreshSelectionState(
            activity: PhotoCleanListActivity,
            adapter: PhotoGridAdapter,
            deleteList: ArrayList<PhotoItem>
        ) {
            activity.updateSelectionUi(adapter, deleteList)
        }

        private fun cleanSelectedPhotos(
            activity: PhotoCleanListActivity,
            adapter: PhotoGridAdapter,
            deleteList: ArrayList<PhotoItem>
        ) {
            FlagStore.put(CleanKeys.flagKey(CleanType.PHOTO), true)
            StampStore.record(CleanKeys.stampKey(CleanType.PHOTO))

            // Summed before the task starts and the screen closes, so JunkCleaningActivity gets
            // the total as selected at tap time.
            val selectedSize = adapter.selectedItems.sumOf { it.size }

            val deleteTask = PhotoDeleteTask(deleteList, adapter, activity, null)

            // Runs in the background; finish below does not wait for it.
            BackgroundRunner.launch(deleteTask)
            JunkCleaningActivity.start(
                activity,
                selectedSize,
                StringLookup.resolve("")
            )

            activity.finish()
        }

        /**
         * type should be 1 or 2, because onCreate finishes for any other value.
         */
        fun launch(activity: PhotoCleanMainActivity, type: Int) {
            StringLookup.resolve("")

            val intent = Intent(activity,PhotoCleanListActivity::class.java)
            intent.putExtra(StringLookup.resolve(""), type)

            activity.startActivity(intent)
        }
    }
}
