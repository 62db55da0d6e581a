/*
 * A plain AppCompatRadioButton under its own class name, with no added behaviour.
 */
package com.smarttool.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class MyCompatRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs)
