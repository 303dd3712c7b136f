/*
 * A card that shows a home entry using a layout inflated lazily and reused on later binds. bind
 * rebuilds the card only when the fragment or animation flag changes. It closes any held ad,
 * removes the old children, adds the layout and wires the click handler. It then sets the
 * background's visibility, the icon, the title colour and the title text. It throws when
 * HomeEntryConfig.instance is null.
 */
package com.draverel.booster.module.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils

import app.shared.core.StringLookup
import app.shared.core.ads.entry.EntryAd
import app.shared.core.settings.home.entry.HomeEntryConfig

class HomeBatteryCard(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {
    private var currentAd: EntryAd? = null
    private val defaultStyleChildViewLazy = lazy {
        LayoutInflater.from(context).inflate(2131558583, this, false)
    }
    private val defaultStyleChildView by defaultStyleChildViewLazy
    /**
     * Prepared on first access; its first animation plays once and the second loops until it is
     * stopped.
     */
    private val animStyleChildViewLazy = lazy {
        LayoutInflater.from(context).inflate(2131558587, this, false)
            .apply {
                findViewById<LottieAnimationView>(2131362408).apply {
                    repeatCount = 0 // play once
                    setAnimation(StringLookup.get(""))
                }
                findViewById<LottieAnimationView>(2131362410).apply {
                    repeatCount = Animation.INFINITE
                    setAnimation(StringLookup.get(""))
                }
            }
    }
    private val animStyleChildView by animStyleChildViewLazy
    private var lastKey = ""
    /**
     * Repeated calls with the same fragment and flag return at once, which keeps the listener and
     * styling from the earlier bind.
     */
    fun bind(fragment: Fragment, animAttached: Boolean, onClick: (View) -> Unit) {
        // the entry config instance has to be present
        if (HomeEntryConfig.instance == null) throw NullPointerException()
        // Example: animAttached false with fragment hash 77 gives "false 0 77"; the middle 0 never
        // changes.
        val key: String =
            animAttached.toString() + " " + 0L + " " + fragment.hashCode()
        if (lastKey == key) return
        lastKey = key
        currentAd?.close()
        currentAd = null
        // The reused child has to be detached before addView, which rejects a view that still has
        // a parent.
        removeAllViews()
        if (HomeEntryConfig.instance == null) throw NullPointerException()
        addView(defaultStyleChildView)
        AppUtils.setClickListener(defaultStyleChildView, clickHandler = onClick)
        // These lookups come after addView so that findViewById searches the newly added child.
        val bgImageView = findViewById<View>(2131362532)
        val iconImageView = findViewById<ImageView>(R.id.imageView)
        val titleTextview = findViewById<TextView>(2131362811)
        // Alpha 1 shows the background only when an animation is attached; 0 hides it but keeps
        // its space in the layout.
        if (animAttached) {
            bgImageView.alpha = 1f
            iconImageView.setImageResource(2131231088)
            titleTextview.setTextColor(Color.parseColor(StringLookup.get("")))
            titleTextview.text = AppUtils.getString(2131820942)
        } else {
            bgImageView.alpha = 0f
            iconImageView.setImageResource(2131231088)
            titleTextview.setTextColor(Color.parseColor(StringLookup.get("")))
            titleTextview.text = AppUtils.getString(2131820942)
        }
    }
}
