package dialer

import android.view.KeyEvent
import android.widget.EditText
import dialpad.KeyEventHelper

/** Types [char] at the cursor, as a dialpad key does (dialpad.KeyEventHelper). */
fun EditText.typeCharacter(char: Char) = KeyEventHelper.typeChar(this, char)

/** A key-down event of [keyCode] for this field (dialpad.KeyEventHelper). */
fun EditText.createKeyEvent(keyCode: Int): KeyEvent = KeyEventHelper.createKeyEvent(this, keyCode)
