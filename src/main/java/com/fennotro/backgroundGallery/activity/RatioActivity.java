/*
 * Lists size choices as buttons and returns the chosen one to the caller as a "Ratio" string built
 * from the clicked button's tag, in the two-part "X:Y-X:Y" form that CropActivity parses. onClick
 * sorts buttons into three groups: size_btn01 to size_btn06 put the tag first, most others put it
 * second after "0:0", and a locked group does the same only for subscribers. For a non-subscriber,
 * a locked click records the button and opens PurchasePremiumActivity with request code 1912.
 * onActivityResult then replays the click once ImageUtils.isSubscribed reports true.
 */
package com.fennotro.backgroundGallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.fennotro.backgroundGallery.utils.ImageUtils;

import com.quanerix.postermaker.R;

@SuppressWarnings("unused")
public class RatioActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Remembers the locked button that sent the user to the purchase screen so its click can be
     * repeated after subscribing; it starts at size_btn1, which is unlocked.
     */
    int selectedButtonId = R.id.size_btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ratio_layout);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });


        // All buttons, size_btn01 to size_btn06 and size_btn1 to size_btn52, share this activity
        // as listener. onClick tells them apart by id and reads each one's tag, so every button
        // needs a tag.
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

        // Shows the subscription state on entry; onActivityResult refreshes the icons after a
        // purchase.
        updateLockIcons();
 
   }

    /**
     * Puts a padlock on the image beside each locked button for non-subscribers; for subscribers
     * the resource stays 0, which clears the image. The img numbers are the same 18 as the locked
     * group in onClick, so both lists must change together.
     */
    private void updateLockIcons()
    {
        int drawable = 0;
        boolean subscribed = ImageUtils.isSubscribed(this);
        if (subscribed == false)
        {
            drawable = R.drawable.lockimg;
        }

        ((ImageView)findViewById(R.id.img3)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img6)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img9)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img12)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img15)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img18)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img21)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img22)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img23)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img26)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img29)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img32)).setImageResource(drawable);

        ((ImageView)findViewById(R.id.img37)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img40)).setImageResource(drawable);

        ((ImageView)findViewById(R.id.img45)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img48)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img51)).setImageResource(drawable);
        ((ImageView)findViewById(R.id.img52)).setImageResource(drawable);
    }

    /**
     * Clears Glide's disk cache on a new thread, since Glide requires disk clearing off the main
     * thread, and clears its memory cache on the calling thread, which Glide requires to be the
     * main thread. It then requests finalization and collection. Errors and exceptions are only
     * printed.
     */
    public void clearGlideCache()
    {
        try
        {
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        com.bumptech.glide.Glide.get(RatioActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            com.bumptech.glide.Glide.get(RatioActivity.this).clearMemory();
        } catch (Error error)
        {
            error.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // onDestroy runs on the main thread, which meets Glide's rule for clearMemory.
        clearGlideCache();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        String value = "";
        // First group: the tag comes first, so a tag "4:5" becomes "4:5-0:0", and CropActivity
        // reads the first half.
        if (v.getId() == R.id.size_btn01 || v.getId() == R.id.size_btn02 || v.getId() == R.id.size_btn03 || v.getId() == R.id.size_btn04 || v.getId() == R.id.size_btn05 || v.getId() == R.id.size_btn06)
        {
            value = v.getTag().toString() + "-0:0";
            returnRatio(value);
        }
        else if (v.getId() == R.id.size_btn1 || v.getId() == R.id.size_btn2 || v.getId() == R.id.size_btn4 || v.getId() == R.id.size_btn5 || v.getId() == R.id.size_btn7
                || v.getId() == R.id.size_btn8 || v.getId() == R.id.size_btn10 || v.getId() == R.id.size_btn11 || v.getId() == R.id.size_btn13
                || v.getId() == R.id.size_btn14 || v.getId() == R.id.size_btn16 || v.getId() == R.id.size_btn17 || v.getId() == R.id.size_btn19
                || v.getId() == R.id.size_btn20 || v.getId() == R.id.size_btn24 || v.getId() == R.id.size_btn25 || v.getId() == R.id.size_btn27 || v.getId() == R.id.size_btn28
                || v.getId() == R.id.size_btn30 || v.getId() == R.id.size_btn31 || v.getId() == R.id.size_btn33 || v.getId() == R.id.size_btn34 || v.getId() == R.id.size_btn35
                || v.getId() == R.id.size_btn36 || v.getId() == R.id.size_btn38 || v.getId() == R.id.size_btn39 || v.getId() == R.id.size_btn41 || v.getId() == R.id.size_btn42
                || v.getId() == R.id.size_btn43 || v.getId() == R.id.size_btn44 || v.getId() == R.id.size_btn46 || v.getId() == R.id.size_btn47 || v.getId() == R.id.size_btn49
                || v.getId() == R.id.size_btn50)
        {
            // Unlocked group: the tag comes second, e.g. "0:0-9:16", and CropActivity falls
            // through to the second half because the first is "0:0".
            value = "0:0-" + v.getTag().toString();
            returnRatio(value);
        }
        else if (v.getId() == R.id.size_btn3 || v.getId() == R.id.size_btn6 || v.getId() == R.id.size_btn9 || v.getId() == R.id.size_btn12 ||
                v.getId() == R.id.size_btn15 || v.getId() == R.id.size_btn18 || v.getId() == R.id.size_btn21 || v.getId() == R.id.size_btn22 || v.getId() == R.id.size_btn23 || v.getId() == R.id.size_btn26
                || v.getId() == R.id.size_btn29 || v.getId() == R.id.size_btn32 || v.getId() == R.id.size_btn37
                || v.getId() == R.id.size_btn40 || v.getId() == R.id.size_btn45 || v.getId() == R.id.size_btn48 || v.getId() == R.id.size_btn51
                || v.getId() == R.id.size_btn52)
        {
            // Recorded before the subscription check so onActivityResult can replay this exact
            // button.
            selectedButtonId = v.getId();
            boolean subscribed = ImageUtils.isSubscribed(this);
            if (subscribed == false)
            {
                // The purchase screen is opened with "fromActivity" set to "NoDialog"; request
                // code 1912 is matched in onActivityResult.
                Intent intent = new Intent(this, PurchasePremiumActivity.class);
                intent.putExtra("fromActivity", "NoDialog");
                startActivityForResult(intent, 1912);
            }
            else
            {
                // Subscribers get the same "0:0-tag" form as the unlocked group.
                value = "0:0-" + v.getTag().toString();
                returnRatio(value);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the subscription is checked again instead, so leaving the
        // purchase screen without subscribing keeps this screen open with no ratio returned.
        if (requestCode == 1912)
        {
            boolean subscribed = ImageUtils.isSubscribed(this);
            if (subscribed == true)
            {
                updateLockIcons();
                // performClick runs onClick again for the remembered button; now subscribed, it
                // reaches returnRatio and closes the screen.
                findViewById(selectedButtonId).performClick();
            }
        }
    }

    /**
     * Sends the value under "Ratio" with RESULT_OK and closes, so every accepted click ends the
     * activity.
     */
    private void returnRatio(String value)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Ratio", value);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
