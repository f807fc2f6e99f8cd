/*
 * Shows the stickers of a bound StickerView as a drag-sortable list and keeps list order, layer
 * order and a shared lock state in step. bindViews must supply the sticker view and its container
 * before the view is used or loadStickers runs. loadStickers(true) then rebuilds the rows top-most
 * first and calls refreshList to install a new adapter. Dragging a row reorders the adapter's
 * static stickerList and mirrors the move onto the sticker view's layers. The select-all image
 * toggles lockstate and pushes it to the drawable and text stickers, while loadStickers derives
 * lockstate back from the stickers' own lock flags.
 */
package com.quanerix.postermaker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.adapter.StickerListAdapter;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

public class StickerListFragment extends Fragment{

    /**
     * Set only through bindViews; every list action reads and changes this view's stickers.
     */
    private StickerView stickerView;
    /**
     * The panel that the close area slides away; also set only through bindViews.
     */
    private FrameLayout stickerContainer;

    /**
     * Replaced with a new instance on each refreshList call.
     */
    StickerListAdapter mAdapter;
    View emptyView;

    private DragListView mDragListView;
    /**
     * One (index, child view) pair per sticker, top-most first; cleared and refilled only by
     * loadStickers(true).
     */
    private ArrayList<Pair<Long, View>> mItemArray = new ArrayList<>();

    /**
     * Holds "Lock_All", "UnLock_All" or "Lock_Mixed"; loadStickers recomputes it and the
     * select-all image toggles it.
     */
    String lockstate="Lock_Mixed";
    RelativeLayout textlayout, selectall_layout;
    ImageView selectAllImage;

    /**
     * Handed to each adapter that refreshList creates, so it must be set before the list is built
     * to take effect.
     */
    private StickerListAdapter.StickerItemListener stickerItemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the views given to
        // bindViews stay in its fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.list_layout, container, false);
        LinearLayout refreshLayout =  layout.findViewById(R.id.swipe_refresh_layout);
        emptyView=layout.findViewById(R.id.view);
        mDragListView = layout.findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int itemPosition) {
                Log.i("ListFragment", " onItemDragStarted " + itemPosition);
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                Log.i("ListFragment", " fromPosition " + fromPosition + " , toPosition " + toPosition);
                // Equal positions mean the row was dropped where it started, so nothing moves.
                if (fromPosition != toPosition) {
                    // Removing and then inserting leaves the size unchanged, so the mirrored
                    // indexes below use the same size: with 5 stickers, dragging row 0 to row 2
                    // calls moveLayer(4, 2).
                    Sticker movedSticker = StickerListAdapter.stickerList.get(fromPosition);
                    StickerListAdapter.stickerList.remove(fromPosition);
                    StickerListAdapter.stickerList.add(toPosition, movedSticker);

                    // The list shows the top-most sticker first, so positions are mirrored for the sticker view
                    stickerView.moveLayer(StickerListAdapter.stickerList.size()-1-fromPosition, StickerListAdapter.stickerList.size()-1- toPosition);

                    // A relayout followed by a posted redraw shows the new layer order.
                    stickerView.requestLayout();
                    stickerView.postInvalidate();
                }

            }
        });
        textlayout=layout.findViewById(R.id.lay_text);
        selectAllImage=layout.findViewById(R.id.img_selectAll);
        selectall_layout=layout.findViewById(R.id.lay_selectAll);
        RelativeLayout close_layout=layout.findViewById(R.id.lay_frame);

        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The slide runs only while the container is visible; a tap while it is hidden
                    // does nothing.
                    if (stickerContainer.getVisibility()==View.VISIBLE) {

                        // Shifts the container left by its right coordinate over 200 ms, taking it
                        // off the left side.
                        stickerContainer.animate()
                                .translationX(-stickerContainer.getRight())
                                .setDuration(200)
                                .setInterpolator(new AccelerateInterpolator())
                                .start();

                        // The delay matches the animation's 200 ms, so the container turns GONE
                        // once the slide has finished; Handler() uses this click's thread, the
                        // main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerContainer.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    // Reached, for example, when stickerContainer is still null because bindViews
                    // was never called.
                    e.printStackTrace();
                }
            }
        });

        selectall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stickers the click changes nothing.
                if( stickerView.getStickerListWithoutShape().size() != 0) {

                    // From "Lock_All" the click unlocks everything; from "UnLock_All" or
                    // "Lock_Mixed" it locks everything. The image shows off_fp while locked and
                    // on_fp otherwise.
                    if (lockstate.equals("Lock_All")) {
                        lockstate = "UnLock_All";
                        selectAllImage.setImageResource(R.drawable.on_fp);
                    } else {
                        lockstate = "Lock_All";
                        selectAllImage.setImageResource(R.drawable.off_fp);
                    }

                    applyLockState(lockstate);
                }
            }
        });
        return layout;
    }

    /**
     * Calls setLocked on DrawableSticker and TextSticker stickers, passing true for "Lock_All" and false for any
     * other state, then rebuilds the list.
     */
    private void applyLockState(String state) {
        List<Sticker> stickerPartList = stickerView.getStickerListWithoutShape();

        // Null entries and sticker types other than drawable and text are left as they are.
        for (int i = stickerPartList.size() - 1; i >= 0; i--) {
            Sticker part = stickerPartList.get(i);

            if(state.equals("Lock_All")) {
                if(part!=null && part instanceof DrawableSticker) {
                    ((DrawableSticker) part).setLocked(true);
                }
                if(part!=null && part instanceof TextSticker) {
                    ((TextSticker) part).setLocked(true);
                }
            } else {
                if(part!=null && part instanceof DrawableSticker) {
                    ((DrawableSticker) part).setLocked(false);
                }
                if(part!=null && part instanceof TextSticker) {
                    ((TextSticker) part).setLocked(false);
                }
            }
        }

        // Rebuilds the adapter so the rows are bound again after the lock flags change.
        refreshList();
    }

    /**
     * Creates a new layout manager, adapter and drag item over mItemArray each time; onCreateView
     * and bindViews must both have run.
     */
    private void refreshList() {
        if(mItemArray.size() == 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new StickerListAdapter(getActivity(), stickerView, mItemArray, R.layout.list_item, R.id.touch_rel, false);
        mAdapter.setStickerItemListener(stickerItemListener);
        mDragListView.setAdapter(mAdapter, true);
        // Rows can be dragged only vertically.
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new StickerDragItem(getContext(), R.layout.list_item));
    }

    /**
     * Drag image for the list, inflated from the same row layout as the items.
     */
    private static class StickerDragItem extends DragItem {

        StickerDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View dragView, View clickedView) {

            Bitmap bitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dragView.draw(canvas);
            ImageView imageView = clickedView.findViewById(R.id.backimg);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * With true, rebuilds mItemArray from the sticker view and refreshes the list; with false,
     * only recomputes lockstate and the select-all image. Needs bindViews and onCreateView to have
     * run first.
     */
    public void loadStickers(boolean isLoadFromFile) {
        if(isLoadFromFile) {
            mItemArray.clear();
        }

        // The text and select-all areas are switched below only on a full load, but the empty case
        // always shows the text area.
        int size = stickerView.getStickerListWithoutShape().size();
        int lock_count=0;
        int unlock_count=0;

        if( size != 0) {
            if(isLoadFromFile) {
                textlayout.setVisibility(View.GONE);
                selectall_layout.setVisibility(View.VISIBLE);
            }

            boolean[] locked = new boolean[size];
            List<Sticker> stickerPartList = stickerView.getStickerListWithoutShape();
            // Walking from the last index down puts the top-most sticker first in mItemArray; with
            // 3 stickers the keys are 2, 1, 0.
            for (int i = stickerPartList.size() - 1; i >= 0; i--) {

                // The child view is taken by the same index as the sticker.
                View childView = stickerView.getChildAt(i);

                Sticker part = stickerPartList.get(i);
                if(isLoadFromFile) {
                    mItemArray.add(new Pair<>((long)i, childView));
                }

                // Stickers of any other type keep the default false and count as unlocked.
                if(part instanceof DrawableSticker) {
                    // A sticker counts in lock_count when isLocked() returns true.
                    locked[i] = ((DrawableSticker)part).isLocked();
                }

                if(part instanceof TextSticker) {
                    locked[i] = ((TextSticker)part).isLocked();
                }

                if(locked[i]) {
                    lock_count++;
                } else {
                    unlock_count++;
                }
            }
            // For 3 stickers: 3 locked gives Lock_All with off_fp, 0 locked gives UnLock_All with
            // on_fp, and 1 or 2 locked give Lock_Mixed with on_fp.
            if(size==lock_count) {
                lockstate="Lock_All";
                selectAllImage.setImageResource(R.drawable.off_fp);
            } else if(size==unlock_count) {
                lockstate="UnLock_All";
                selectAllImage.setImageResource(R.drawable.on_fp);
            } else {
                lockstate="Lock_Mixed";
                selectAllImage.setImageResource(R.drawable.on_fp);
            }
        } else {
            textlayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the select-all area's space in the layout while it is hidden.
            selectall_layout.setVisibility(View.INVISIBLE);
        }

        // On a full load with no stickers mItemArray is empty, so the list is cleared.
        if(isLoadFromFile) {
            refreshList();
        }
    }

    /**
     * Must be called before the fragment's view is used or loadStickers runs; imgBack is not kept.
     */
    public void bindViews(StickerView stickerView, FrameLayout stickerContainer, ImageView imgBack) {
        this.stickerView = stickerView;
        this.stickerContainer = stickerContainer;
    }

    /**
     * Takes effect from the next refreshList, which hands it to the new adapter.
     */
    public void setItemListener(StickerListAdapter.StickerItemListener itemListener) {
        this.stickerItemListener = itemListener;
    }
}
