/*
 * Refreshes the home screen on every resume. The upper view shows either a no-permission state or
 * the total size of the app's cache files, and every card gets its click handler again. The photo
 * entries open the photo clean screen, while the boost, CPU, battery and antivirus cards all open
 * the cleaning screen.
 */
package com.draverel.booster.module.home

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils
import com.draverel.booster.module.JunkCleaningActivity
import com.draverel.booster.module.home.v2.HomeUpperView
import com.draverel.booster.module.home.widget.HomeAntivirusCard
import com.draverel.booster.module.home.widget.HomeBatteryCard
import com.draverel.booster.module.home.widget.HomeBoostCard
import com.draverel.booster.module.home.widget.HomeCPUCard
import com.draverel.booster.module.home.widget.HomePhotoCard
import com.draverel.booster.module.photoClean.PhotoCleanMainActivity

class HomeFragment : Fragment(R.layout.fragment_home) {
    override fun onResume() {
        super.onResume()
        val view = requireView()
        val upperView = view.findViewById<HomeUpperView>(R.id.homeUpperView)
        if (!AppUtils.hasPermission()) {
            upperView.showNoPermissionState()
        } else {
            // externalCacheDir can be null, and listOfNotNull drops it. The total is the sum of
            // every file's length under both trees, so three 10 KB files give 30 KB; directories
            // add nothing.
            val cacheDirs = listOfNotNull(requireContext().cacheDir, requireContext().externalCacheDir)
            upperView.setExistsJunk(cacheDirs.sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } })
        }
        val openPhotoClean = { _: View -> startActivity(Intent(requireContext(), PhotoCleanMainActivity::class.java)) }
        // Starts the cleaning screen with size 0 and source "home", so it reports zero bytes
        // freed.
        val openJunkCleaning = { _: View -> JunkCleaningActivity.start(requireActivity(), 0, "home") }
        view.findViewById<SwipeCleanEntryCard>(R.id.swipeCleanEntryCard).setOnClickListener { openPhotoClean(it) }
        view.findViewById<HomePhotoCard>(R.id.homePhotoCard).setInfo(openPhotoClean)
        // Both cards get true; the battery and antivirus cards below get false.
        view.findViewById<HomeBoostCard>(R.id.homeBoostCard).updateStatus(this, true, openJunkCleaning)
        view.findViewById<HomeCPUCard>(R.id.homeCPUCard).updateStatus(this, true, openJunkCleaning)
        // the code has no check for the battery and antivirus state: their animation stays off
        view.findViewById<HomeBatteryCard>(R.id.homeBatteryCard).bind(this, false, openJunkCleaning)
        view.findViewById<HomeAntivirusCard>(R.id.homeAntivirusCard).bind(this, false, openJunkCleaning)
    }
}
