/*
 * Fetches template categories from a remote endpoint and lists them vertically, with taps routed
 * to the host TemplateCategoryActivity. onCreateView binds the views. onViewCreated then shows the
 * empty message when offline, or calls loadCategories. The OkHttp callback parses the JSON into
 * the shared static TemplateCategoryActivity.templates list and passes it to showCategories on the
 * UI thread. Picking a template past the first ten without a subscription opens the purchase
 * screen; the id is kept in pendingTemplateName so onActivityResult can open it once subscribed.
 */
package com.quanerix.postermaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.PosterApiUrls;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    private com.quanerix.postermaker.adapter.CategoryAdapter adapter;
    private TextView emptyText;
    private LinearLayout progressLayout;
    /**
     * Template id picked while not subscribed, kept across the purchase screen; empty until a
     * locked item is chosen.
     */
    String pendingTemplateName = "";
    private RecyclerView recyclerView;

    /**
     * Builds a client on each call with 10 s connect and write timeouts and a 30 s read timeout,
     * then enqueues a GET. The result arrives on an OkHttp worker thread, and the progress layout
     * stays up until a callback path hides it.
     */
    private void loadCategories(Activity activity) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(PosterApiUrls.THUMBNAILS_URL);
        requestBuilder.get();
        client.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read before the status check, so an error response is also parsed as
                // JSON; a non-JSON body lands in the JSONException branch and shows the empty
                // message.
                String strResponse = response.body().string();
                // The shared list is emptied first, so a failed or non-200 response leaves it
                // empty rather than holding the previous load.
                TemplateCategoryActivity.templates.clear();
                try {
                    JSONObject object = new JSONObject(strResponse);
                    if (response.code() != 200) {
                        // The callback runs off the main thread and may fire after the fragment is
                        // detached, so UI changes are posted with runOnUiThread only while
                        // getActivity is non-null.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        return;
                    }
                    // Expected shape: a data array of objects, each with category_name and a
                    // categoryData array whose entries carry TEMPLATE_ID and THUMB_NAME. A missing
                    // key throws JSONException and shows the empty message, and categories added
                    // before that point stay in the shared list.
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject template = array.getJSONObject(i);
                        String name = template.getString("category_name");
                        JSONArray categories = template.getJSONArray("categoryData");
                        // Both lists grow in step, so index j of each describes the same template;
                        // two entries give two ids and two thumbnail names in matching order.
                        ArrayList<String> templateIds = new ArrayList();
                        ArrayList<String> thumbNames = new ArrayList();
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject list = categories.getJSONObject(j);
                            templateIds.add(list.getString("TEMPLATE_ID"));
                            thumbNames.add(list.getString("THUMB_NAME"));
                        }
                        TemplateCategoryActivity.templates.add(new TemplateItem(name, templateIds, thumbNames));
                        // TemplateItem copied both lists, so clearing them here does not empty the
                        // stored item.
                        templateIds.clear();
                        thumbNames.clear();
                    }
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCategories(TemplateCategoryActivity.templates);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException | Error e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } finally {
                    // The finally block closes the body on every path, including the early return
                    // for a non-200 code.
                    response.body().close();
                }
            }

            // Connection errors and timeouts end here and show the same empty message as a bad
            // response.
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    });
                }
                call.cancel();
            }
        });
    }

    /**
     * Must run on the main thread, which loadCategories ensures by posting it; each call replaces
     * the adapter.
     */
    private void showCategories(ArrayList<TemplateItem> templates) {
        this.progressLayout.setVisibility(View.GONE);
        this.adapter = new com.quanerix.postermaker.adapter.CategoryAdapter(getActivity(), templates);
        this.adapter.setListener(new TemplateSelectListener() {
            // Positions 0 to 9 open directly. For example, position 10 opens only when subscribed;
            // otherwise its id is stored and the purchase screen starts with request code 1923.
            @Override
            public void onItemSelected(int pos, String templateId) {
                // Templates after the first ten need premium
                if (pos <= 9 || ImageUtils.isSubscribed(getActivity())) {
                    ((TemplateCategoryActivity) getActivity()).openTemplateById(templateId);
                    return;
                }
                pendingTemplateName = templateId;
                startActivityForResult(new Intent(getActivity(), PurchasePremiumActivity.class)
                        .putExtra("fromActivity", "NoDialog"), 1923);
            }

            // The host must be a TemplateCategoryActivity, or the cast throws ClassCastException.
            @Override
            public void onCategoryChosen(String name, ArrayList<String> templateIds, ArrayList<String> thumbNames) {
                ((TemplateCategoryActivity) getActivity()).showCategory(name, templateIds, thumbNames);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already assigned recyclerView and the status views, so they are safe to
        // use here.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        try {
            // Offline, the request is skipped and the empty message replaces the progress layout;
            // online, the progress layout stays visible while the request runs.
            if (ImageUtils.isNetworkAvailable(getActivity())) {
                this.emptyText.setVisibility(View.GONE);
                loadCategories(getActivity());
                return;
            }
            this.progressLayout.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the stored id whenever a subscription is now reported, whatever the resultCode;
        // request code 1923 ties this to the launch in showCategories.
        if (requestCode == 1923 && ImageUtils.isSubscribed(getActivity())) {
            ((TemplateCategoryActivity) getActivity()).openTemplateById(this.pendingTemplateName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_templates_category_list, container, false);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.progressLayout = view.findViewById(R.id.lay_progressBar);
        this.emptyText = view.findViewById(R.id.txt_NoData);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
