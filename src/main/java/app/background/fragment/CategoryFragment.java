/*
 * Shows a vertical list of background categories and sends each item tap either to cropping or to
 * a premium purchase. onCreate loads the local categories. onCreateView either shows them at once
 * when there is no network, or starts an asynchronous download whose callbacks post the merged
 * list, or the local one, to the UI thread. showCategories builds the adapter only on its first
 * call, so the first list to arrive is the one displayed. A tap on a locked item stores its path
 * in pendingSticker, and onActivityResult reads it back when the purchase screen returns.
 */
package app.background.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.backgroundGallery.utils.BackgroundRepository;
import com.fennotro.backgroundGallery.utils.Category;
import com.fennotro.backgroundGallery.utils.Constants;
import com.fennotro.backgroundGallery.utils.ImageUtils;

import app.gallery.CategoryAdapter;
import app.background.listener.StickerSelectListener;

import com.quanerix.postermaker.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    /**
     * Created once by showCategories and then kept; while it is set, later showCategories calls
     * skip building and binding.
     */
    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares one list. onCreate replaces it, and each server response
     * replaces it with a new list before parsing, so a list already shown is never changed.
     */
    public static ArrayList<Category> allCategories;
    /**
     * Visible until a list is shown; showCategories hides it on every call.
     */
    private LinearLayout progressLayout;
    /**
     * Loaded from BackgroundRepository in onCreate; it is the list shown on every fallback path
     * and the head of the merged list.
     */
    private ArrayList<Category> localCategories;

    /**
     * Path of the item tapped while locked, kept while the purchase screen is open so that
     * onActivityResult can crop it.
     */
    String pendingSticker;


    // Shows the local categories followed by the ones from the server; falls back to the local ones on failure.
    private void loadRemoteCategories(Activity activity) throws IOException {
        // A new client is built for each call, with 10-second connect and write limits and a
        // 30-second read limit; a timeout reaches onFailure as an IOException.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Constants.backgroundUrl);
        requestBuilder.get();
        // enqueue returns at once, and OkHttp runs both callbacks on a worker thread, which is why
        // each UI update goes through runOnUiThread.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // getActivity() is null once the fragment has been detached, for example when the
                // user has left before the request ends; then nothing is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showCategories(localCategories);
                        }
                    });
                }
                call.cancel();
            }

            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = response.body().string();
                allCategories = new ArrayList<>();
                try {
                    // The body is parsed before the status is checked. A non-JSON error page
                    // throws JSONException and reaches the local fallback in the catch, while a
                    // JSON body with any status other than 200 falls back through the branch
                    // below.
                    JSONObject json = new JSONObject(myResponse);
                    if (response.code() != 200) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showCategories(localCategories);
                                }
                            });
                        }
                        return;
                    }
                    // Local categories are added first, each rebuilt as a new Category from its
                    // name and images, so server categories follow them in the merged list.
                    for (int i = 0; i < localCategories.size(); i++) {
                        allCategories.add(new Category(localCategories.get(i).name, localCategories.get(i).images));
                    }
                    // Each element of data names its own key. For
                    // {"Category_Name":"Nature","Nature":[{"Name":"a.jpg"},{"Name":"b.jpg"}]} the
                    // loop reads the array under "Nature" and adds Category("Nature", [a.jpg,
                    // b.jpg]). A missing key throws JSONException, and the whole response falls
                    // back to the local list.
                    JSONArray data = json.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject entry = data.getJSONObject(j);
                        String categoryName = entry.getString("Category_Name");
                        JSONArray items = entry.getJSONArray(categoryName);
                        ArrayList<String> names = new ArrayList<>();
                        for (int k = 0; k < items.length(); k++) {
                            names.add(items.getJSONObject(k).getString("Name"));
                        }
                        allCategories.add(new Category(categoryName, names));
                        names.clear();
                    }
                    // showCategories reads the static field when the Runnable runs on the UI
                    // thread, not when it is posted.
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showCategories(allCategories);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Error | JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                showCategories(localCategories);
                            }
                        });
                    }
                } finally {
                    // Runs on every exit from the try, including the early return for a status
                    // other than 200, and releases the response.
                    response.body().close();
                }
            }
        });
    }


    /**
     * Hides the spinner on every call but builds and attaches the adapter only when none exists,
     * so a later call with another list changes nothing else. The listener sends free taps to
     * startCrop and category taps to onCategorySelected on the host, which must be a
     * BackgroundGalleryActivity or the cast throws ClassCastException.
     */
    private void showCategories(ArrayList<Category> categoryList) {
        progressLayout.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new CategoryAdapter(getActivity(), categoryList);
            adapter.setListener(new StickerSelectListener() {
                @Override
                public void onStickerSelected(int position, String path) {
                    // Items after the first twelve need a premium purchase.
                    if (position > 11 && !ImageUtils.isSubscribed(getActivity())) {
                        pendingSticker = path;
                        Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
                        intent.putExtra("fromActivity", "NoDialog");
                        // Request code 1923 is the one that onActivityResult matches.
                        startActivityForResult(intent, 1923);
                    } else {
                        ((BackgroundGalleryActivity) getActivity()).startCrop(path);
                    }
                }

                @Override
                public void onCategoryOpened(String category, ArrayList<String> images) {
                    ((BackgroundGalleryActivity) getActivity()).onCategorySelected(category, images);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the offline case onCreateView may already have attached the adapter; the layout
        // manager is set here, after onCreateView has returned.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful purchase, open the item that was picked before.
        if (requestCode == 1923 && ImageUtils.isSubscribed(getActivity())) {
            // Only the subscription state decides here; resultCode is not read.
            adapter.refresh();
            ((BackgroundGalleryActivity) getActivity()).startCrop(pendingSticker);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared static list for each new fragment before any request starts.
        allCategories = new ArrayList<>();
        // The fragment is already attached in onCreate, so getActivity() gives the repository a
        // live context.
        localCategories = BackgroundRepository.getInstance().getCategories(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_background_category_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressLayout = view.findViewById(R.id.lay_progressBar);

        // Without a network the local list is shown at once; otherwise the spinner stays until a
        // callback posts a list. With no activity nothing is loaded and the spinner stays.
        try {
            if (getActivity() != null) {
                if (ImageUtils.isNetworkAvailable(getActivity())) {
                    loadRemoteCategories(getActivity());
                } else {
                    showCategories(localCategories);
                }
            }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
