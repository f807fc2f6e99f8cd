/*
 * Shows one category's stickers in a grid and returns the picked one through the hosting
 * StickerGalleryActivity, which the fragment casts to and so must be hosted by. Each item is
 * either a drawable name or an absolute file path, told apart by a leading '/'. That distinction
 * decides how the item is drawn, whether it can be locked and what type goes back. A locked pick
 * is remembered in pendingSticker while the purchase screen runs. When the host forwards the
 * result and ads are now hidden, the grid drops its badges and the remembered sticker is returned.
 */
package app.res.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.stickergallery.activity.StickerGalleryActivity;
import com.fennotro.stickergallery.utils.ImageUtils;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;

import app.res.R;

import java.util.ArrayList;

/**
 * One category's stickers in a three-column grid. Items are bundled sticker names (drawables of
 * that name) or absolute paths of edited images. A pick goes back through the gallery's
 * returnSticker. In a bundled category only the first two stickers are free: a later one opens the
 * purchase screen through the gallery (1923), which hands the result back to handleActivityResult.
 */
public class StickerListFragment extends Fragment {
    /**
     * Positions 0 and 1 of a bundled category are never locked.
     */
    private static final int FREE_ITEMS = 2;

    /**
     * Stays empty unless onCreateView finds a "stickerList" argument, so a fragment without one
     * shows an empty grid.
     */
    private ArrayList<String> stickers = new ArrayList<>();
    private StickerAdapter adapter;
    /**
     * The most recent locked pick, returned once a purchase succeeds.
     */
    private String pendingSticker;

    /**
     * Returns the argument Bundle for a new fragment, not a fragment; of its keys, onCreateView
     * reads only "stickerList".
     */
    public static Bundle newInstance(String categoryName, boolean isEdit, ArrayList<String> assetList) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putStringArrayList("stickerList", assetList);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sticker_list, container, false);
        if (getArguments() != null && getArguments().getStringArrayList("stickerList") != null) {
            stickers = getArguments().getStringArrayList("stickerList");
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Edited images are stored as absolute paths and bundled stickers as bare names, so a leading
     * '/' tells them apart.
     */
    private static boolean isImageFile(String sticker) {
        return sticker.startsWith("/");
    }

    /**
     * Example: a bundled sticker at position 2 is locked while ads are shown. The same sticker at
     * position 1, any image file, or any sticker once shouldHideAds is true, is not locked.
     */
    private boolean isLocked(int position) {
        return !isImageFile(stickers.get(position)) && position >= FREE_ITEMS
                && !ImageUtils.shouldHideAds(getActivity());
    }

    /**
     * Always reports the source as "Local"; the third value is "editImage" for image files and ""
     * for bundled names.
     */
    private void returnSticker(String sticker) {
        ((StickerGalleryActivity) getActivity()).returnSticker(sticker, "Local", isImageFile(sticker) ? "editImage" : "");
    }

    private void onStickerPicked(int position) {
        String sticker = stickers.get(position);
        if (isLocked(position)) {
            pendingSticker = sticker;
            Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
            intent.putExtra("fromActivity", "NoDialog");
            // Started from the activity, not the fragment, so the result arrives at the activity,
            // which must forward it to handleActivityResult with this same request code.
            getActivity().startActivityForResult(intent, 1923);
        } else {
            returnSticker(sticker);
        }
    }

    public boolean isReady() {
        return isAdded();
    }

    /**
     * After a purchase (1923) the locks go, and the sticker picked before is returned.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that leaves ads shown, or a different request code, changes nothing and keeps
        // the pending sticker.
        if (requestCode == 1923 && ImageUtils.shouldHideAds(getActivity())) {
            adapter.notifyDataSetChanged();
            if (pendingSticker != null) {
                returnSticker(pendingSticker);
            }
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            String sticker = stickers.get(position);
            if (isImageFile(sticker)) {
                Bitmap bitmap = null;
                try {
                    // Decoded through loadScaledBitmap with a limit of 300. Any failure leaves
                    // bitmap null, which clears the image instead of leaving a recycled row's old
                    // picture.
                    bitmap = ImageUtils.loadScaledBitmap(Uri.parse(sticker), getActivity(), 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.image.setImageBitmap(bitmap);
            } else {
                // getIdentifier returns 0 for an unknown name, which leaves the image empty.
                holder.image.setImageResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
            }
            // The badge is recomputed on every bind, so notifyDataSetChanged after a purchase
            // hides it.
            holder.pro.setVisibility(isLocked(position) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time instead of capturing the bound one, so the
                    // pick follows the row's current place in the adapter.
                    onStickerPicked(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView pro;

            ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img_sticker);
                pro = itemView.findViewById(R.id.txt_sticker_pro);
            }
        }
    }
}
