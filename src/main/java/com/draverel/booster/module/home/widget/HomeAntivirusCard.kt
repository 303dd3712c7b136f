/*
 * A card that binds a home entry by placing a lazily inflated layout as its only child, wiring the
 * click handler, and styling its background and title by whether an animation is attached. bind
 * skips all work when it is called again with the same flag and fragment, because its key is built
 * from those two values. Each real rebind closes any held ad and clears the card first. The whole
 * method throws when HomeEntryConfig.instance is null.
 */
package com.draverel.booster.module.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.draverel.booster.base.utils.AppUtils

import app.shared.core.StringLookup
import app.shared.core.ads.entry.EntryAd
import app.shared.core.settings.home.entry.HomeEntryConfig

class HomeAntivirusCard(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {
    private var currentAd: EntryAd? = null
    /**
     * Inflated on first access and reused after that, so rebinds re-add the same view;
     * attachToRoot false leaves attaching to addView.
     */
    private val normalChildViewLazy = lazy {
        LayoutInflater.from(context).inflate(2131558585, this, false)
    }
    private val normalChildView by normalChildViewLazy
    private val animChildViewLazy = lazy {
        LayoutInflater.from(context).inflate(2131558584, this, false)
            .apply {
                findViewById<LottieAnimationView>(2131362408).apply {
                    repeatCount = 0 // play once
                    setAnimation(StringLookup.get(""))
                }
            }
    }
    private val animChildView by animChildViewLazy
    private var lastKey = ""
    fun bind(fragment: Fragment, animAttached: Boolean, onClick: (View) -> Unit) {
        // the entry config instance has to be present
        if (HomeEntryConfig.instance == null) throw NullPointerException()
        // Example: animAttached true with fragment hash 123 gives "true 0 123"; the middle 0 never
        // changes.
        val key: String =
            animAttached.toString() + " " + 0L + " " + fragment.hashCode()
        if (lastKey == key) return
        lastKey = key
        currentAd?.close()
        currentAd = null
        // The reused child has to lose its parent before addView, or adding it again would fail.
        removeAllViews()
        if (HomeEntryConfig.instance == null) throw NullPointerException()
        addView(normalChildView)
        AppUtils.setClickListener(normalChildView, clickHandler = onClick)
        // The background view is visible only when animAttached is true, and the same flag picks
        // which colour lookup the title uses.
        findViewById<View>(2131362532).alpha = if (animAttached) 1f else 0f
        findViewById<TextView>(2131362811)
            .setTextColor(Color.parseColor(StringLookup.get(if (animAttached) "" else "")))
    }
}
