/*
 * The launcher activity only inflates its layout; the home fragment placed in it does the rest.
 */
package com.draverel.booster.module

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.draverel.booster.R

/** The launcher: its layout holds the HomeFragment. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
