/*
 * Holds twenty-one numbered alarm type codes, Type1 through Type21, each equal to its own suffix
 * (Type7 is 7). The fields are static but not final, so any code can reassign them at run time.
 */
package zyt.v4.android.others;

public class AlarmType
{
    public static int Type1 = 1;
    public static int Type2 = 2;

    public static int Type3 = 3;
    public static int Type4 = 4;

    public static int Type5 = 5;
    public static int Type6 = 6;
    public static int Type7 = 7;
    public static int Type8 = 8;
    public static int Type9 = 9;

    public static int Type10 = 10;
    public static int Type11 = 11;
    public static int Type12 = 12;
    public static int Type13 = 13;
    public static int Type14 = 14;
    public static int Type15 = 15;
    public static int Type16 = 16;
    public static int Type17 = 17;
    public static int Type18 = 18;
    public static int Type19 = 19;
    public static int Type20 = 20;
    public static int Type21 = 21;
}
