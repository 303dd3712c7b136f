/*
 * Runs as a Runnable. The file deletions happen on whichever thread runs it, while the list and
 * adapter updates are posted to the activity's UI thread, where onDone is then called.
 */
package app.shared.core.feature.photo

import android.annotation.SuppressLint
import android.app.Activity
import media.model.PhotoItem

/** Deletes the adapter's selected photos, then takes them out of [list] and the selection on the main thread. */
class PhotoDeleteTask(
    private val list: ArrayList<PhotoItem>,
    private val adapter: PhotoGridAdapter,
    private val activity: Activity,
    private val onDone: (() -> Unit)?
) : Runnable {
    /**
     * Copied when the task is made, so selection changes after construction do not change which
     * photos this task deletes and removes.
     */
    private val selected = adapter.selectedItems.toSet()

    @SuppressLint("NotifyDataSetChanged")
    override fun run() {
        selected.forEach { it.file?.delete() }
        activity.runOnUiThread {
            list.removeAll(selected)
            adapter.selectedItems.removeAll(selected)
            adapter.notifyDataSetChanged()
            onDone?.invoke()
        }
    }
}
