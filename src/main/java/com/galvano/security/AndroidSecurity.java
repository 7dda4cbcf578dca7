/*
 * The three checks are independent and keep no state but the activity, so each call reads the
 * device afresh and they may run in any order.
 */
package com.galvano.security;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Device checks for the native game: whether a named (cheat) app is installed, whether the Build
 * values show an emulator, and whether the device looks rooted.
 */
public class AndroidSecurity
{
    // Where su binaries and the Superuser app are usually found on rooted devices.
    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    };

    private Activity activity_;

    public AndroidSecurity(Activity activity)
    {
        activity_ = activity;
    }

    public boolean CheckCheatApp(String name)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // reaching the next line means it is; flags 0 ask for no extra details.
            activity_.getPackageManager().getPackageInfo(name, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public boolean CheckExcuteEmulator()
    {
        // Any single match is enough, except brand and device, which must both start with
        // "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
            || Build.PRODUCT.startsWith("sdk_") || Build.PRODUCT.startsWith("vbox86")
            || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
            || Build.HARDWARE.startsWith("vbox86");
    }

    public boolean CheckRootingDevice()
    {
        // Builds signed with test keys count as rooted before any file is checked; TAGS may be
        // null, hence the null test.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
        {
            return true;
        }
        // The first path that exists ends the search with true; the result is false only when none
        // of the ten paths exists.
        for (String path : SU_PATHS)
        {
            if (new File(path).exists())
            {
                return true;
            }
        }
        return false;
    }
}
