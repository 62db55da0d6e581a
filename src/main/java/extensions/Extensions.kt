/*
 * Small extensions for phone numbers, the soft keyboard, view visibility, text fields and activity
 * state.
 */
package extensions

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** The number without spaces, dashes, dots or brackets. */
fun String.cleanNumber(): String = replace(Regex("[\\s().-]"), "")

/**
 * Hides the soft keyboard of the window this view belongs to.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** The field's text, empty when it has none. */
fun EditText.textOf(): String = text?.toString() ?: ""

/** Whether the screen is finishing or already destroyed. */
fun Activity.isInvalid(): Boolean = isFinishing || isDestroyed

/** The field's text, or null while it is empty. */
fun textOrNull(editText: EditText): String? = editText.text?.toString()?.takeIf { it.isNotEmpty() }

fun View.visibleIf(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no room in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Calls [onChange] with the whole text after every edit. */
fun EditText.watchText(onChange: (String) -> Unit) {
    // Each call adds another watcher, so calling it twice on one field runs both callbacks on
    // every edit.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is passed on as an empty string, so onChange always gets non-null
            // text.
            onChange(s?.toString() ?: "")
        }
    })
}
