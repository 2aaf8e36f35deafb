package com.ixraro.isdk.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns (not yet consumed), by product id.
 */
public class Inventory {
    /**
     * Holds one purchase per product id.
     */
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * The owned purchase of the product, or null if the user does not own it.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Package-private, so only code in this package fills it. A second purchase of the same
     * product replaces the first.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
