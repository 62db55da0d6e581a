package res;

/**
 * Each field name ends in its value written in hex, e.g. 0x7f0a0223 = 2131362339. Name and value
 * must change together. The fields are not final, so readers see the current value at run time.
 */
public final class IdRes {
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
}
