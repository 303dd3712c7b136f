/*
 * A home-screen CardView whose content updateStatus rebinds only when the status flag or the
 * fragment changes. Each rebind cancels the held CardTask, empties the card and re-adds the lazily
 * inflated default child. It then sends that child's clicks to the given callback and fills in the
 * background, icon, text color and label. CpuState.isAvailable picks which icon and label resource
 * pair is shown. Within each pair, statusIsOK decides whether the background is visible. The lazy
 * child views are built once per card and reused.
 */
package com.draverel.booster.module.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.draverel.booster.R
import com.draverel.booster.base.utils.onSingleClick
import com.draverel.booster.base.utils.stringOf
import app.shared.core.StringLookup
import app.shared.core.lifecycle.task.CardTask
import app.shared.core.feature.device.CpuState

class HomeCPUCard constructor(context: Context , attrs: AttributeSet?)
:CardView(context,attrs){
    init {
        StringLookup.resolve("")
    }
    /**
     * Kept across rebinds; cancelled and nulled before any new content is attached.
     */
    private var currentTask: CardTask? = null
    /**
     * Not attached on inflation; updateStatus adds it explicitly after clearing the card.
     */
    private val defaultStyleLazy = lazy {
        LayoutInflater.from(context).inflate(2131558583 ,this,false)
    }

    private val animationStyleLazy = lazy {
        LayoutInflater.from(context).inflate(2131558588, this, false)
            .apply {
               val lt = findViewById<LottieAnimationView>(2131362408)
                lt.repeatCount = 0
                lt.setAnimation(StringLookup.resolve(""))
            }
    }

    private val animationStyleChildView by animationStyleLazy
    /**
     * Initially empty, which no built key can equal, so the first call always proceeds.
     */
    private var lastState = ""
    private val defaultStyleChildView by defaultStyleLazy
    fun updateStatus(
        fragment: Fragment,
        statusIsOK: Boolean,
        callback: (View) -> Unit
    ){
        // the state key lets repeated calls with the same input skip the rebinding
        val newState = "$statusIsOK 0 ${fragment.hashCode()}"
        // Example: calling with false and the same fragment twice gives an identical key such as
        // "false 0 12345", so the second call returns here.
        if (lastState == newState) {
            return
        }
        lastState = newState

        currentTask?.cancel()
        currentTask = null
        // Required before addView, because the reused default child would otherwise still have
        // this card as parent and addView would throw.
        removeAllViews()

        addView(defaultStyleChildView)
        // Rebound on each call so the newest callback is the one invoked.
        defaultStyleChildView.onSingleClick {
            callback(it)
        }
       val bgImageView = findViewById<View>(2131362532)
       val imageView =findViewById<ImageView>(R.id.imageView)
       val textView =findViewById<TextView>(2131362811)

        // CPU availability chooses the icon/label resource pair; the status flag only sets the
        // background alpha (0 hidden, 1 shown).
        if (!CpuState.isAvailable()) {
            // Color.parseColor throws IllegalArgumentException if the resolved color string cannot
            // be parsed.
            if (!statusIsOK) {
                bgImageView.alpha = 0F
                imageView.setImageResource(2131231167)
                textView.setTextColor(Color.parseColor(StringLookup.resolve("")))
                textView.text = stringOf(2131821119)
            } else {

                bgImageView.alpha = 1F
                imageView.setImageResource(2131231167)
                textView.setTextColor(Color.parseColor(StringLookup.resolve("")))
                textView.text = stringOf(2131821119)
            }
        } else {
            if (!statusIsOK) {
                bgImageView.alpha = 0F
                imageView.setImageResource(2131231090)
                textView.setTextColor(Color.parseColor(StringLookup.resolve("")))
                textView.text = stringOf(2131820944)
            } else {

                bgImageView.alpha = 1F
                imageView.setImageResource(2131231090)
                textView.setTextColor(Color.parseColor(StringLookup.resolve("")))
                textView.text = stringOf(2131820944)
            }
        }
    }
}
