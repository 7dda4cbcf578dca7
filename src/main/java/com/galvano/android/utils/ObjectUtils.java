package com.galvano.android.utils;

public class ObjectUtils
{
    /**
     * True for null or an empty text.
     */
    public static boolean isEmpty( CharSequence value )
    {
        return value == null || value.length() == 0;
    }
}
