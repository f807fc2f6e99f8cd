/*
 * Stand-in for the purchase library's store connection (com.quanerix.iaplibrary): no store is reached.
 * It keeps the SKUs the app registers and answers every purchase unpaid. Only a test's own call to
 * setPurchasedForTest marks a SKU as owned, in memory.
 */
package com.quanerix.iaplibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseManager {

    private static PurchaseManager instance;
    private final Set<String> owned = new HashSet<>();
    private final List<String> inAppSkus = new ArrayList<>();
    private final List<String> subscriptionSkus = new ArrayList<>();

    public static synchronized PurchaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public PurchaseManager init() {
        return this;
    }

    void register(List<String> inApp, List<String> subscriptions) {
        addNew(inAppSkus, inApp);
        addNew(subscriptionSkus, subscriptions);
    }

    /** Each SKU is kept once, in the order first registered: every screen registers them again. */
    private static void addNew(List<String> skus, List<String> registered) {
        if (registered == null) return;
        for (String sku : registered) {
            if (!skus.contains(sku)) skus.add(sku);
        }
    }

    public List<String> getSkus() {
        List<String> all = new ArrayList<>(inAppSkus);
        all.addAll(subscriptionSkus);
        return all;
    }

    public boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    /** The store's answer to a buy request: no store here, so never paid. */
    public boolean purchase(String sku) {
        return false;
    }

    /** For tests only: marks a SKU as owned (or not) for this process. */
    public static void setPurchasedForTest(Context context, String sku, boolean purchased) {
        if (purchased) getInstance(context).owned.add(sku);
        else getInstance(context).owned.remove(sku);
    }
}
