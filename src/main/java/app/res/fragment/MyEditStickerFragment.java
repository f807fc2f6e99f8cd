/*
 * Loads the bundled sticker categories each time its view is built, keeps only the visible ones
 * and shows those in a vertical list. Both the full list and the filtered list are published to
 * static fields of StickerGalleryActivity. A row tap is forwarded to that activity's
 * showStickerCategory, so the fragment must be hosted by that activity. The host also relays
 * activity results back here, and these only redraw the rows.
 */
package app.res.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.stickergallery.activity.StickerGalleryActivity;
import com.fennotro.stickergallery.utils.CategoryRepository;
import com.fennotro.stickergallery.utils.StickerCategory;

import app.res.R;
import app.res.adapter.StickerCategoryAdapter;
import app.res.listener.OnCategoryClickListener;

import java.util.ArrayList;

/**
 * The sticker picker's first screen: the bundled categories of CategoryRepository, one row each.
 * It also fills the lists that the gallery's category search reads: loadedStickers with the
 * visible categories, fallbackStickers with all of them.
 */
public class MyEditStickerFragment extends Fragment {
    private StickerCategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sticker_categories, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_sticker_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Loaded on every onCreateView, so returning to this screen rebuilds the lists and the
        // static fields below.
        ArrayList<StickerCategory> categories = CategoryRepository.getInstance().loadCategories(getActivity());
        ArrayList<StickerCategory> visibleCategories = new ArrayList<>();
        for (StickerCategory category : categories) {
            // Hidden categories stay in the full list but get no row.
            if (category.visible) {
                visibleCategories.add(category);
            }
        }
        StickerGalleryActivity.fallbackStickers = categories;
        // Both static fields are overwritten each time, so the search sees the lists of the most
        // recently built view.
        StickerGalleryActivity.loadedStickers = visibleCategories;

        // The cast throws if the fragment is hosted by any other activity.
        adapter = new StickerCategoryAdapter(getActivity(), visibleCategories, new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(String title, boolean isEdit, ArrayList<String> assetList) {
                ((StickerGalleryActivity) getActivity()).showStickerCategory(title, isEdit, assetList);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    public boolean isReady() {
        // True only while the fragment is attached to an activity, which the host can check before
        // forwarding results.
        return isAdded();
    }

    /**
     * The gallery forwards a completed purchase (1923) here: the rows are redrawn.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // adapter is null until onCreateView runs. The request code, result code and data are not
        // checked, so any forwarded result redraws the rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
