/*
 * Shows the images of one category in a three-column grid and sends each tap either to cropping or
 * to a premium purchase. The image list comes from the arguments Bundle, is read in onCreateView
 * and feeds the adapter built in onViewCreated, which runs afterwards. A locked tap stores the
 * image in pendingSticker, and onActivityResult crops it once the subscription is active.
 */
package app.background.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.backgroundGallery.utils.ImageUtils;

import app.gallery.PreviewAdapter;
import app.background.library.listener.StickerListener;

import com.quanerix.postermaker.R;

import java.util.ArrayList;

public class StickerFragment extends Fragment {

    /**
     * Built only the first time a view is created for this fragment instance.
     */
    private PreviewAdapter adapter;
    /**
     * Set from the "stickerList" argument; it stays null when the arguments or that key are
     * absent, and is then passed to PreviewAdapter as null.
     */
    private ArrayList<String> stickers;
    protected RecyclerView recyclerView;

    /**
     * Image tapped while locked, kept while the purchase screen is open for onActivityResult.
     */
    String pendingSticker;

    /**
     * Returns only the arguments, not a fragment: the caller must pass this Bundle to setArguments
     * on a new StickerFragment before it is attached, or stickers stays null.
     */
    public static Bundle newInstance(String category, ArrayList<String> stickerList) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", category);
        bundle.putStringArrayList("stickerList", stickerList);
        return bundle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With three columns, the twelve free items fill exactly the first four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            // Selections call into BackgroundGalleryActivity, which must host this fragment or the
            // cast throws ClassCastException.
            adapter = new PreviewAdapter(getActivity(), stickers, new StickerListener() {
                @Override
                public void onStickerSelected(int position, String sticker) {
                    // Items after the first twelve need a premium purchase.
                    if (position > 11 && !ImageUtils.isSubscribed(getActivity())) {
                        pendingSticker = sticker;
                        Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
                        intent.putExtra("fromActivity", "NoDialog");
                        startActivityForResult(intent, 1923);
                    } else {
                        ((BackgroundGalleryActivity) getActivity()).startCrop(sticker);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_background_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // Reading the arguments here is enough, because onViewCreated, where stickers is used,
        // runs after onCreateView.
        if (getArguments() != null) {
            if (getArguments().getStringArrayList("stickerList") != null) {
                stickers = getArguments().getStringArrayList("stickerList");
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
