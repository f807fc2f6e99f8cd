/*
 * Stand-in for the purchase library's billing set-up (com.quanerix.iaplibrary): it registers the SKUs
 * with the stand-in PurchaseManager, which answers unpaid.
 */
package com.quanerix.iaplibrary;

import android.content.Context;

import java.util.List;

public class BillingManager {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private List<String> inAppSkus;
        private List<String> subscriptionSkus;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setInAppSkus(List<String> skus) {
            inAppSkus = skus;
            return this;
        }

        public Builder setSubscriptionSkus(List<String> skus) {
            subscriptionSkus = skus;
            return this;
        }

        public PurchaseManager build() {
            PurchaseManager manager = PurchaseManager.getInstance(context).init();
            manager.register(inAppSkus, subscriptionSkus);
            return manager;
        }
    }
}
