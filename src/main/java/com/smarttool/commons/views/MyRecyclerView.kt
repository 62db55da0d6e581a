/*
 * A plain RecyclerView under its own class name, adding nothing.
 */
package com.smarttool.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
