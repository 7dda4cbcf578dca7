package com.galvano.platform.account.exception.type;

/**
 * Each type carries its error text. The Facebook ones are the messages the Facebook SDK's
 * exceptions carry, so an exception can be matched by its message.
 */
public enum JoypleExceptionType
{
    FACEBOOK_USER_CANCELED("User canceled log in."),
    FACEBOOK_USER_DENIED("User denied access."),
    FACEBOOK_ERROR("Facebook error: no application id.");

    private final String errorMessage;

    JoypleExceptionType( String errorMessage )
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
