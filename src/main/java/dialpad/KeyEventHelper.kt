/*
 * Helpers behind the dialpad keys: inserting a character into a field, and building a key-down
 * event for a key code.
 */
package dialpad

import android.view.KeyEvent
import android.widget.EditText

/**
 * The dialpad keys' typing: a character goes in at the cursor, and a key event acts like the
 * hardware key on the field.
 */
object KeyEventHelper {
    fun typeChar(editText: EditText, char: Char) {
        // Selection indexes are -1 when the field has no cursor. Clamping them to 0 then inserts
        // at the start.
        val start = maxOf(editText.selectionStart, 0)
        val end = maxOf(editText.selectionEnd, 0)
        // min and max put the range in order, so a selection made backwards is still replaced.
        // With no selection, start equals end and the character is simply inserted.
        editText.text.replace(minOf(start, end), maxOf(start, end), char.toString())
    }

    fun createKeyEvent(editText: EditText, keyCode: Int): KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
}
