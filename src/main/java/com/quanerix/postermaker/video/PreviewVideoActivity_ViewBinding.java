/*
 * Wires PreviewVideoActivity's layout to its fields and its click handler in the Butterknife
 * style. The constructor looks up each view by id in source, casts it to the field's type and
 * stores it on target. Nine views (btn1 to btn6, btn_Up, save and back) get a
 * DebouncingOnClickListener that forwards to target.onClick(v), so the activity tells them apart
 * by the view passed in. Each of those nine is also kept in a private field so unbind can detach
 * its listener later.
 */
package com.quanerix.postermaker.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.postermaker.R;

public class PreviewVideoActivity_ViewBinding implements Unbinder {
    /**
     * Each findRequired call throws if the id is missing from source or the view has a different
     * type, and the quoted description names the field in that error. A layout change that drops
     * or retypes one of these views therefore fails here, not later with a null field.
     */
    public PreviewVideoActivity_ViewBinding(final PreviewVideoActivity target, View source) {
        target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", CustomFrameForImageLayout.class);
        target.mainCover = Utils.findRequiredViewAsType(source, R.id.mainCover, "field 'mainCover'", ViewGroup.class);
        target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
        target.lay_frame = Utils.findRequiredViewAsType(source, R.id.lay_frame, "field 'lay_frame'", FrameLayout.class);
        target.lay_animations = Utils.findRequiredViewAsType(source, R.id.lay_animations, "field 'lay_animations'", LinearLayout.class);

        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sbVolume, "field 'sbVolume'", StartPointSeekBar.class);
        target.rv_audio = Utils.findRequiredViewAsType(source, R.id.rv_audio_list, "field 'rv_audio'", RecyclerView.class);
        target.tv_delete_music = Utils.findRequiredViewAsType(source, R.id.tv_delete_music, "field 'tv_delete_music'", TextView.class);

        target.lay_Bottom_Animation = Utils.findRequiredViewAsType(source, R.id.lay_Bottom_Animation, "field 'lay_Bottom_Animation'", RelativeLayout.class);
        target.lay_Bottom_Music = Utils.findRequiredViewAsType(source, R.id.lay_Bottom_Music, "field 'lay_Bottom_Music'", ViewGroup.class);
        target.ic_music_add = Utils.findRequiredViewAsType(source, R.id.ic_music_add, "field 'ic_music_add'", LinearLayout.class);
        target.remove_music = Utils.findRequiredViewAsType(source, R.id.remove_music, "field 'remove_music'", LinearLayout.class);
        target.ic_music_volume = Utils.findRequiredViewAsType(source, R.id.ic_music_volume, "field 'ic_music_volume'", LinearLayout.class);

        target.rlEditView = Utils.findRequiredViewAsType(source, R.id.rlEditView, "field 'rlEditView'", RelativeLayout.class);
        // findRequiredView plus castView is used here, not findRequiredViewAsType, because the raw
        // view is needed both for the field and as the listener host. The description mentions the
        // method as well, since this view also feeds onClick.
        View view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
        target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", ImageView.class);
        // Kept so unbind can remove this listener. The same pattern repeats for every clickable
        // view below.
        btn1View = view;
        // The debouncing listener ignores clicks that arrive before its posted re-enable runs, so
        // a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
        target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", ImageView.class);
        btn2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
        target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", ImageView.class);
        btn3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'onClick'");
        target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", ImageView.class);
        btn4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn5, "field 'btn5' and method 'onClick'");
        target.btn5 = Utils.castView(view, R.id.btn5, "field 'btn5'", ImageView.class);
        btn5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn6, "field 'btn6' and method 'onClick'");
        target.btn6 = Utils.castView(view , R.id.btn6, "field 'btn6'", ImageView.class);
        btn6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source , R.id.btn_Up, "field 'btn_Up' and method 'onClick'");
        target.btn_Up = Utils.castView(view , R.id.btn_Up, "field 'btn_Up'", ImageButton.class);
        btnUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBottom = Utils.findRequiredViewAsType(source , R.id.mBottom, "field 'mBottom'", RelativeLayout.class);
        target.mBottomViewLayout = Utils.findRequiredViewAsType(source , R.id.mBottomViewLayout, "field 'mBottomViewLayout'", RelativeLayout.class);
        // save and back have no field on the activity. Only their listener is bound, to the same
        // shared onClick.
        view = Utils.findRequiredView(source , R.id.save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source , R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    private View btn1View;
    private View btn2View;
    private View btn3View;
    private View btn4View;
    private View btn5View;
    private View btn6View;
    private View btnUpView;
    private View backView;
    private View saveView;

    /**
     * Detaches the nine click listeners and drops this object's references to those views; the
     * fields set on target are left as they are. Must be called at most once, because each stored
     * view is set to null right after its listener is removed.
     */
    @Override
    public void unbind() {
        this.btn1View.setOnClickListener(null);
        this.btn1View = null;
        this.btn2View.setOnClickListener(null);
        this.btn2View = null;
        this.btn3View.setOnClickListener(null);
        this.btn3View = null;
        this.btn4View.setOnClickListener(null);
        this.btn4View = null;
        this.btn5View.setOnClickListener(null);
        this.btn5View = null;
        this.btn6View.setOnClickListener(null);
        this.btn6View = null;
        this.btnUpView.setOnClickListener(null);
        this.btnUpView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
    }
}
