/*
 * Lets the user pick an aspect ratio from a grid of buttons and hands the choice back to the
 * activity that started it. Intent extras supply an optional image path, the current ratio and a
 * flag, and onCreate reads them and wires every button to onClick. onClick builds a ratio string
 * from the button's tag and passes it to applyRatio, which either sends the image on to
 * CropActivity or returns the ratio at once. Premium buttons send unsubscribed users to a purchase
 * screen, and onActivityResult resumes either flow when the crop or purchase screen returns.
 */
package com.fennotro.backgroundGallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.fennotro.backgroundGallery.utils.ImageUtils;

import com.quanerix.postermaker.R;

public class ChangeOnlyRatioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Button to click again once a purchase completes. Only the premium branch of onClick changes
     * it, so the purchase screen is never opened while it still holds this default.
     */
    int selectedButtonId = R.id.size_btn1;
    /**
     * Both start empty and are overwritten from the extras. applyRatio then replaces ratio with
     * the string built in onClick, and that is what the crop reply sends back.
     */
    String imagePath = "", ratio = "";
    /**
     * Not read here except to be passed through unchanged to CropActivity and back to the caller
     * in every result.
     */
    boolean userImageIs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratio_layout);

        ImageView backBtn = findViewById(R.id.back);
        // Without extras the defaults stay: the path and ratio are empty, so a pick returns the
        // ratio directly instead of cropping.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                imagePath = bundle.getString("Image_Path");
                ratio = bundle.getString("Ratio");
                userImageIs = bundle.getBoolean("UserImageIs");
                // getString returns null for a missing key, so a missing Ratio makes this equals
                // call throw. The catch absorbs it after imagePath has already been set, and the
                // title keeps its layout text.
                if (!ratio.equals("")) {
                    ((TextView) findViewById(R.id.tv_title)).setText(ratio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All 58 buttons share one listener. onClick tells them apart by id, and each id
        // registered here falls into exactly one of its three branches.
        findViewById(R.id.size_btn01).setOnClickListener(this);
        findViewById(R.id.size_btn02).setOnClickListener(this);
        findViewById(R.id.size_btn03).setOnClickListener(this);
        findViewById(R.id.size_btn04).setOnClickListener(this);
        findViewById(R.id.size_btn05).setOnClickListener(this);
        findViewById(R.id.size_btn06).setOnClickListener(this);
        findViewById(R.id.size_btn1).setOnClickListener(this);
        findViewById(R.id.size_btn2).setOnClickListener(this);
        findViewById(R.id.size_btn3).setOnClickListener(this);
        findViewById(R.id.size_btn4).setOnClickListener(this);
        findViewById(R.id.size_btn5).setOnClickListener(this);
        findViewById(R.id.size_btn6).setOnClickListener(this);
        findViewById(R.id.size_btn7).setOnClickListener(this);
        findViewById(R.id.size_btn8).setOnClickListener(this);
        findViewById(R.id.size_btn9).setOnClickListener(this);
        findViewById(R.id.size_btn10).setOnClickListener(this);
        findViewById(R.id.size_btn11).setOnClickListener(this);
        findViewById(R.id.size_btn12).setOnClickListener(this);
        findViewById(R.id.size_btn13).setOnClickListener(this);
        findViewById(R.id.size_btn14).setOnClickListener(this);
        findViewById(R.id.size_btn15).setOnClickListener(this);
        findViewById(R.id.size_btn16).setOnClickListener(this);
        findViewById(R.id.size_btn17).setOnClickListener(this);
        findViewById(R.id.size_btn18).setOnClickListener(this);
        findViewById(R.id.size_btn19).setOnClickListener(this);
        findViewById(R.id.size_btn20).setOnClickListener(this);
        findViewById(R.id.size_btn21).setOnClickListener(this);
        findViewById(R.id.size_btn22).setOnClickListener(this);
        findViewById(R.id.size_btn23).setOnClickListener(this);
        findViewById(R.id.size_btn24).setOnClickListener(this);
        findViewById(R.id.size_btn25).setOnClickListener(this);
        findViewById(R.id.size_btn26).setOnClickListener(this);
        findViewById(R.id.size_btn27).setOnClickListener(this);
        findViewById(R.id.size_btn28).setOnClickListener(this);
        findViewById(R.id.size_btn29).setOnClickListener(this);
        findViewById(R.id.size_btn30).setOnClickListener(this);
        findViewById(R.id.size_btn31).setOnClickListener(this);
        findViewById(R.id.size_btn32).setOnClickListener(this);
        findViewById(R.id.size_btn33).setOnClickListener(this);
        findViewById(R.id.size_btn34).setOnClickListener(this);
        findViewById(R.id.size_btn35).setOnClickListener(this);
        findViewById(R.id.size_btn36).setOnClickListener(this);
        findViewById(R.id.size_btn37).setOnClickListener(this);
        findViewById(R.id.size_btn38).setOnClickListener(this);
        findViewById(R.id.size_btn39).setOnClickListener(this);
        findViewById(R.id.size_btn40).setOnClickListener(this);
        findViewById(R.id.size_btn41).setOnClickListener(this);
        findViewById(R.id.size_btn42).setOnClickListener(this);
        findViewById(R.id.size_btn43).setOnClickListener(this);
        findViewById(R.id.size_btn44).setOnClickListener(this);
        findViewById(R.id.size_btn45).setOnClickListener(this);
        findViewById(R.id.size_btn46).setOnClickListener(this);
        findViewById(R.id.size_btn47).setOnClickListener(this);
        findViewById(R.id.size_btn48).setOnClickListener(this);
        findViewById(R.id.size_btn49).setOnClickListener(this);
        findViewById(R.id.size_btn50).setOnClickListener(this);
        findViewById(R.id.size_btn51).setOnClickListener(this);
        findViewById(R.id.size_btn52).setOnClickListener(this);

        // Must come after setContentView, because it looks up the lock image views in this layout.
        updateLockIcons();
    }

    // Crops the image with the chosen ratio if there is one, otherwise returns the ratio directly
    private void applyRatio(String ratio) {
        // Stored in the field because the crop result arrives later in onActivityResult and needs
        // this value to build the reply.
        this.ratio = ratio;
        if (!imagePath.equals("")) {
            Intent cropIntent = new Intent(this, CropActivity.class);
            cropIntent.putExtra("Ratio", this.ratio);
            cropIntent.putExtra("Image_Path", imagePath);
            cropIntent.putExtra("UserImageIs", userImageIs);
            // 1918 must match the crop branch of onActivityResult. The activity stays open until
            // that result arrives.
            startActivityForResult(cropIntent, 1918);
        } else {
            // Both paths give the caller the same three extras: Ratio, Image_Path and UserImageIs.
            // Here the path is the empty string read earlier.
            Intent intent = new Intent();
            intent.putExtra("Ratio", ratio);
            intent.putExtra("Image_Path", imagePath);
            intent.putExtra("UserImageIs", userImageIs);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Shows a lock over the premium ratios unless the user is subscribed
    private void updateLockIcons() {
        int resID = 0;
        // Checked on every call, so calling again after a purchase removes the locks. The 18 image
        // views below carry the same numbers as the 18 buttons in onClick's premium branch.
        if (!ImageUtils.isSubscribed(this)) {
            // Zero is not a drawable, and setImageResource(0) clears the view, so subscribers see
            // no lock.
            resID = R.drawable.lockimg;
        }

        ((ImageView) findViewById(R.id.img3)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img6)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img9)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img12)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img15)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img18)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img21)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img22)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img23)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img26)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img29)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img32)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img37)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img40)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img45)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img48)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img51)).setImageResource(resID);
        ((ImageView) findViewById(R.id.img52)).setImageResource(resID);
    }

    /**
     * Called from onDestroy. clearDiskCache runs on its own thread and clearMemory on the calling thread. Errors are
     * caught as well as exceptions.
     */
    public void releaseMemory() {
        try {
            // Glide requires clearDiskCache to run on a background thread and clearMemory on the
            // main thread, and the split below follows that.
            Thread clearCacheThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(ChangeOnlyRatioActivity.this).clearDiskCache();
                        // The pause only delays the end of the worker thread; nothing waits on it.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            );
            clearCacheThread.start();
            Glide.get(this).clearMemory();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These run whether or not the Glide calls failed. They only request collection, and the
        // runtime may ignore them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returned from the purchase screen: unlock and re-apply the chosen ratio
        if (requestCode == 1912 && ImageUtils.isSubscribed(this)) {
            // Both conditions must hold. If the user leaves the purchase screen unsubscribed,
            // nothing happens and the locks stay. The click goes back through onClick, which now
            // finds a subscription and calls applyRatio with that button's tag.
            updateLockIcons();
            findViewById(selectedButtonId).performClick();
        }

        // Returned from cropping: pass the cropped image back
        if (requestCode == 1918) {
            // If data or its extras are absent, no result is set and the activity stays open on
            // the grid.
            if (data != null) {
                try {
                    Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        // The crop screen answers under imagePath, not the Image_Path key used
                        // elsewhere, and the value is forwarded even if it is null.
                        String path = bundle.getString("imagePath");

                        Intent intent = new Intent();
                        // This is the field set by applyRatio before the crop started, not
                        // anything from the crop result.
                        intent.putExtra("Ratio", ratio);
                        intent.putExtra("Image_Path", path);
                        intent.putExtra("UserImageIs", userImageIs);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives a cancelled result. The back arrow
        // set up in onCreate takes this same path.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Three groups of ids map to two string forms. The first six put the tag before -0:0, and
        // the rest put it after 0:0-. For a tag of 16:9, the first group yields 16:9-0:0 and the
        // other two groups yield 0:0-16:9.
        if (view.getId() == R.id.size_btn06 || view.getId() == R.id.size_btn05 || view.getId() == R.id.size_btn04
                || view.getId() == R.id.size_btn03 || view.getId() == R.id.size_btn02 || view.getId() == R.id.size_btn01) {
            // getTag returns null when the layout sets no tag, and toString would then throw, so
            // each button here needs a tag.
            applyRatio(view.getTag().toString() + "-0:0");
        } else if (view.getId() == R.id.size_btn50 || view.getId() == R.id.size_btn49 || view.getId() == R.id.size_btn47
                || view.getId() == R.id.size_btn46 || view.getId() == R.id.size_btn44 || view.getId() == R.id.size_btn43
                || view.getId() == R.id.size_btn42 || view.getId() == R.id.size_btn41 || view.getId() == R.id.size_btn39
                || view.getId() == R.id.size_btn38 || view.getId() == R.id.size_btn36 || view.getId() == R.id.size_btn35
                || view.getId() == R.id.size_btn34 || view.getId() == R.id.size_btn33 || view.getId() == R.id.size_btn31
                || view.getId() == R.id.size_btn30 || view.getId() == R.id.size_btn28 || view.getId() == R.id.size_btn27
                || view.getId() == R.id.size_btn25 || view.getId() == R.id.size_btn24 || view.getId() == R.id.size_btn20
                || view.getId() == R.id.size_btn19 || view.getId() == R.id.size_btn17 || view.getId() == R.id.size_btn16
                || view.getId() == R.id.size_btn14 || view.getId() == R.id.size_btn13 || view.getId() == R.id.size_btn11
                || view.getId() == R.id.size_btn10 || view.getId() == R.id.size_btn8 || view.getId() == R.id.size_btn7
                || view.getId() == R.id.size_btn5 || view.getId() == R.id.size_btn4 || view.getId() == R.id.size_btn2
                || view.getId() == R.id.size_btn1) {
            // These 34 ids never check the subscription and always apply the ratio immediately.
            applyRatio("0:0-" + view.getTag().toString());
        } else if (view.getId() == R.id.size_btn51 || view.getId() == R.id.size_btn48 || view.getId() == R.id.size_btn45
                || view.getId() == R.id.size_btn40 || view.getId() == R.id.size_btn37 || view.getId() == R.id.size_btn32
                || view.getId() == R.id.size_btn29 || view.getId() == R.id.size_btn26 || view.getId() == R.id.size_btn23
                || view.getId() == R.id.size_btn22 || view.getId() == R.id.size_btn21 || view.getId() == R.id.size_btn18 || view.getId() == R.id.size_btn15
                || view.getId() == R.id.size_btn12 || view.getId() == R.id.size_btn9 || view.getId() == R.id.size_btn6
                || view.getId() == R.id.size_btn3 || view.getId() == R.id.size_btn52) {
            // Premium ratios: remember the button so it can be clicked again after purchase
            selectedButtonId = view.getId();
            // Checked on each click, so a subscription gained elsewhere takes effect without
            // reopening this screen.
            if (ImageUtils.isSubscribed(this)) {
                applyRatio("0:0-" + view.getTag().toString());
            } else {
                Intent intent = new Intent(this, PurchasePremiumActivity.class);
                intent.putExtra("fromActivity", "NoDialog");
                // 1912 must match the purchase branch of onActivityResult, which re-clicks the
                // selectedButtonId set just above.
                startActivityForResult(intent, 1912);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cache clearing runs after the superclass teardown. The disk clear may still be running
        // on its own thread when this method returns.
        releaseMemory();
    }
}
