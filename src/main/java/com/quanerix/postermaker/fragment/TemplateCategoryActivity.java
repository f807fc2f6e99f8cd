/*
 * Hosts the template browser: a category fragment in one container, a per-category template list
 * in a second, a search dialog over the static templates list, and a banner ad hidden for
 * subscribers. Opening a template shows a blocking progress dialog and posts the id to the
 * templates endpoint. It then queues downloads for background and sticker images not yet in app
 * storage and starts PosterMakerActivity with the id. The two containers are switched by
 * visibility rather than by the back stack, and back first returns from the list to the
 * categories. Network callbacks run off the main thread, so the UI steps they trigger go through
 * runOnUiThread.
 */
package com.quanerix.postermaker.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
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

import butterknife.ButterKnife;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.postermaker.PosterMakerApplication;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.PosterMakerActivity;
import com.quanerix.postermaker.adapter.CategoryPickAdapter;
import com.quanerix.postermaker.utility.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennotro.backgroundGallery.utils.Constants;
import com.fennotro.stickergallery.utils.ApiUrls;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCategoryActivity extends AppCompatActivity {
    AdView adView;
    CategoryPickAdapter categoryAdapter;
    RelativeLayout contentLayout;
    RelativeLayout contentListLayout;
    TextView headerText;
    ImageView back;
    ImageView searchButton;
    /**
     * Captured in onCreate as "not subscribed"; onResume uses it to hide the ad when a
     * subscription appears while the activity is alive.
     */
    boolean showAds = true;
    /**
     * Built once by showSearchDialog on the first search click and reused afterwards.
     */
    AlertDialog searchDialog = null;
    /**
     * Replaced on each openTemplate call; downloadTemplate's callbacks dismiss whichever dialog
     * this field holds when they run.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set by openTemplate before the request and sent to the editor as the TemplateId extra; -1
     * until a template is opened.
     */
    int templateId = -1;
    /**
     * Shared across instances and read by the search dialog and filterTemplates; this class does
     * not fill it.
     */
    public static ArrayList<TemplateItem> templates = new ArrayList();

    /**
     * Returns the path of a cached background whose file name before ".jpg" equals name, for
     * example "abc.jpg" for "abc", or "" when none matches. If the Backgrounds folder is missing
     * it is created and "" is returned, so the first lookup misses.
     */
    private String findBackgroundFile(String name) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Backgrounds");
        if (!file.exists()) { file.mkdirs(); } else {
            File[] listFiles = file.listFiles();
            if (listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (name.equals(listFiles[i].getName().split(".jpg")[0])) return listFiles[i].getPath();
                }
            }
        }
        return "";
    }
    /**
     * Same lookup as findBackgroundFile, but in the Stickers folder and for ".png" names; "" means
     * the sticker is not cached.
     */
    private String findStickerFile(String name) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers");
        if (!file.exists()) { file.mkdirs(); } else {
            File[] listFiles = file.listFiles();
            if (listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (name.equals(listFiles[i].getName().split(".png")[0])) return listFiles[i].getPath();
                }
            }
        }
        return "";
    }

    /**
     * Posts the id as JSON and, on a 200 reply, queues downloads for uncached assets, then opens
     * the editor. The downloads are asynchronous, so the editor can start before they finish.
     * Any other outcome (no reply, another status, no template in the body) dismisses the
     * progress dialog and shows the error.
     */
    private void downloadTemplate(String id) throws IOException {
        // Each call builds its own client with 10 s connect and write timeouts and a 30 s read
        // timeout.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        HashMap hashMap = new HashMap();
        hashMap.put("id", id);
        // The body is the JSON object {"id": id}, sent with the application's JSON media type.
        RequestBody requestBody = RequestBody.create(PosterMakerApplication.JSON_MEDIA_TYPE, new JSONObject(hashMap).toString());
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiUrls.templatesUrl);
        requestBuilder.post(requestBody);
        // Shared by every failure path; it must run on the UI thread because it dismisses the
        // dialog and shows a toast.
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(TemplateCategoryActivity.this, getResources().getString(R.string.error_des), Toast.LENGTH_SHORT).show();
            }
        };

        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, hence
        // runOnUiThread below.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string; the finally block closes it whatever
                // happens.
                String responseText = response.body().string();
                try {
                    JSONObject result = new JSONObject(responseText);
                    // The reply is parsed before the status check, so a body that is not JSON
                    // lands in the catch block and also ends in failed.
                    if (response.code() == 200) {
                        JSONObject data = result.getJSONObject("Data");
                        String bgType = data.getString("BG_TYPE");
                        String bgPath = data.getString("BG_PATH");
                        if (bgType.equals("INSIDE_IMAGE")) {
                            // The name is the part of BG_PATH before the first colon, for example
                            // "abc" from "abc:xyz". Names containing "wall" or "color", empty
                            // names and names already cached are not downloaded.
                            String bgName = bgPath.split(":")[0];
                            if (!bgName.contains("wall") && !bgName.contains("color") && bgName != null && !bgName.equals("") && findBackgroundFile(bgName).equals("")) {
                                String bgUrl = Constants.baseUrl + "Backgrounds_Encript/" + bgName + ".jpg";
                                try {
                                    downloadBackground(bgUrl, bgName);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Only stickers whose FIELD_2 is "Server" and that are missing from the
                        // Stickers folder are fetched, each by its STICKER_PATH name.
                        JSONArray stickers = data.getJSONArray("STICKER_IMAGE_INFO");
                        for (int i = 0; i < stickers.length(); i++) {
                            JSONObject sticker = stickers.getJSONObject(i);
                            if (sticker.getString("FIELD_2").equals("Server") && findStickerFile(sticker.getString("STICKER_PATH")).equals("")) {
                                String stickerUrl = ApiUrls.baseUrl + "Encript_Sticker/" + sticker.getString("STICKER_PATH") + ".png";
                                try {
                                    downloadSticker(stickerUrl, sticker.getString("STICKER_PATH"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The editor gets the int templateId field, not the id string, and the
                        // dialog is dismissed after startActivity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TemplateCategoryActivity.this, PosterMakerActivity.class);
                                intent.putExtra("TemplateId", templateId);
                                intent.putExtra("Template_Type", "SERVER");
                                startActivity(intent);
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        runOnUiThread(failed);
                    }
                } catch (JSONException|Error e) {
                    e.printStackTrace();
                    runOnUiThread(failed);
                } finally {
                    response.body().close();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                runOnUiThread(failed);
            }
        });
    }

    /**
     * Accepts a name only if it is non-null, non-empty, has no backslash and is its own last path
     * element; "a/b" fails because new File("a/b").getName() is "b". Downloads skip any name that
     * fails, since the name becomes part of the saved file name.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    /**
     * Fire-and-forget: on a 200 reply the bytes read from url are stored as name + ".jpg" through
     * AppUtils.saveBackground, and errors are only printed or dropped, so the caller never learns
     * whether the file arrived.
     */
    private void downloadBackground(final String url, final String name) throws IOException {
        if (!isPlainFileName(name)) {
            return;
        }
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200) {
                        byte[] bytes = ImageUtils.readBytes(new URL(url).openStream());
                        AppUtils.saveBackground(TemplateCategoryActivity.this, bytes, name + ".jpg").equals("");
                    }
                } catch (Exception|Error e) {
                    e.printStackTrace();
                } finally {
                    response.body().close();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
        });
    }

    /**
     * Same flow as downloadBackground, saving name + ".png" through AppUtils.saveBytesToStorage.
     */
    private void downloadSticker(final String url, final String name) throws IOException {
        if (!isPlainFileName(name)) {
            return;
        }
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200) {
                        byte[] bytes = ImageUtils.readBytes(new URL(url).openStream());
                        AppUtils.saveBytesToStorage(TemplateCategoryActivity.this, bytes, name + ".png").equals("");
                    }
                } catch (Exception|Error e) {
                    e.printStackTrace();
                } finally {
                    response.body().close();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
        });
    }

    /**
     * Keeps the templates whose name contains query, ignoring case, and hands them to the adapter;
     * an empty query keeps all of them. The adapter exists by then, because this is only called
     * from the search view that showSearchDialog sets up after creating it.
     */
    private void filterTemplates(String query) {
        ArrayList<TemplateItem> filteredTemplates = new ArrayList();
        Iterator<TemplateItem> iterator = templates.iterator();
        while (iterator.hasNext()) {
            TemplateItem next = iterator.next();
            if (next.name.toLowerCase().contains(query.toLowerCase())) {
                filteredTemplates.add(next);
            }
        }
        categoryAdapter.updateData(filteredTemplates);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump so that view inflation in this activity passes
        // through its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(context));
    }
    public void openTemplateById(String templateId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id before any dialog is
        // shown.
        openTemplate(Integer.parseInt(templateId));
    }
    public void showCategory(String categoryName, ArrayList<String> templateIds, ArrayList<String> thumbNails) {
        headerText.setText(categoryName);
        // No back-stack entry is added, so onBackPressed handles the return by checking container
        // visibility.
        showFragmentInList(TemplateListFragment.class.getName(), null, TemplateListFragment.createArguments(categoryName, templateIds, thumbNails));
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forward the result to whichever list fragment is currently attached
        if (requestCode == 1923 && resultCode == -1) {
            setAdVisible(false);
            CategoryFragment categoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getName());
            TemplateListFragment templateListFragment = (TemplateListFragment) getSupportFragmentManager().findFragmentByTag(TemplateListFragment.class.getName());
            // A fragment receives the result only when it is found by its class-name tag and isAdded()
            // is true. Both fragments may receive it.
            if (categoryFragment != null && categoryFragment.isAdded()) {
                categoryFragment.onActivityResult(requestCode, resultCode, intent);
            }
            if (templateListFragment != null && templateListFragment.isAdded()) {
                templateListFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    /**
     * Back first returns from the template list to the categories. supportFinishAfterTransition() runs only when the list
     * container is not visible.
     */
    public void onBackPressed() {
        if (contentListLayout.getVisibility() == View.VISIBLE) {
            headerText.setText(getResources().getString(R.string.design));
            contentLayout.setVisibility(View.VISIBLE);
            contentListLayout.setVisibility(View.GONE);
            return;
        }
        supportFinishAfterTransition();
    }
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_template_activity);
        ButterKnife.bind(this);
        contentLayout = findViewById(R.id.content_main);
        contentListLayout = findViewById(R.id.content_main_List);
        headerText = findViewById(R.id.txt_header);
        // Recorded once here; setAdVisible still checks the subscription on every call.
        showAds = !ImageUtils.isSubscribed(this);
        adView = findViewById(R.id.adView);

        // The ad is only requested for non-subscribers.
        if (!ImageUtils.isSubscribed(TemplateCategoryActivity.this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            setAdVisible(true);
        } else { setAdVisible(false); }

        // The category fragment goes into the main container with no back-stack entry.
        showFragment(CategoryFragment.class.getName(), null, null);


        back = findViewById(R.id.back);
        searchButton = findViewById(R.id.img_search);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On the first click the dialog is null, so it is built and then shown. Later
                // clicks show it again, and a click while it is already showing returns without
                // doing anything.
                if (searchDialog == null || searchDialog.isShowing()) {
                    if (searchDialog != null) { return; }
                    showSearchDialog();
                }
                searchDialog.show();
            }
        });
        headerText.setText(getResources().getString(R.string.design));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a collection and finalization after teardown; both are only hints.
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
    }
    protected void onResume() {
        super.onResume();
        if (showAds && ImageUtils.isSubscribed(TemplateCategoryActivity.this)) { setAdVisible(false); }
    }
    /**
     * The dialog cannot be cancelled by the user. downloadTemplate dismisses it when the editor
     * opens or the template cannot be had.
     */
    public void openTemplate(int id) {
        // Must be set before the request, because the success path reads this field when it starts
        // the editor.
        templateId = id;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.downLoadTemplate));
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            downloadTemplate(String.valueOf(id));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes any fragment already holding tag, then places a new instance of the class named by
     * tag in the main container under that tag, which is how onActivityResult finds it again. A
     * back-stack entry is added only when backStackName is non-null, and commitAllowingStateLoss
     * lets the commit go through even after state has been saved.
     */
    public void showFragment(String tag, String backStackName, Bundle bundle) {
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (existingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(existingFragment);
            transaction.commit();
        }
        // The tag must be a full fragment class name with a public no-argument constructor; bundle
        // becomes the fragment's arguments.
        Fragment fragment = Fragment.instantiate(this, tag, bundle);
        if (backStackName != null) {
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction2.replace(R.id.content_main, fragment, tag);
            transaction2.addToBackStack(backStackName);
            transaction2.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            transaction3.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction3.replace(R.id.content_main, fragment, tag);
            transaction3.commitAllowingStateLoss();
        }
        contentLayout.setVisibility(View.VISIBLE);
        contentListLayout.setVisibility(View.GONE);
    }
    /**
     * Same steps as showFragment, but for the list container, which is then shown while the main
     * one is hidden.
     */
    public void showFragmentInList(String tag, String backStackName, Bundle bundle) {
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (existingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(existingFragment);
            transaction.commit();
        }
        Fragment fragment = Fragment.instantiate(this, tag, bundle);
        if (backStackName != null) {
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction2.replace(R.id.content_main_List, fragment, tag);
            transaction2.addToBackStack(backStackName);
            transaction2.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            transaction3.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            transaction3.replace(R.id.content_main_List, fragment, tag);
            transaction3.commitAllowingStateLoss();
        }
        contentLayout.setVisibility(View.GONE);
        contentListLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The ad is VISIBLE only without premium and when visible is true; otherwise it is GONE.
     */
    public void setAdVisible(boolean visible) {
        AdView adView2;
        int visibility = View.GONE;
        if (ImageUtils.isSubscribed(TemplateCategoryActivity.this) || !visible) {
            adView2 = adView;
        } else { adView2 = adView; visibility = View.VISIBLE; }
        adView2.setVisibility(visibility);
    }
    /**
     * Builds the non-cancellable search dialog and stores it in searchDialog without showing it;
     * the caller shows it. The adapter is created once over templates, and picking a category
     * opens it in the list container and closes the dialog.
     */
    public void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = View.inflate(this, R.layout.dialog_category_search, null);
        builder.setView(dialogView);

        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView_category);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryPickAdapter(this, templates, new CategoryPickListener() {
                public void onCategoryPicked(String categoryName, ArrayList<String> templateIds, ArrayList<String> thumbNames) {
                    showCategory(categoryName, templateIds, thumbNames);
                    TemplateCategoryActivity.this.searchDialog.dismiss();
                }
            });
            recyclerView.setAdapter(categoryAdapter);
        }

        ((SearchView) dialogView.findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            // Each keystroke filters the full templates list again, so deleting characters brings
            // earlier results back.
            public boolean onQueryTextChange(String query) {
                filterTemplates(query);
                return false;
            }
        });
        // With back presses and outside taps disabled, this button or a category pick is what
        // closes the dialog.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { TemplateCategoryActivity.this.searchDialog.dismiss(); }
        });
        searchDialog = builder.create();
    }
}
