/*
 * Holds layout ids in non-final public static int fields. The first group holds literal values;
 * the named group is read from R.layout when the class is first initialized.
 */
package res;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class LayoutRes {
    public static int layout_7f0d0074 = 2131558516;
    public static int layout_7f0d00ad = 2131558573;
    public static int layout_7f0d00b8 = 2131558584;
    public static int layout_7f0d00bc = 2131558588;
    public static int layout_7f0d00bd = 2131558589;
    public static int layout_7f0d00c6 = 2131558598;
    public static int layout_7f0d018c = 2131558796;
    public static int layout_7f0d018e = 2131558798;
    public static int pinTab = R.layout.pin_tab;
    public static int relativeTextEdit = R.layout.relative_text_edit;
    public static int renameTab = R.layout.rename_tab;
    public static int textOnly = R.layout.text_only;
}
