package com.draverel.booster.module.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.draverel.booster.base.utils.AppUtils

import app.shared.core.ViewIds

class SwipeCleanEntryCard(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {
    init {
        AppUtils.inflateLayout(this, 2131558589)
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        findViewById<FrameLayout>(ViewIds.content).setOnClickListener(l)
    }
}
