/*
 * Stand-in for Google Play services' Plus API (the Google+ sign-in service is not served here):
 * only the API name and login scope a GoogleApiClient is built with.
 */
package com.google.android.gms.plus;

public final class Plus
{
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private Plus()
    {
    }
}
