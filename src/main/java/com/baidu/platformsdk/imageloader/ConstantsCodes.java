/*
 * Declares six public int constants valued one to six, two of them deprecated, plus a private
 * array that lists the same six values in order; the class holds no logic.
 */
package com.baidu.platformsdk.imageloader;

public final class ConstantsCodes
{
    @Deprecated
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    @Deprecated
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    private static final int[] VALUES;

    protected ConstantsCodes()
    {
        super();
    }

    static
    {
        VALUES = new int[] { 1, 2, 3, 4, 5, 6 };
    }
}
