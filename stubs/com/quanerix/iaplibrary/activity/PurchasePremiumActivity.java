/*
 * Stand-in for the purchase library's premium screen (com.quanerix.iaplibrary): a plain screen with one
 * buy button per registered SKU. No store is reached: every buy gets the unpaid answer, and the screen
 * returns RESULT_CANCELED.
 */
package com.quanerix.iaplibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanerix.iaplibrary.PurchaseManager;

public class PurchasePremiumActivity extends Activity {

    public static final String NOT_PAID = "Purchase not completed: no store on this device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        final PurchaseManager manager = PurchaseManager.getInstance(this).init();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Premium");
        title.setTextSize(24);
        root.addView(title);
        for (final String sku : manager.getSkus()) {
            Button buy = new Button(this);
            buy.setText("Buy " + sku);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!manager.purchase(sku)) {
                        Toast.makeText(PurchasePremiumActivity.this, NOT_PAID, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            root.addView(buy);
        }
        setContentView(root);
    }
}
