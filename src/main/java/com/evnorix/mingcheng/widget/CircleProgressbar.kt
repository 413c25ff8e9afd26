/*
 * Counts down a ring drawn over a text view. reStart resets progress to 100 and posts a task that
 * lowers it by one every timeMillis/100 ms, redraws, and notifies the listener until it reaches 0.
 * onDraw turns progress into a clockwise arc from the top. stop removes the pending task.
 */
package com.evnorix.mingcheng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Round countdown button: the ring shrinks from 100 to 0 over timeMillis and every step reports the
 * remaining progress to the listener, ending with 0.
 */
class CircleProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var timeMillis = 3000L
    private var progress = 100
    private var progressLineWidth = 8
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.BLUE
    }
    private val mArcRect = RectF()
    private var mListener: OnCountdownProgressListener? = null
    private var listenerWhat = 0

    interface OnCountdownProgressListener {
        fun onProgress(what: Int, progress: Int)
    }

    private val progressChangeTask = object : Runnable {
        override fun run() {
            // Removing itself first means at most one copy of the task is queued, even if reStart
            // posted another.
            removeCallbacks(this)
            progress--
            invalidate()
            mListener?.onProgress(listenerWhat, progress)
            if (progress > 0) {
                // With the default 3000 ms each step waits 30 ms, so the 100 steps take about 3 s;
                // a timeMillis under 100 gives a 0 ms delay.
                postDelayed(this, timeMillis / 100)
            }
        }
    }

    fun setTimeMillis(timeMillis: Long) {
        this.timeMillis = timeMillis
        invalidate()
    }

    fun setProgressColor(color: Int) {
        mPaint.color = color
        invalidate()
    }

    fun setProgressLineWidth(width: Int) {
        progressLineWidth = width
        invalidate()
    }

    fun setCountdownProgressListener(what: Int, listener: OnCountdownProgressListener) {
        listenerWhat = what
        mListener = listener
    }

    /**
     * Starts the countdown again from full.
     */
    fun reStart() {
        stop()
        progress = 100
        postDelayed(progressChangeTask, timeMillis / 100)
    }

    fun stop() {
        removeCallbacks(progressChangeTask)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = progressLineWidth / 2f
        // Insetting by half the stroke keeps the ring's outer edge on the view bounds instead of
        // clipping it.
        mArcRect.set(half, half, width - half, height - half)
        mPaint.strokeWidth = progressLineWidth.toFloat()
        // A start angle of -90 is twelve o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(mArcRect, -90f, 360f * progress / 100, false, mPaint)
    }
}
