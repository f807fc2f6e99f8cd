/*
 * Presenter for the sticker panel. The Builder collects context and listener, the constructor
 * checks both and creates the DrawableEditorLayout, and the layout routes every control through
 * call, which forwards to the listener while it is still reachable. setAngleValue and
 * setOpacityValue carry values the other way, from the editor into the layout's bars.
 */
package editor.sticker.drawable;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Builds the sticker panel (a DrawableEditorLayout) and passes its controls on to the Listener,
 * held weakly like BorderPresenter's.
 */
public class DrawableEditor implements DrawableEditorView {
    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private final WeakReference<Listener> listenerRef;
    private final DrawableEditorLayout view;

    private DrawableEditor(Builder builder) {
        // Both checks run in the constructor, so build() throws, not create().
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("Listener cannot be null");
        }
        listenerRef = new WeakReference<>(builder.listener);
        view = new DrawableEditorLayout(builder.context, this);
    }

    public static Builder create(Context context, Listener listener) {
        return new Builder(context, listener);
    }

    @Override
    public void init() {
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setAngleValue(double angle) {
        view.showAngle(angle);
    }

    @Override
    public void setOpacityValue(double opacity) {
        view.showOpacity(opacity);
    }

    interface Call {
        void on(Listener listener);
    }

    void call(Call call) {
        // Once the listener has been collected, panel events are silently dropped.
        if (listenerRef.get() != null) {
            call.on(listenerRef.get());
        }
    }

    public static class Builder {
        private final Context context;
        private final Listener listener;

        private Builder(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DrawableEditor build() {
            return new DrawableEditor(this);
        }
    }
}
