/*
 * A plain AppCompatTextView under its own class name, adding nothing.
 */
package com.smarttool.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MyTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
