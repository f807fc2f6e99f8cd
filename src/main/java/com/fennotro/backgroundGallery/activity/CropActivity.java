/*
 * Shows an image in a CropImageView so the user can pick a crop region, then returns that region
 * to the caller as fractions of the image size. onCreate reads the path, the ratio string and the
 * source flag from the launching intent, and sets the starting fixed aspect ratio. It then loads a
 * bitmap by one of three routes (content Uri, bytes from JniUtils.decryptResourceJNI, or a file
 * passed through JniUtils.encodeBytesArrayJNI) and registers the button listeners. The done
 * handler needs sourceBitmap to be loaded, and onDestroy releases it.
 */
package com.fennotro.backgroundGallery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.fennotro.buildlibrary.JniUtils;

import com.quanerix.postermaker.R;

import java.io.File;
import java.io.FileInputStream;

@SuppressWarnings("unused")
public class CropActivity extends AppCompatActivity
{
    /**
     * Taken from the "UserImageIs" extra; true selects the content-Uri loading route, and the
     * value is sent back unchanged in the result.
     */
    boolean userImage;
    /**
     * imagePath starts as the incoming path or Uri string and is later extended with the crop
     * fractions; ratio holds the raw two-part ratio string from the intent.
     */
    String imagePath, ratio;
    CropImageView cropImageView;
    Button doneButton, customButton, squareButton, ratio1Button,
            ratio2Button, ratio3Button, ratio4Button, ratio5Button, ratio6Button,
            ratio7Button, ratio8Button, ratio9Button, ratio10Button,
            ratio11Button, ratio12Button, ratio13Button, ratio14Button,
            ratio15Button;
    /**
     * Bitmap shown in the crop view; the done handler divides by its size and onDestroy recycles
     * it.
     */
    Bitmap sourceBitmap = null;



    /**
     * Builds the screen, loads the image and then registers the listeners; a failure while loading
     * ends the activity before any listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        getSupportActionBar().hide();

        imagePath = "";

        RelativeLayout header = findViewById(R.id.header);
        RelativeLayout footer = findViewById(R.id.footer);
        cropImageView = findViewById(R.id.cropimage);
        doneButton = findViewById(R.id.done);
        customButton = findViewById(R.id.cutom);
        squareButton = findViewById(R.id.square);

        ratio1Button = findViewById(R.id.ratio1);
        ratio2Button = findViewById(R.id.ratio2);
        ratio3Button = findViewById(R.id.ratio3);
        ratio4Button = findViewById(R.id.ratio4);
        ratio5Button = findViewById(R.id.ratio5);
        ratio6Button = findViewById(R.id.ratio6);
        ratio7Button = findViewById(R.id.ratio7);
        ratio8Button = findViewById(R.id.ratio8);
        ratio9Button = findViewById(R.id.ratio9);
        ratio10Button = findViewById(R.id.ratio10);
        ratio11Button = findViewById(R.id.ratio11);
        ratio12Button = findViewById(R.id.ratio12);
        ratio13Button = findViewById(R.id.ratio13);
        ratio14Button = findViewById(R.id.ratio14);
        ratio15Button = findViewById(R.id.ratio15);

        TextView headertext = findViewById(R.id.headertext);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The height available for the image leaves out the pixel value ImageUtils.dpToPx returns
        // for 50dp; if that is 150 on a 2340px-tall display, screenHeight becomes 2190.
        int screenHeight = metrics.heightPixels - (int) ImageUtils.dpToPx(CropActivity.this, 50.0F);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and sourceBitmap stays null.
        if (bundle != null)
        {


            try
            {

                imagePath = bundle.getString("Image_Path");
                ratio = bundle.getString("Ratio");
                userImage = bundle.getBoolean("UserImageIs");

                Log.i("imagePath", imagePath + " , " + ratio + " , " + userImage);

                // The ratio is two X:Y halves joined by '-'. The first half is used unless it is
                // exactly "0:0", and then the second half is used. "0:0-9:16" splits into
                // {"0:0","9:16"} and gives 9 by 16, while "4:5-0:0" gives 4 by 5. A half that is
                // not two integers throws, and the catch closes the screen.
                String[] splitRatio = ratio.split("-");
                int aspectX = 0;
                int aspectY = 0;

                if (!splitRatio[0].equals("0:0"))
                {
                    String[] pair = splitRatio[0].split(":");
                    aspectX = Integer.parseInt(pair[0]);
                    aspectY = Integer.parseInt(pair[1]);
                }
                else
                {
                    String[] pair = splitRatio[1].split(":");
                    aspectX = Integer.parseInt(pair[0]);
                    aspectY = Integer.parseInt(pair[1]);
                }


                // Starts locked to the requested ratio; the custom button can unlock it later.
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(aspectX, aspectY);


                if (userImage)
                {
                    // For a user image the larger screen side bounds the decode, e.g. 2190 for a
                    // 1080x2190 area.
                    int maxSize = Math.max(screenWidth, screenHeight);
                    sourceBitmap = ImageUtils.decodeSampledUri(Uri.parse(imagePath), CropActivity.this, maxSize);

                }
                else if (imagePath.contains("wall") || imagePath.contains("color"))
                {

                    // Paths containing "wall" or "color" are read as bytes from
                    // JniUtils.decryptResourceJNI and decoded in two passes.
                    byte[] imageBytes = JniUtils.decryptResourceJNI(CropActivity.this, imagePath);

                    //Decode image size only
                    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                    // The first pass reads only the dimensions and allocates no pixels, so the
                    // sample size can be chosen before the full decode.
                    boundsOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, boundsOptions);

                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    // This route aims at the smaller screen side instead, e.g. 1080 for a
                    // 1080x2190 area.
                    int size = (screenWidth < screenHeight) ? screenWidth : screenHeight;
                    decodeOptions.inSampleSize = ImageUtils.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, size);
                    boundsOptions.inJustDecodeBounds = false;
                    sourceBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, decodeOptions);
                }else
                {

                    // Any other non-empty path is read as a file; an empty path leaves
                    // sourceBitmap null.
                    if (imagePath != null && !imagePath.equals(""))
                    {

                        File file = new File(imagePath);

                        byte[] data;
                        // try-with-resources closes the stream even when readBytes throws.
                        try (FileInputStream inputStream = new FileInputStream(file)) {
                            data = ImageUtils.readBytes(inputStream);
                        }


                        // The file bytes go through JniUtils.encodeBytesArrayJNI, and the decoder
                        // reads its output rather than the raw file.
                        byte[] bytes = JniUtils.encodeBytesArrayJNI(data);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);


                    }
                }



                // Scaling happens only when both sides are smaller than the screen area: 600x400
                // on 1080x2190 goes to ImageUtils.scaleBitmap, but 1200x400 is kept as it is. If
                // no route produced a bitmap, this call throws and the catch closes the activity.
                if (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < screenHeight)
                {
                    sourceBitmap = ImageUtils.scaleBitmap(sourceBitmap, screenWidth, screenHeight);
                }

                cropImageView.setImageBitmap(sourceBitmap);
            } catch (Exception | Error e)
            {
                e.printStackTrace();
                finish();
                return;
            }

        }

        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The crop rect is treated as bitmap pixels and divided by the bitmap's own size.
                // This gives fractions from 0 to 1 that stay valid even if the bitmap was sampled
                // or scaled. For example, a 1000x800 bitmap with a rect at (100,200) sized 500x400
                // gives 0.1, 0.25, 0.5 and 0.5.
                RectF cropRect = cropImageView.getActualCropRect();


                float left = cropRect.left / sourceBitmap.getWidth();
                float top = cropRect.top / sourceBitmap.getHeight();
                float width = cropRect.width() / sourceBitmap.getWidth();
                float height = cropRect.height() / sourceBitmap.getHeight();
                // The fractions are appended with ':' separators, giving "path:0.1:0.25:0.5:0.5"
                // in the example. A path or Uri that itself holds ':' (as "content:" does) shares
                // the separator, so the fractions are the last four fields.
                imagePath = imagePath + ":" + left + ":" + top + ":" + width + ":" + height;


                Intent returnIntent = new Intent();
                // The result keys "imagePath" and "userImageIs" are spelled differently from the
                // incoming extras.
                returnIntent.putExtra("imagePath", imagePath);
                returnIntent.putExtra("userImageIs", userImage);
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });


        customButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Custom drops the fixed ratio so the crop box can be resized freely; every other
                // button locks it again with its own ratio.
                cropImageView.setFixedAspectRatio(false);
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
            }
        });

        ratio1Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                // Each ratio button sets a fixed width:height pair, from 1:2 for ratio1 up to 16:9
                // for ratio15.
                cropImageView.setAspectRatio(1, 2);
            }
        });

        ratio2Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 1);
            }
        });

        ratio3Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 3);
            }
        });

        ratio4Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 2);
            }
        });

        ratio5Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
            }
        });



        ratio6Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 5);
            }
        });

        ratio7Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
            }
        });

        ratio8Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
            }
        });

        ratio9Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 7);
            }
        });

        ratio10Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 3);
            }
        });

        ratio11Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 4);
            }
        });

        ratio12Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 6);
            }
        });

        ratio13Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 7);
            }
        });

        ratio14Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(9, 16);
            }
        });

        ratio15Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The view's bitmap is cleared before recycling, so the view never draws a recycled
        // bitmap.
        if (cropImageView != null)
        {
            cropImageView.setImageBitmap(null);
            cropImageView = null;
        }
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // These calls only request finalization and collection; the runtime may ignore them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
