package com.galvano.common;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 of a text's UTF-8 bytes, on one line.
 */
public class Base64
{
    public static String encode( String text )
    {
        return android.util.Base64.encodeToString( text.getBytes( StandardCharsets.UTF_8 ), android.util.Base64.NO_WRAP );
    }
}
