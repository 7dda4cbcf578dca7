/*
 * An unchecked exception whose message is the given type's error text.
 */
package com.galvano.platform.account.exception;

import com.galvano.platform.account.exception.type.JoypleExceptionType;

public class JoypleRuntimeException extends RuntimeException
{
    public JoypleRuntimeException( JoypleExceptionType type )
    {
        super( type.getErrorMessage() );
    }
}
