/*
 * Five fixed int arrays, each in ascending order; groups A and E share 16842960. The class is
 * abstract and holds only static fields.
 */
package styleables;

public abstract class LayoutAttrs {
    public static final int[] idsGroupA = {16842960, 2130969021, 2130969115, 2130969129, 2130969345, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969736};
    public static final int[] idsGroupB = {16842755, 16843245, 2130968646, 2130969613};
    public static final int[] idsGroupC = {16844014, 2130968578, 2130969541, 2130970087};
    public static final int[] idsGroupD = {2130969838};
    public static final int[] idsGroupE = {16842753, 16842960, 2130969743};
}
