// Stand-in for Google's in-app billing helper (IabHelper sample code): one purchase made through the
// Play billing service stand-in.
package com.android.vending.billing;

public class Purchase {
    String mSku;
    String mOriginalJson;

    Purchase(String sku, String originalJson) {
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getOriginalJson() { return mOriginalJson; }
}
