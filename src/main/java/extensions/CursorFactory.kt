/*
 * Builds a CursorLoader over the SIM card's contacts provider, asking for all columns and rows in
 * the default order.
 */
package extensions

import android.content.Context
import android.net.Uri
import androidx.loader.content.CursorLoader

/**
 * A loader for the contacts stored on the SIM card; read them with helpers.ContactHelper.
 */
object CursorFactory {
    private val SIM_CONTACTS: Uri = Uri.parse("content://icc/adn")

    fun create(context: Context): CursorLoader = CursorLoader(context, SIM_CONTACTS, null, null, null, null)
}
