// Stand-in for Google's in-app billing helper (IabHelper sample code): the purchases owned and not
// yet consumed, as the Play billing service stand-in reports them.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchases); }
}
