/*
 * Stand-in for the Facebook SDK 3 SessionState (sign-in service): the states of a Session.
 */
package com.facebook;

public enum SessionState
{
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED;

    public boolean isOpened()
    {
        return this == OPENED;
    }
}
