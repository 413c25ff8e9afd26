/*
 * Builds a title-less dialog that an outside touch cannot dismiss and shows a download percentage
 * in a bar and a label.
 */
package com.evnorix.mingcheng.widget

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import com.evnorix.mingcheng.R

/**
 * Download progress of a new version, in percent.
 */
class UpdateDialog(context: Context) : Dialog(context) {
    private val pbUpdate: ProgressBar
    private val tvProgress: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        pbUpdate = findViewById(R.id.pb_update)
        tvProgress = findViewById(R.id.tv_update_progress)
    }

    fun setProgress(progress: Int) {
        pbUpdate.progress = progress
        // For example, 42 shows as 42% next to the bar.
        tvProgress.text = "$progress%"
    }
}
