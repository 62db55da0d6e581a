/*
 * Holds view ids in public static int fields that are not final. That means they are not
 * compile-time constants, cannot be switch case labels, and can be reassigned at run time. The
 * first group holds literal values; the named group copies ids from the app's generated R.id
 * class.
 */
package res;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class IdRes {
   /**
    * These literal values stay as written here even if the generated resource table changes.
    */
   public static int id_7f0a0223 = 2131362339;
   public static int id_7f0a03f7 = 2131362807;
   public static int id_7f0a048f = 2131362959;
   public static int id_7f0a0490 = 2131362960;
   public static int id_7f0a0491 = 2131362961;
   public static int id_7f0a0492 = 2131362962;
   public static int id_7f0a0493 = 2131362963;
   public static int id_7f0a0494 = 2131362964;
   public static int id_7f0a0495 = 2131362965;
   public static int id_7f0a0496 = 2131362966;
   public static int id_7f0a0497 = 2131362967;
   public static int id_7f0a0498 = 2131362968;
   public static int id_7f0a0499 = 2131362969;
   public static int id_7f0a049a = 2131362970;
   public static int id_7f0a049c = 2131362972;
   public static int id_7f0a049d = 2131362973;
   public static int id_7f0a04f2 = 2131363058;
   public static int id_7f0a04f6 = 2131363062;
   public static int id_7f0a04f8 = 2131363064;
   public static int id_7f0a04f9 = 2131363065;
   public static int id_7f0a04fa = 2131363066;
   public static int id_7f0a04fb = 2131363067;
   public static int id_7f0a05d9 = 2131363289;
   /**
    * From here on, values are read from R.id when IdRes is first initialized, so they track the
    * ids the build gives the pin, rename and relative views.
    */
   public static int pinLabelOne = R.id.pin_label_one;
   public static int pinLabelTwo = R.id.pin_label_two;
   public static int pinLabelThree = R.id.pin_label_three;
   public static int pinLabelFour = R.id.pin_label_four;
   public static int pinLabelFive = R.id.pin_label_five;
   public static int pinLabelSix = R.id.pin_label_six;
   public static int pinLabelSeven = R.id.pin_label_seven;
   public static int pinLabelEight = R.id.pin_label_eight;
   public static int pinLabelNine = R.id.pin_label_nine;
   public static int pinLabelTen = R.id.pin_label_ten;
   public static int pinLabelEleven = R.id.pin_label_eleven;
   public static int pinLabelTwelve = R.id.pin_label_twelve;
   public static int pinLabelThirteen = R.id.pin_label_thirteen;
   public static int pinIcon = R.id.pin_icon;
   public static int relativeTitle = R.id.relative_title;
   public static int relativeInput = R.id.relative_input;
   public static int renameFirstButton = R.id.rename_first_button;
   public static int renameRadioGroup = R.id.rename_radio_group;
   public static int renameSecondButton = R.id.rename_second_button;
   public static int renameNameInput = R.id.rename_name_input;
}
