/*
 * Clips the canvas to a circle before the normal image drawing runs.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that shows its picture inside a circle.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        // One Path is reused and reset on every draw, so size changes take effect.
        clip.reset()
        // The circle is centred and sized to the shorter side; a 200x100 view gets radius 50 at
        // (100, 50), leaving the sides outside it undrawn.
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(clip)
        super.onDraw(canvas)
    }
}
