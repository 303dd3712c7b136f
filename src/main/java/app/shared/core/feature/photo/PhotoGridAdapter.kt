/*
 * Binds a photo list, shared with PhotoDeleteTask, into grid cells and keeps the selection inside
 * the adapter. Each tap toggles one photo, redraws its cell and calls onSelectionChanged so the
 * screen can update its totals. After a deletion, PhotoDeleteTask removes the photos from both the
 * list and selectedItems before notifying.
 */
package app.shared.core.feature.photo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.draverel.booster.R
import media.model.PhotoItem

/** The photos as thumbnails with a check mark; a tap selects or deselects a photo. */
class PhotoGridAdapter(private val list: ArrayList<PhotoItem>) : RecyclerView.Adapter<PhotoGridAdapter.Holder>() {
    /**
     * Keeps insertion order. PhotoItem is a plain class, so membership is by object identity, not
     * by file path.
     */
    val selectedItems = LinkedHashSet<PhotoItem>()
    var onSelectionChanged: (() -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.photoImageView)
        val checkView: View = view.findViewById(R.id.checkView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_grid, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(holder.imageView).load(item.file).centerCrop().into(holder.imageView)
        holder.checkView.isSelected = item in selectedItems
        holder.itemView.setOnClickListener {
            // remove returns false when the photo was not selected, and only then is it added, so
            // one tap toggles.
            if (!selectedItems.remove(item)) selectedItems.add(item)
            notifyItemChanged(holder.bindingAdapterPosition)
            onSelectionChanged?.invoke()
        }
    }
}
