/*
 * Runs the sticker picker and returns the chosen sticker to its caller. Two containers alternate:
 * the main one holds MyEditStickerFragment and the gallery and my-edit buttons, while the list one
 * holds a StickerListFragment for a category chosen in the search dialog or loaded by
 * LoadEditImagesTask; onBackPressed switches back to the main one. A gallery pick moves through
 * request codes: 1910 picks an image and 1911 crops it in CropActivity. After that, "Use" returns
 * at once, while "Edit" and "Mask" first pass through PreviewActivity (1913) or MaskingActivity
 * (1912) before returnSticker finishes with RESULT_OK. The static category lists are only read
 * here and must be set before the search dialog opens.
 */
package com.fennotro.stickergallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.removebg.ui.activities.PreviewActivity;
import com.fennotro.stickergallery.masking.MaskingActivity;
import com.fennotro.stickergallery.utils.ImageUtils;
import com.fennotro.stickergallery.utils.StickerCategory;

import app.res.R;
import app.res.adapter.StickerCategoryAdapter;
import app.res.fragment.MyEditStickerFragment;
import app.res.fragment.StickerListFragment;
import app.res.listener.OnCategoryClickListener;

import java.util.ArrayList;
import java.util.Iterator;

public class StickerGalleryActivity extends AppCompatActivity {
    /**
     * Built on the first search tap and then reused; null means it has not been built yet.
     */
    AlertDialog searchDialog = null;
    /**
     * Created together with the search dialog; filterStickers replaces its list on each query
     * change.
     */
    StickerCategoryAdapter categoryAdapter;
    TextView titleText;
    ImageView backButton, searchButton;
    RelativeLayout mainContentLayout, listContentLayout, adContainer;
    LinearLayout galleryButtonLayout, myEditButtonLayout;
    /**
     * Search reads loadedStickers when it has any entries and fallbackStickers otherwise; this
     * class never assigns either list.
     */
    public static ArrayList<StickerCategory> loadedStickers;
    public static ArrayList<StickerCategory> fallbackStickers;

    /**
     * Holds the most recent task; each tap on the my-edit button replaces it with a new one.
     */
    private LoadEditImagesTask loadEditImagesTask;

    /**
     * Matches by case-insensitive substring on the category title, so "cat" keeps both "Cats" and
     * "Wildcat". An empty query keeps every category, because every string contains "". It runs
     * only from the search dialog's listener, after showSearchDialog has created categoryAdapter.
     */
    private void filterStickers(String query) {
        ArrayList<StickerCategory> filteredList = new ArrayList<>();
        ArrayList<StickerCategory> dataSource = loadedStickers.size() > 0 ? loadedStickers : fallbackStickers;
        Iterator<StickerCategory> iterator = dataSource.iterator();

        while (iterator.hasNext()) {
            StickerCategory sticker = iterator.next();
            String stickerTitle = sticker.title;
            if (stickerTitle.toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(sticker);
            }
        }

        this.categoryAdapter.updateList(filteredList);
    }

    /**
     * openType is the value CropActivity returned. "Use" returns the sticker immediately with an
     * empty field3, "Edit" and "Mask" start a child activity whose result arrives under 1913 or
     * 1912, and any other value does nothing. imagePath still carries the crop fractions that
     * CropActivity appended.
     */
    private void handleCropResult(String imagePath, String openType, String stickerType) {
        if (openType.equals("Use")) {
            this.returnSticker(imagePath, stickerType, "");
        } else {
            Intent intent;
            int requestCode;
            if (openType.equals("Edit")) {
                intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("stickerName", imagePath);
                intent.putExtra("stickerType", stickerType);
                intent.putExtra("field3", "");
                requestCode = 1913;
                this.startActivityForResult(intent, requestCode);
            } else if (openType.equals("Mask")) {
                intent = new Intent(this, MaskingActivity.class);
                intent.putExtra("stickerName", imagePath);
                intent.putExtra("stickerType", stickerType);
                requestCode = 1912;
                this.startActivityForResult(intent, requestCode);
            }
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Because && binds tighter than ||, this is true when either the mobile or the Wi-Fi
        // network info exists and reports CONNECTED.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * The final step of each sticker flow: packs the extras the caller reads, with type fixed to
     * "STICKER" and svgPath empty, and finishes with RESULT_OK.
     */
    public void returnSticker(String imagePath, String stickerType, String field3) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("stickerName", imagePath);
        returnIntent.putExtra("stickerType", stickerType);
        returnIntent.putExtra("type", "STICKER");
        returnIntent.putExtra("svgPath", "");
        returnIntent.putExtra("field3", field3);
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    public void showStickerCategory(String categoryName, boolean isEdit, ArrayList<String> assetList) {
        // "Edit Images" is the label LoadEditImagesTask uses; it is shown as a localized string,
        // while other category names appear as they are.
        if (categoryName.equals("Edit Images")) {
            this.titleText.setText(this.getResources().getString(R.string.edit_image));
        } else {
            this.titleText.setText(categoryName);
        }

        // The tag is the fragment class name, the same key onActivityResult later uses to find
        // this fragment; newInstance supplies the argument bundle.
        this.showListFragment(StickerListFragment.class.getName(), null, StickerListFragment.newInstance(categoryName, isEdit, assetList));
    }

    /**
     * The tag doubles as the class name given to Fragment.instantiate, so it must name a Fragment
     * class. Any fragment already under that tag is removed first; a new one then replaces the
     * container's content, joining the back stack only when backstackTag is non-null.
     * commitAllowingStateLoss lets the switch run even after state has been saved. Finally the
     * main container and its buttons are shown and the list container is hidden.
     */
    public void showContentFragment(String fragmentTag, String backstackTag, Bundle data) {
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (existing != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.remove(existing);
            transaction.commit();
        }

        Fragment fragment = Fragment.instantiate(this, fragmentTag, data);
        if (backstackTag != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction.replace(R.id.content_main, fragment, fragmentTag);
            transaction.addToBackStack(backstackTag);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction.replace(R.id.content_main, fragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        }

        this.mainContentLayout.setVisibility(View.VISIBLE);
        this.galleryButtonLayout.setVisibility(View.VISIBLE);
        this.myEditButtonLayout.setVisibility(View.VISIBLE);
        this.listContentLayout.setVisibility(View.GONE);
    }

    /**
     * Follows the same steps as showContentFragment, but targets the list container and reverses
     * the visibility: the list is shown while the main container and both buttons are hidden,
     * which onBackPressed later undoes.
     */
    public void showListFragment(String fragmentTag, String backstackTag, Bundle data) {
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (existing != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.remove(existing);
            transaction.commit();
        }

        Fragment fragment = Fragment.instantiate(this, fragmentTag, data);
        if (backstackTag != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction.replace(R.id.content_main_List, fragment, fragmentTag);
            transaction.addToBackStack(backstackTag);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction.replace(R.id.content_main_List, fragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        }

        this.mainContentLayout.setVisibility(View.GONE);
        this.galleryButtonLayout.setVisibility(View.GONE);
        this.myEditButtonLayout.setVisibility(View.GONE);
        this.listContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ads show only when a mobile or Wi-Fi connection is up and ImageUtils.shouldHideAds returns
     * false; otherwise the container is removed from the layout.
     */
    public void updateAdVisibility() {
        if (this.isNetworkConnected() && !ImageUtils.shouldHideAds(this)) {
            this.adContainer.setVisibility(View.VISIBLE);
        } else {
            this.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the search dialog without showing it; the search button does the showing. It is not
     * cancelable, so only the cancel button or picking a category closes it. The adapter is
     * created only if absent, starting from the same list choice that filterStickers uses.
     */
    public void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View searchDialogView = View.inflate(this, R.layout.dialog_category_search, null);
        builder.setView(searchDialogView);
        RecyclerView categoryViewLayout = searchDialogView.findViewById(R.id.recyclerView_category);
        GridLayoutManager categoryLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        categoryViewLayout.setLayoutManager(categoryLayoutManager);
        if (this.categoryAdapter == null) {
            this.categoryAdapter = new StickerCategoryAdapter(this, loadedStickers.size() > 0 ? loadedStickers : fallbackStickers, new OnCategoryClickListener() {
                @Override
                public void onCategoryClick(String title, boolean isEdit, ArrayList<String> assetList) {
                    showStickerCategory(title, isEdit, assetList);
                    searchDialog.dismiss();
                }
            });
            categoryViewLayout.setAdapter(this.categoryAdapter);
        }

        SearchView searchView = searchDialogView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                filterStickers(query);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        searchDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
        this.searchDialog = builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled. Canceled or failed child activities change
        // nothing.
        if (resultCode == RESULT_OK) {
            // The picked image's URI is turned into a file path by getPathFromUriContent, falling
            // back to getRealPathFromUri when that returns null. Only a resolved path is sent to
            // CropActivity; otherwise a toast reports the failure.
            if (requestCode == 1910 && data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    String imagePath = ImageUtils.getPathFromUriContent(selectedImageUri, this);
                    if (imagePath == null) {
                        imagePath = ImageUtils.getRealPathFromUri(this, selectedImageUri);
                    }

                    if (imagePath != null) {
                        Intent intent = new Intent(this, CropActivity.class);
                        intent.putExtra("Image_Path", imagePath);
                        this.startActivityForResult(intent, 1911);
                    } else {
                        Toast.makeText(this, this.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // This is CropActivity's result; every gallery image is passed on with sticker type
            // "Local".
            if (requestCode == 1911 && data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String imagePath = extras.getString("imagePath");
                        String openType = extras.getString("openType");
                        this.handleCropResult(imagePath, openType, "Local");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // Masking (1912) and editing (1913) results are handled the same way: their extras are
            // passed straight to returnSticker.
            if (requestCode == 1912 && data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String imagePath = extras.getString("imagePath");
                        String stickerType = extras.getString("stickerType");
                        String field3 = extras.getString("field3");
                        this.returnSticker(imagePath, stickerType, field3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == 1913 && data != null) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String imagePath = extras.getString("imagePath");
                        String stickerType = extras.getString("stickerType");
                        String field3 = extras.getString("field3");
                        this.returnSticker(imagePath, stickerType, field3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // Unlike the other codes, 1923 does not require data. Ad visibility is refreshed, then
            // the result is forwarded to each of the two fragments that exists under its
            // class-name tag and reports isReady.
            if (requestCode == 1923 && resultCode == RESULT_OK) {
                this.updateAdVisibility();
                MyEditStickerFragment myEditStickerFragment = (MyEditStickerFragment) this.getSupportFragmentManager().findFragmentByTag(MyEditStickerFragment.class.getName());
                StickerListFragment stickerListFragment = (StickerListFragment) this.getSupportFragmentManager().findFragmentByTag(StickerListFragment.class.getName());
                if (myEditStickerFragment != null && myEditStickerFragment.isReady()) {
                    myEditStickerFragment.handleActivityResult(requestCode, resultCode, data);
                }

                if (stickerListFragment != null && stickerListFragment.isReady()) {
                    stickerListFragment.handleActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // While a category list is visible, back returns to the main container and restores the
        // default title instead of leaving; the list fragment is left in its container.
        if (this.listContentLayout.getVisibility() == View.VISIBLE) {
            this.titleText.setText(this.getResources().getString(R.string.choose_sticker));
            this.mainContentLayout.setVisibility(View.VISIBLE);
            this.galleryButtonLayout.setVisibility(View.VISIBLE);
            this.myEditButtonLayout.setVisibility(View.VISIBLE);
            this.listContentLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sticker_gallery);
        // The main and list containers and both buttons must be looked up before
        // showContentFragment, which sets their visibility.
        this.mainContentLayout = this.findViewById(R.id.content_main);
        this.listContentLayout = this.findViewById(R.id.content_main_List);
        this.galleryButtonLayout = this.findViewById(R.id.btn_Gallery);
        this.myEditButtonLayout = this.findViewById(R.id.btn_MyEditSticker);
        // With a null backstackTag, the edit-sticker fragment becomes the base screen without a
        // back stack entry.
        this.showContentFragment(MyEditStickerFragment.class.getName(), null, null);
        this.adContainer =  this.findViewById(R.id.adContainerView);
        this.titleText =  this.findViewById(R.id.tv_title);
        this.backButton = this.findViewById(R.id.back);
        this.searchButton = this.findViewById(R.id.img_search);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first tap the dialog is built and then shown; a dialog that is already
                // showing causes an early return, and a dismissed one is shown again.
                if (searchDialog == null || searchDialog.isShowing()) {
                    if (searchDialog != null) {
                        return;
                    }
                    showSearchDialog();
                }

                searchDialog.show();
            }
        });
        this.galleryButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // The chooser's result arrives in onActivityResult under 1910.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_Picture)), 1910);
            }
        });
        this.myEditButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask can be executed only once, so each tap creates a new one;
                // doInBackground does not read the empty-string argument.
                loadEditImagesTask = new StickerGalleryActivity.LoadEditImagesTask();
                loadEditImagesTask.execute(new String[]{""});
            }
        });
    }

    @Override
    protected void onDestroy() {
        // These calls only request finalization and collection; nothing is guaranteed to be freed.
        super.onDestroy();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Loads edit-image paths off the main thread. onPreExecute shows a non-cancelable progress
     * dialog, doInBackground fills the list, and onPostExecute, back on the main thread, dismisses
     * the dialog and opens the "Edit Images" category. As an inner class, it reaches the activity
     * through StickerGalleryActivity.this.
     */
    public class LoadEditImagesTask extends AsyncTask<String, Void, String> {
        final ProgressDialog progressDialog = new ProgressDialog(StickerGalleryActivity.this);
        ArrayList<String> editImagePaths = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                // If the lookup throws, the list keeps its initial empty value, so an empty "Edit
                // Images" category is still shown.
                this.editImagePaths = ImageUtils.getEditImagePaths(StickerGalleryActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onPostExecute does not use the returned string.
            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {
            this.progressDialog.dismiss();
            Log.i("editImagePathList", "" + this.editImagePaths.size());
            StickerGalleryActivity.this.showStickerCategory("Edit Images", false, this.editImagePaths);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(StickerGalleryActivity.this.getResources().getString(R.string.please_wait_));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
