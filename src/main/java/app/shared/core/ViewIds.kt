package app.shared.core

import com.draverel.booster.R

object ViewIds {
    val content = R.id.content
    val bgCircleBlue = R.id.bgCircleBlue
    val bgCircleRed = R.id.bgCircleRed
    val scanningView = R.id.scanningView
    val centerImageView = R.id.centerImageView
    val junkSizeTextView = R.id.junkSizeTextView
    val cleanTextView = R.id.cleanTextView
    val backImageView = R.id.backImageView
    val titleTextView = R.id.titleTextView
    val selectAllTextView = R.id.selectAllTextView
    val recyclerView = R.id.recyclerView
    val button = R.id.button
    val imageView = R.id.imageView
    val textView = R.id.textView
    val noticeTextView = R.id.noticeTextView
}
