/*
 * A home-screen CardView that fills in its fixed icon, title and hidden notice once during
 * construction. setInfo only attaches a click handler to the inflated content.
 */
package com.draverel.booster.module.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.draverel.booster.R
import com.draverel.booster.base.utils.onSingleClick
import com.draverel.booster.base.utils.textOf
import app.shared.core.StringLookup

class HomePhotoCard constructor(context: Context,  attrs: AttributeSet?)
:CardView(context,attrs){
    init {
        StringLookup.resolve("")
        // This inflate attaches the layout to the card, so the layout becomes child 0, which
        // setInfo reads.
        inflate(context, 2131558583, this).apply {
            val noticeTextView: TextView = findViewById(R.id.noticeTextView)
            // The notice stays in the layout but is made invisible with alpha 0.
            noticeTextView.alpha = 0F

            val imageView: AppCompatImageView = findViewById(R.id.imageView)
            imageView.setImageResource(2131231091)

            val titleTextView: TextView = findViewById(R.id.textView)
            titleTextView.text = textOf(2131820945)
        }
    }
    fun setInfo(callback: (View) -> Unit) {
        StringLookup.resolve("")
        // If the card has no child, getChildAt returns null and no handler is set.
        getChildAt(0)?.onSingleClick {
            callback(it)
        }
    }
}
