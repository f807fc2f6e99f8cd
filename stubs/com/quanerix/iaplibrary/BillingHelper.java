/*
 * Stand-in for the purchase library's second billing entry point (com.quanerix.iaplibrary): the same
 * registration as BillingManager, under the names BaseActivity calls.
 */
package com.quanerix.iaplibrary;

import android.content.Context;

import java.util.List;

public class BillingHelper {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final BillingManager.Builder builder;

        Builder(Context context) {
            builder = BillingManager.newBuilder(context);
        }

        public Builder setOneTimeSkus(List<String> skus) {
            builder.setInAppSkus(skus);
            return this;
        }

        public Builder setSubscriptionSkus(List<String> skus) {
            builder.setSubscriptionSkus(skus);
            return this;
        }

        public PurchaseManager build() {
            return builder.build();
        }
    }
}
