/*
 * A card that inflates its own layout when constructed and sends any click listener to its inner
 * content frame instead of the card itself.
 */
package com.draverel.booster.module.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils

class SwipeCleanEntryCard(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {
    init {
        AppUtils.inflateLayout(this, 2131558589)
    }

    /**
     * Callers can keep using the usual setter while the listener ends up on the content frame.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        findViewById<FrameLayout>(R.id.content).setOnClickListener(l)
    }
}
