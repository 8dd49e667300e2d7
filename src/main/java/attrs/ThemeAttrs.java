/*
 * Holds five fixed int arrays, groups A to E, each in ascending order; groups A and E share
 * 16843173. final fixes only the array references, so the elements stay writable by any caller.
 */
package attrs;

public abstract class ThemeAttrs {
    public static final int[] idsGroupA = {16843173, 16843551, 16844359, 2130968632, 2130969327};
    public static final int[] idsGroupB = {2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209};
    public static final int[] idsGroupC = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969200, 2130969210, 2130969211, 2130969212, 2130970068};
    public static final int[] idsGroupD = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] idsGroupE = {16843173, 16844052};
}
