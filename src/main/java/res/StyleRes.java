/*
 * Holds int values as literals in public static fields. Because the fields are not final, they are
 * not compile-time constants: they cannot be case labels in a switch, and any code can reassign
 * them. The literals also stay fixed whatever values the build assigns elsewhere.
 */
package res;

public final class StyleRes {
   public static int style_7f130083 = 2131951747;
   public static int style_7f130115 = 2131951893;
   public static int style_7f13019d = 2131952029;
   public static int style_7f1301b5 = 2131952053;
   public static int style_7f130269 = 2131952233;
   public static int style_7f130353 = 2131952467;
   public static int style_7f130355 = 2131952469;
   public static int style_7f130387 = 2131952519;
   public static int style_7f130397 = 2131952535;
   public static int style_7f1303f4 = 2131952628;
   public static int style_7f130408 = 2131952648;
   public static int style_7f13043d = 2131952701;
   public static int style_7f13044f = 2131952719;
   public static int style_7f130467 = 2131952743;
   public static int style_7f130468 = 2131952744;
   public static int style_7f13048a = 2131952778;
   public static int style_7f1304a0 = 2131952800;
   public static int style_7f130523 = 2131952931;
   public static int style_7f130530 = 2131952944;
   public static int style_7f130552 = 2131952978;
   public static int style_7f130553 = 2131952979;
   public static int style_7f130554 = 2131952980;
   public static int style_7f130558 = 2131952984;
}
