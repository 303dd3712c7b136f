/*
 * Drives the chosen activity through Robolectric's full setup, from create to resume. It then
 * prints the visible texts, or the cause chain of the failure.
 */
package com.draverel.booster

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app the way Android does, with Robolectric as the host, and prints what the screen shows
 * or the error that stops it. Not a test: run it with -Dtest=LaunchExample; -Dactivity=NAME starts
 * another activity of the app instead of the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchExample {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val name = System.getProperty("activity")
        val intent = if (name == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        } else {
            // NAME is joined to the package name with a dot, so it gives the class path below that
            // package.
            Intent().setClassName(context, context.packageName + "." + name)
        }
        // This runs outside the try. If nothing resolves, the !! throws and ends the run instead
        // of printing the cause list.
        val activityName = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        println("Starting $activityName")
        try {
            val activity = Robolectric.buildActivity(Class.forName(activityName) as Class<android.app.Activity>, intent)
                .setup().get()
            println("The screen shows:")
            printTexts(activity.window.decorView)
        } catch (e: Throwable) {
            println("Stopped by:")
            generateSequence(e) { it.cause }.forEach { cause ->
                val frame = cause.stackTrace.firstOrNull { it.className.startsWith("com.draverel") }
                println("  $cause\n    at ${frame ?: cause.stackTrace.firstOrNull()}")
            }
        }
    }

    private fun printTexts(view: View) {
        // Walks depth first, in child order, and leaves out hidden or empty texts.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
