/*
 * Opens the app: it shows an animated splash, registers the one-time and subscription product ids
 * with BillingManager, and after 3 seconds moves to MainActivity once write access to external
 * storage is granted. Otherwise it requests that permission, and onRequestPermissionsResult either
 * continues or finishes the splash on denial.
 */
package com.quanerix.postermaker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.iaplibrary.BillingManager;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImage;

    /**
     * Returns true when the permission is already granted; otherwise it starts the request and
     * returns false, leaving navigation to the permission callback.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestStoragePermission();
        return false;
    }

    private void loadSplashGif() {
        Glide.with(this)
            .asGif()
            .load(R.drawable.splash_gif)
            .apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(splashImage);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    void navigateToMain() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // supportFinishAfterTransition removes the splash, so pressing back in MainActivity
            // does not return here.
            supportFinishAfterTransition();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        splashImage = findViewById(R.id.video_loader);

        List<String> oneTimeSkuList = new ArrayList<>();
        oneTimeSkuList.add(getResources().getString(R.string.onetime_sku));

        List<String> subsList = new ArrayList<String>();
        subsList.add(getResources().getString(R.string.monthly_subs));
        subsList.add(getResources().getString(R.string.yearly_subs));

        // One in-app id and two subscription ids, all read from string resources, are registered
        // with the builder before build().
        BillingManager.Builder billingManager = BillingManager.newBuilder(this);
        billingManager.setInAppSkus(oneTimeSkuList);
        billingManager.setSubscriptionSkus(subsList);
        billingManager.build();
        Log.e("billing", "" + ImageUtils.isSubscribed(this));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17, so older devices skip the check; where it
                // runs, it stops navigation if the splash was closed during the 3000 ms wait.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }
                navigateToMain();
            }
        }, 3000);

        loadSplashGif();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches requestStoragePermission. An empty result array, as on a
        // cancelled request, counts as denial and finishes the splash.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateToMain();
            } else {
                finish();
            }
        }
    }
}
