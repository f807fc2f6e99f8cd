/*
 * Shows the saved designs of one category, read from DatabaseHelper, in a two-column grid.
 * newInstance stores the category name, onViewCreated queries it, and showDesignList wires the
 * adapter. A tap opens the design in PosterMakerActivity, and a long press opens a dialog to open,
 * delete or cancel. A paid design without a subscription goes to the purchase screen first, with
 * its id held in pendingTemplateId until onActivityResult. Deleting removes the database row and
 * the file, then requeries and redraws the list.
 */
package com.quanerix.postermaker.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.MainActivity;
import com.quanerix.postermaker.activity.PosterMakerActivity;
import com.quanerix.postermaker.adapter.MyDesignTemplateListAdapter;
import com.quanerix.postermaker.base.SubActivity;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MyDesignFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    MyDesignTemplateListAdapter adapter;
    String categoryName;
    private ArrayList<PosterItem> designs = new ArrayList<PosterItem>();
    /**
     * Design id to open when the purchase screen returns; -1 until a design is opened or a paid
     * one is picked.
     */
    int pendingTemplateId = -1;

    /**
     * Tries up to three ways, each only if the file still exists: File.delete on the URI path,
     * delete on the canonical file, then Context.deleteFile with the bare name, which only reaches
     * the app's private files directory. The last attempt's result is returned, and a URI with no
     * path throws inside the try and yields false.
     */
    private boolean deleteDesignFile(Uri uri) {
        boolean delete = false;
        try {
            File fdelete = new File(uri.getPath());
            delete = fdelete.delete();
            if (fdelete.exists()) {
                try {
                    delete = fdelete.getCanonicalFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fdelete.exists()) {
                    delete = getActivity().getApplicationContext().deleteFile(fdelete.getName());
                }
            }
            // Asks the media scanner to rescan the path so galleries drop the removed file.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
            return delete;
        } catch (Exception e2) {
            return delete;
        }
    }

    /**
     * Uses the shared getInstance helper and closes it on success, after a caught failure, and
     * before rethrowing anything else.
     */
    private void deleteDesign(int pos, PosterItem item) {
        DatabaseHelper db = null;
        try {
            db = DatabaseHelper.getInstance(getActivity());
            removeDesign(db, item);
            if (db != null) {
                db.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    private void removeDesign(DatabaseHelper db, PosterItem item) {
        // The layout type serves as the row id; ids of 0 or below are ignored, and the stored row
        // is reread before deleting.
        int id = item.getLayoutType();
        if (id > 0) {
            PosterItem design = db.getPosterItem(id);
            if (design.getLayoutType() > 0 && db.deleteDesign(design.getLayoutType())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                // The stored title is parsed as a URI whose path names the file to remove.
                deleteDesignFile(Uri.parse(design.getTitle()));
                deleteDesignFile(Uri.parse(design.getTitle()));
                this.designs.clear();
                this.designs = db.getDesignsByCategory(this.categoryName);
                // A non-empty requery gets a fresh adapter. An empty one reuses the current
                // adapter, which exists because deletion is only reachable from the dialog its
                // long press opens.
                if (this.designs.size() > 0) {
                    showDesignList(this.designs);
                } else {
                    // The grid's adapter holds the list just cleared, so it is told it is empty.
                    this.adapter.notifyDataSetChanged();
                    this.emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the name under categoryName, which onViewCreated reads back with getString.
     */
    public static MyDesignFragment newInstance(String name) {
        MyDesignFragment fragment = new MyDesignFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryName", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showDesignDialog(final int pos, final PosterItem item) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, because a window feature cannot be
        // requested once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.template_dialog);
        dialog.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Repeats the paid check used for a tap, so both routes need a subscription for
                // paid designs.
                if (item.getName().equals("Paid Design") && !ImageUtils.isSubscribed(getActivity())) {
                    pendingTemplateId = item.getLayoutType();
                    startActivityForResult(
                            new Intent(getActivity(), PurchasePremiumActivity.class).putExtra("fromActivity", "NoDialog"), 1923);
                    return;
                }
                openTemplate(item.getLayoutType());
            }
        });
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs synchronously before dismissing, so the list is already redrawn
                // when the dialog closes.
                deleteDesign(pos, item);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDesignList(ArrayList<PosterItem> item) {
        // A new grid manager and adapter are made on each call, so the adapter always wraps the
        // list passed in.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.adapter = new MyDesignTemplateListAdapter(getActivity(), item);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(new DesignActionListener() {
            @Override
            public void onDesignClick(int pos, PosterItem item) {
                // Paid designs need premium before they can be opened
                if (item.getName().equals("Paid Design") && !ImageUtils.isSubscribed(getActivity())) {
                    pendingTemplateId = item.getLayoutType();
                    startActivityForResult(
                            new Intent(getActivity(), PurchasePremiumActivity.class).putExtra("fromActivity", "NoDialog"), 1923);
                    return;
                }
                openTemplate(item.getLayoutType());
            }

            @Override
            public void onDesignLongClick(int pos, PosterItem item) {
                showDesignDialog(pos, item);
            }
        });
    }

    public void openTemplate(int id) {
        // Recording the id lets a later purchase result reopen this same design. The editor
        // receives it as TemplateId, with Template_Type MY_DESIGN.
        pendingTemplateId = id;
        startActivity(new Intent(getActivity(), PosterMakerActivity.class).putExtra("TemplateId", id).putExtra("Template_Type", "MY_DESIGN"));
    }

    /**
     * An empty result shows the empty layout, and a non-empty one hides it again. Clearing first
     * also empties the list the current adapter still holds, so that adapter is told.
     */
    public void reloadDesigns() {
        this.designs.clear();
        // Opens its own helper instead of getInstance and closes it right after the query.
        DatabaseHelper db = new DatabaseHelper(getActivity());
        this.designs = db.getDesignsByCategory(this.categoryName);
        db.close();
        if (this.designs.size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            showDesignList(this.designs);
        } else {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so the pending design opens only after an OK result with an active
        // subscription. adapter is set, since the purchase screen is only launched from its
        // listener or dialog.
        if (requestCode == 1923 && resultCode == -1 && ImageUtils.isSubscribed(getActivity())) {
            adapter.notifyDataSetChanged();
            openTemplate(pendingTemplateId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the host's banner through whichever of the two host types is present; other hosts
        // are left alone.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBannerVisible(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        return inflater.inflate(R.layout.list_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.mRecycleView);
        this.emptyLayout = view.findViewById(R.id.subLayout);
        // Without arguments nothing is loaded and categoryName stays null; the helper is closed on
        // both the empty and the non-empty branch.
        if (getArguments() != null) {
            this.categoryName = getArguments().getString("categoryName");
            DatabaseHelper db = new DatabaseHelper(getActivity());
            this.designs = db.getDesignsByCategory(this.categoryName);
            if (this.designs.size() > 0) {
                db.close();
                showDesignList(this.designs);
                return;
            }
            db.close();
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
