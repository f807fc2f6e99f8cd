/*
 * Shows the templates of one category as a two-column thumbnail grid. createArguments packs the
 * category name and the parallel id and thumbnail lists into a Bundle. onCreateView reads them
 * into fields and binds the grid, and onViewCreated builds the BackgroundAdapter from those
 * fields. A tap opens the template through the host TemplateCategoryActivity, except that
 * positions past the first ten need a subscription; that path goes through the purchase screen and
 * resumes in onActivityResult via pendingTemplateName.
 */
package com.quanerix.postermaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.MainActivity;
import com.quanerix.postermaker.base.SubActivity;
import com.quanerix.postermaker.utility.AppUtils;

import java.util.ArrayList;

public class TemplateListFragment extends Fragment {
    String categoryName;
    private ArrayList<String> templateIds;
    private ArrayList<String> thumbNames;
    RecyclerView recyclerView;
    com.quanerix.postermaker.adapter.BackgroundAdapter adapter;
    String pendingTemplateName = "";

    /**
     * These keys must match the ones read back in onCreateView.
     */
    public static Bundle createArguments(String categoryName, ArrayList<String> templateId, ArrayList<String> thumbName) {
        Bundle args = new Bundle();
        args.putString("categoryName", categoryName);
        args.putStringArrayList("templateIdArray", templateId);
        args.putStringArrayList("thumbNameArray", thumbName);
        return args;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView and the argument fields are already set;
        // without arguments the lists reach the adapter as null.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.adapter = new com.quanerix.postermaker.adapter.BackgroundAdapter(getActivity(), this.categoryName, this.templateIds, this.thumbNames);
        this.adapter.setListener(new TemplateClickListener() {
            // For example, position 9 opens at once, while position 10 needs a subscription;
            // otherwise the id is stored and the purchase screen starts with request code 1923.
            @Override
            public void onTemplateClick(int pos, String templateId) {
                // Templates after the first ten need premium
                if (pos <= 9 || ImageUtils.isSubscribed(getActivity())) {
                    ((TemplateCategoryActivity) getActivity()).openTemplateById(templateId);
                    return;
                }
                pendingTemplateName = templateId;
                startActivityForResult(new Intent(getActivity(), PurchasePremiumActivity.class)
                        .putExtra("fromActivity", "NoDialog"), 1923);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the subscription state is checked, not resultCode, before the stored id is opened.
        if (requestCode == 1923 && ImageUtils.isSubscribed(getActivity())) {
            ((TemplateCategoryActivity) getActivity()).openTemplateById(pendingTemplateName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_category, container, false);
        // Shows the host's banner through whichever host type applies.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBannerVisible(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        this.recyclerView = view.findViewById(R.id.mRecycleView);
        LinearLayout subLayout = view.findViewById(R.id.subLayout);
        // Fields are set only when arguments exist and include the thumbnail list.
        if (!(getArguments() == null || getArguments().getStringArrayList("thumbNameArray") == null)) {
            this.categoryName = getArguments().getString("categoryName");
            this.templateIds = getArguments().getStringArrayList("templateIdArray");
            this.thumbNames = getArguments().getStringArrayList("thumbNameArray");
        }
        return view;
    }
}
