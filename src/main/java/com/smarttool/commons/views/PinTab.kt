/*
 * A plain LinearLayout under its own class name, adding nothing.
 */
package com.smarttool.commons.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PinTab(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
