/*
 * Supplies the same Long, 5, each time it is invoked.
 */
package com.telriro.premiumhelper

internal object DefaultLongProvider : () -> Long {
    override fun invoke(): Long = 5L
}
