package app.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.smarttool.commons.views.MyTextView
import com.smarttool.commons.views.PinTab
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bindingsInflateTheirLayoutsAndBindTheViews() {
        val inflater = LayoutInflater.from(app)
        val pin = PinTabBinding.inflate(inflater)
        assertSame(pin.root, pin.pinTab)
        assertEquals(R.id.pin_label_one, pin.labelOne.id)
        assertEquals(R.id.pin_label_thirteen, pin.labelThirteen.id)
        assertEquals(R.id.pin_icon, pin.icon.id)

        val parent = FrameLayout(app)
        val relative = RelativeTextEditBinding.inflate(inflater, parent, true)
        assertSame(parent, relative.root.parent)
        assertEquals(R.id.relative_title, relative.title.id)
        assertEquals(R.id.relative_input, relative.input.id)

        val rename = RenameTabBinding.inflate(inflater)
        assertSame(rename.radioGroup, rename.firstButton.parent)
        assertEquals(R.id.rename_second_button, rename.secondButton.id)
        assertEquals(R.id.rename_name_input, rename.nameInput.id)

        val text = TextOnlyBinding.inflate(inflater)
        assertSame(text.root, text.text)
    }

    @Test
    fun missingViewsAreNamedInTheMessage() {
        val pin = assertThrows(NullPointerException::class.java) { PinTabBinding.bind(PinTab(app, null)) }
        assertEquals("Missing required view with ID: ${app.packageName}:id/pin_label_one", pin.message)

        val root = RelativeLayout(app).apply { addView(MyTextView(app, null).apply { id = R.id.relative_title }) }
        val relative = assertThrows(NullPointerException::class.java) { RelativeTextEditBinding.bind(root) }
        assertEquals("Missing required view with ID: ${app.packageName}:id/relative_input", relative.message)
    }
}
