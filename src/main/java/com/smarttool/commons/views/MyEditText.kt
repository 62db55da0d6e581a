/*
 * A plain AppCompatEditText under its own class name, adding nothing.
 */
package com.smarttool.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
