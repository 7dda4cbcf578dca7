/*
 * Enum of string constants: the meta-data key and values that choose between the Google Play and
 * NStore builds, the two main activity class names, and NStore billing message keys. Each constant
 * wraps one string, which get() returns. getActivityClass reads the "service_platform" meta-data,
 * maps it to one of the two class names, and loads that class by reflection.
 */
package com.galvano.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public enum ConstValue
{
    SERVICE_PLATFORM("service_platform"),
    GOOGLE_PLAY_MAIN_CLASS("com.galvano.WINGGL.GameGooglePlay"),
    NSTORE_MAIN_CLASS("com.galvano.wingsnstore.GameNStore"),
    GOOGLE_PLAY("google_play"),
    NSTORE("nstore"),
    
    NSTORE_TASK_AFTER_INITIALIZE("TaskAfterInitialize"),
    NSTORE_REQUEST_PAYMENT("requestPayment"),
    NSTORE_PRODUCT_CODE("productCode"),
    NSTORE_PAYMENT_PRICE("paymentPrice"),
    NSTORE_EXTRA("extra"),
    
    NSTORE_REQUEST_RECEIP("requestReceipt"),
    NSTORE_PAYMENT_SEQ("paymentSeq"),
    NSTORE_RESPONSE_NSTORE_BILLING("ResponseNStoreBilling"),
    
    NSTORE_ERROR("Error"),
    NSTORE_REQUEST_TYPE("requestType"),
    NSTORE_JSON_RESULT("jsonResult"),
    NSTORE_PAYMENT_COMPLETED("PaymentCompleted"),
    
    NSTORE_JSON_EXTRA_VALUE("jsonExtraValue"),
    
    NSTORE_RECEIVED_PAYMENT_SEQ("ReceivedPaymentSeq"),
    NSTORE_RECEIVED_RECEIPT("ReceivedReceipt"),
    NSTORE_PAYMENT_CANCLED("PaymentCanceled"),
    
    NSTORE_IAP_KEY_ENVIROMENT_INFO("NStoreIAPEnviromentInfo"),
    
    NSTORE_IAP_KEY_TEST("IAPTest"),
    NSTORE_IAP_KEY_REAL("IAPReal"),
    ;
    
    /**
     * Returns the exact string passed to the constructor. Compare it with equals on the constant
     * side, as getActivityClass does, so a null input cannot throw.
     */
    public String get(){ return value; }
    
    private String value;
    
    ConstValue(String value)
    {
        this.value = value;
    }

    /**
     * Chooses the main activity class from the package's "service_platform" meta-data. Exactly
     * "google_play" selects the Google Play class, and any other string or none selects the
     * NStore class.
     * Returns null when Class.forName throws.
     */
    public static Class<?> getActivityClass( Context context)
    {
        Class<?> activityClass = null;
        // This default survives only when getApplicationInfo throws, so a failed package lookup
        // leads to the Google Play class.
        String service_platform = ConstValue.GOOGLE_PLAY.get();
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
            if ( ai != null )
            {
                // When the package has no meta-data, or lacks the "service_platform" key, the
                // result is null and the NStore class is chosen.
                service_platform = ai.metaData == null ? null : ai.metaData.getString(ConstValue.SERVICE_PLATFORM.get());
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        
        String className;
        // equals is called on the constant, so a null platform gives false instead of throwing.
        if( ConstValue.GOOGLE_PLAY.get().equals( service_platform))
        {
            className = ConstValue.GOOGLE_PLAY_MAIN_CLASS.get();
        }
        else
        {
            className = ConstValue.NSTORE_MAIN_CLASS.get();
        }
        
        try
        {
            activityClass = Class.forName( className);
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }
        
        return activityClass;
    }
}
