package com.draverel.booster.module.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.draverel.booster.base.utils.onSingleClick
import com.draverel.booster.base.utils.textOf
import app.shared.core.StringLookup
import app.shared.core.ViewIds

class HomePhotoCard constructor(context: Context,  attrs: AttributeSet?)
:CardView(context,attrs){
    init {
        StringLookup.resolve("")
        inflate(context, 2131558583, this).apply {
            val textView: TextView = findViewById(ViewIds.noticeTextView)
            textView.alpha = 0F

            val imageView: AppCompatImageView = findViewById(ViewIds.imageView)
            imageView.setImageResource(2131231091)

            val textView2: TextView = findViewById(ViewIds.textView)
            textView2.text = textOf(2131820945)
        }
    }
    fun setInfo(callback: (View) -> Unit) {
        StringLookup.resolve("")
        getChildAt(0)?.onSingleClick {
            callback(it)
        }
    }
}
