/*
 * Shows a title and up to four thumbnails from a list of PhotoInfo, plus an overflow area that can
 * carry a count of the photos left over. The layout is inflated once at construction. bindPhotos
 * clears the image slots, sets which slots and overflow parts are visible from the list size, and
 * starts one Glide bitmap load per shown slot. Each load center-crops the file, rounds its corners
 * by 4 dp and skips Glide's disk cache.
 */
package com.draverel.booster.module.photoClean

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draverel.booster.R
import app.shared.core.StringLookup
import com.draverel.booster.base.utils.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import photo.model.PhotoInfo

/**
 * Only the (Context, AttributeSet?) constructor exists, so code that builds this view directly
 * must pass an attrs argument, which may be null.
 */
class PhotoCleanMainItemView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    init {
        // Inflation must happen before bindPhotos, because every findViewById there looks up a
        // child of this layout.
        AppUtils.inflateLayout(this, R.layout.item_photo_clean_main)
    }
    /**
     * Can be called again on the same view to rebind it. Each call resets the four bitmaps and the
     * visibilities its branch covers. Every shown PhotoInfo must have a non-null file, or the !!
     * in the load throws.
     */
    fun bindPhotos(title: String, photoInfos: ArrayList<PhotoInfo>){
        this.findViewById<TextView>(R.id.titleView).text = title
        // Clearing all four slots first means a rebound view does not briefly show an earlier
        // list's thumbnails while the new loads run. Slots the new list does not fill stay empty.
        this.findViewById<ImageView>(R.id.img1).setImageBitmap(null)
        this.findViewById<ImageView>(R.id.img2).setImageBitmap(null)
        this.findViewById<ImageView>(R.id.img3).setImageBitmap(null)
        this.findViewById<ImageView>(R.id.img4).setImageBitmap(null)
        // Sizes 0 to 3 show that many slots with the overflow area hidden. Size 4 shows the
        // overflow area for the fourth slot but hides its label and mark. Anything larger also
        // shows the leftover count.
        when(photoInfos.size){
            0->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.INVISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.INVISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.INVISIBLE
            }
            1->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.INVISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.INVISIBLE

                // With size 1, firstOrNull always returns the single photo; the let only guards
                // the type.
                photoInfos.firstOrNull()?.let {
                    // Glide.with(view) ties the request to that view's host, and into(view)
                    // replaces any earlier request on the same ImageView. A rebind therefore takes
                    // over the slot rather than racing the old load.
                    Glide.with(this.findViewById<ImageView>(R.id.img1)).asBitmap()
                        .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(4)))
                        .load(it.file!!)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(this.findViewById<ImageView>(R.id.img1))
                }
            }
            2->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.INVISIBLE

                // Maps list index to slot. With two photos the else branch is never reached, but
                // it keeps the when total.
                photoInfos.forEachIndexed { index, photoInfo ->
                    val view = when(index){
                        0->this.findViewById<ImageView>(R.id.img1)
                        1->this.findViewById<ImageView>(R.id.img2)
                        else->null
                    }
                    if (view!=null){
                        Glide.with(view).asBitmap()
                            .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(4)))
                            .load(photoInfo.file!!)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(view)
                    }
                }
            }
            3->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.INVISIBLE

                // Same index-to-slot mapping as the two-photo case, extended to the third slot.
                photoInfos.forEachIndexed { index, photoInfo ->
                    val view = when(index){
                        0->this.findViewById<ImageView>(R.id.img1)
                        1->this.findViewById<ImageView>(R.id.img2)
                        2->this.findViewById<ImageView>(R.id.img3)
                        else->null
                    }
                    if (view!=null){
                        Glide.with(view).asBitmap()
                            .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(4)))
                            .load(photoInfo.file!!)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(view)
                    }
                }
            }
            4->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.VISIBLE
                // With exactly four photos nothing is left over, so the count label and its mark
                // are hidden even though the overflow area is visible.
                this.findViewById<TextView>(R.id.moreText).visibility = View.GONE
                this.findViewById<View>(R.id.img4mark).visibility = View.GONE

                // Index 3 fills img4, the thumbnail shown in the overflow area for this case.
                photoInfos.forEachIndexed { index, photoInfo ->
                    val view = when(index){
                        0->this.findViewById<ImageView>(R.id.img1)
                        1->this.findViewById<ImageView>(R.id.img2)
                        2->this.findViewById<ImageView>(R.id.img3)
                        3->this.findViewById<ImageView>(R.id.img4)
                        else->null
                    }
                    if (view!=null){
                        Glide.with(view).asBitmap()
                            .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(4)))
                            .load(photoInfo.file!!)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(view)
                    }
                }
            }
            else->{
                this.findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                this.findViewById<RelativeLayout>(R.id.moreContainer).visibility = View.VISIBLE
                // Above four photos the label and mark sit over the fourth thumbnail to show that
                // more exist.
                this.findViewById<TextView>(R.id.moreText).visibility = View.VISIBLE
                this.findViewById<View>(R.id.img4mark).visibility = View.VISIBLE

                // The label is StringLookup.decode's result followed by the number of photos not
                // shown. For 7 photos that number is 7 - 4 = 3.
                this.findViewById<TextView>(R.id.moreText).text = StringLookup.decode("") + (photoInfos.size-4)

                // Only indices 0 to 3 get a slot; later photos map to null and are skipped. At
                // most four loads start however long the list is.
                photoInfos.forEachIndexed { index, photoInfo ->
                    val view = when(index){
                        0->this.findViewById<ImageView>(R.id.img1)
                        1->this.findViewById<ImageView>(R.id.img2)
                        2->this.findViewById<ImageView>(R.id.img3)
                        3->this.findViewById<ImageView>(R.id.img4)
                        else->null
                    }
                    if (view!=null){
                        Glide.with(view).asBitmap()
                            .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(4)))
                            .load(photoInfo.file!!)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(view)
                    }
                }
            }
        }
    }
}
