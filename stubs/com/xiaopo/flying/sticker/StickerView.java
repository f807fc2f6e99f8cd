/*
 * Stand-in for com.xiaopo.flying.sticker.StickerView of the app's fork of the StickerView library
 * (not served): a FrameLayout that draws its stickers (Sticker) over its children, bottom first,
 * and edits them by touch: a tap selects the top-most unlocked sticker under the finger, a drag
 * moves it, the bottom-right handle (or a second finger) scales and rotates it, the top-right
 * handle flips it and the top-left handle removes it. Every finished change is a step of the
 * undo/redo history. The listener OnStickerOperationListener hears the moments the editor reacts
 * to. Called members only.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerView extends FrameLayout {

    /** The editor's callbacks. */
    public interface OnStickerOperationListener {
        /** A touch went down where no sticker is. */
        void onTouchedOutside();

        /** Whether there is a step to undo. */
        void onUndoStateChanged(boolean canUndo);

        /** A drag ended. */
        void onStickerDragFinished(Sticker sticker);

        /** A sticker was tapped (touched and released without moving). */
        void onStickerClicked(Sticker sticker);

        /** A sticker was removed with its handle. */
        void onStickerDeleted(Sticker sticker);

        /** A sticker was flipped with its handle. */
        void onStickerFlipped(Sticker sticker);

        /** Whether there is a step to redo. */
        void onRedoStateChanged(boolean canRedo);

        /** A sticker moved under the finger. */
        void onStickerMoved(Sticker sticker);

        /** A scale/rotate gesture ended. */
        void onStickerZoomFinished(Sticker sticker);

        /** A sticker was tapped twice in quick succession. */
        void onStickerDoubleTapped(Sticker sticker);

        /** A touch went down on a sticker, which became the current one. */
        void onStickerTouchedDown(Sticker sticker);

        /** A sticker was added. */
        void onStickerAdded(Sticker sticker);

        /** A drag started. */
        void onStickerDragStarted(Sticker sticker);

        /** The sticker order changed. */
        void onStickerOrderChanged(Sticker sticker);
    }

    private static final int MAX_STEPS = 200;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3, FLIP = 4, DELETE = 5;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Object[][]> history = new ArrayList<>();
    private int historyIndex;
    private Sticker current;
    private OnStickerOperationListener listener;
    private boolean showHandles = true;
    private boolean moving;

    private final float handleRadius;
    private final float touchSlop;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = NONE;
    private boolean dragged;
    private float downX, downY;
    private float startLeft, startTop, startRotation, startDistance, startAngle;
    private int startWidth, startHeight;
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);
        glyphPaint.setColor(Color.WHITE);
        history.add(snapshot());
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a sticker with its centre at the point, the given size and rotation, on top of the
     * others, and makes it the current sticker.
     */
    public void addSticker(final Sticker sticker, final PointF center, final int width, final int height, final float rotation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Called from a worker thread (a finished download): the view is changed on its own.
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, center, width, height, rotation);
                }
            });
            return;
        }
        sticker.width = width;
        sticker.height = height;
        sticker.rotation = rotation;
        sticker.left = center.x - width / 2f;
        sticker.top = center.y - height / 2f;
        sticker.sync();
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        commit();
    }

    /** Places the top-most sticker (the one just added) with its centre at x, y in that size. */
    public void placeTopSticker(float x, float y, int width, int height, boolean select) {
        if (stickers.isEmpty()) {
            return;
        }
        Sticker sticker = stickers.get(stickers.size() - 1);
        sticker.width = width;
        sticker.height = height;
        sticker.left = x - width / 2f;
        sticker.top = y - height / 2f;
        sticker.sync();
        sticker.refresh();
        if (select) {
            current = sticker;
        }
        invalidate();
        commit();
    }

    /** Removes every sticker and starts a new history. */
    public void removeAllStickers() {
        stickers.clear();
        current = null;
        moving = false;
        history.clear();
        history.add(snapshot());
        historyIndex = 0;
        invalidate();
        notifyHistory();
    }

    public Sticker getSticker(int index) {
        return index >= 0 && index < stickers.size() ? stickers.get(index) : null;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** The stickers, bottom first. */
    public List<Sticker> getStickerListWithoutShape() {
        return new ArrayList<>(stickers);
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Makes the sticker the current one; null clears the selection. */
    public void setCurrentSticker(Sticker sticker) {
        current = sticker != null && stickers.contains(sticker) ? sticker : null;
        moving = false;
        invalidate();
    }

    /**
     * The sticker changed: its record is brought up to date and it is drawn again. A change of the
     * current sticker (an edit from a panel) is an undo step.
     */
    public void updateSticker(Sticker sticker) {
        if (sticker != null) {
            sticker.sync();
            if (sticker == current && !moving) {
                commit();
            }
        }
        invalidate();
    }

    /**
     * The sticker becomes the current one. While moving is true its frame and handles are hidden;
     * false ends the change, which becomes an undo step.
     */
    public void setStickerMoving(Sticker sticker, boolean moving) {
        if (sticker != null && stickers.contains(sticker)) {
            current = sticker;
        }
        this.moving = moving;
        if (!moving) {
            commit();
        }
        invalidate();
    }

    /** Shows or hides the current sticker's frame and handles. */
    public void setShowHandles(boolean show) {
        showHandles = show;
        invalidate();
    }

    /** Moves the layer at index from to index to (0 = bottom). */
    public void moveLayer(int from, int to) {
        if (from < 0 || from >= stickers.size() || to < 0 || to >= stickers.size() || from == to) {
            return;
        }
        Sticker sticker = stickers.remove(from);
        stickers.add(to, sticker);
        invalidate();
        if (listener != null) {
            listener.onStickerOrderChanged(sticker);
        }
        commit();
    }

    /** Undo. */
    public void undo() {
        if (historyIndex > 0) {
            historyIndex--;
            restore(history.get(historyIndex));
        }
    }

    /** Redo. */
    public void redo() {
        if (historyIndex < history.size() - 1) {
            historyIndex++;
            restore(history.get(historyIndex));
        }
    }

    private Object[][] snapshot() {
        Object[][] state = new Object[stickers.size()][];
        for (int i = 0; i < stickers.size(); i++) {
            state[i] = new Object[]{stickers.get(i), stickers.get(i).saveState()};
        }
        return state;
    }

    /** Records the present state as an undo step when it differs from the last one. */
    private void commit() {
        Object[][] state = snapshot();
        if (Arrays.deepEquals(state, history.get(historyIndex))) {
            return;
        }
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(state);
        if (history.size() > MAX_STEPS) {
            history.remove(0);
        }
        historyIndex = history.size() - 1;
        notifyHistory();
    }

    private void restore(Object[][] state) {
        stickers.clear();
        for (Object[] entry : state) {
            Sticker sticker = (Sticker) entry[0];
            sticker.restoreState((Object[]) entry[1]);
            stickers.add(sticker);
        }
        if (!stickers.contains(current)) {
            current = null;
        }
        moving = false;
        invalidate();
        notifyHistory();
    }

    private void notifyHistory() {
        if (listener != null) {
            listener.onUndoStateChanged(historyIndex > 0);
            listener.onRedoStateChanged(historyIndex < history.size() - 1);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && showHandles && !moving) {
            drawSelection(canvas, current);
        }
    }

    private void drawSelection(Canvas canvas, Sticker sticker) {
        float[] c = sticker.corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        if (sticker.locked) {
            return;
        }
        float r = handleRadius;
        float g = r * 0.45f;
        // Top-left: remove (a cross).
        drawHandle(canvas, c[0], c[1], 0xffe53935);
        canvas.drawLine(c[0] - g, c[1] - g, c[0] + g, c[1] + g, glyphPaint);
        canvas.drawLine(c[0] - g, c[1] + g, c[0] + g, c[1] - g, glyphPaint);
        // Top-right: flip (a double arrow).
        drawHandle(canvas, c[2], c[3], 0xff1e88e5);
        canvas.drawLine(c[2] - g, c[3], c[2] + g, c[3], glyphPaint);
        canvas.drawLine(c[2] - g, c[3], c[2] - g / 2, c[3] - g / 2, glyphPaint);
        canvas.drawLine(c[2] + g, c[3], c[2] + g / 2, c[3] + g / 2, glyphPaint);
        // Bottom-right: scale and rotate (a diagonal arrow).
        drawHandle(canvas, c[4], c[5], 0xff43a047);
        canvas.drawLine(c[4] - g, c[5] - g, c[4] + g, c[5] + g, glyphPaint);
        canvas.drawLine(c[4] + g, c[5] + g, c[4] + g, c[5], glyphPaint);
        canvas.drawLine(c[4] + g, c[5] + g, c[4], c[5] + g, glyphPaint);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    private int handleAt(Sticker sticker, float x, float y) {
        if (sticker == null || sticker.locked || !showHandles) {
            return NONE;
        }
        float[] c = sticker.corners();
        float reach = handleRadius * 1.6f;
        if (Math.hypot(x - c[4], y - c[5]) <= reach) {
            return ZOOM;
        }
        if (Math.hypot(x - c[2], y - c[3]) <= reach) {
            return FLIP;
        }
        if (Math.hypot(x - c[0], y - c[1]) <= reach) {
            return DELETE;
        }
        return NONE;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (!sticker.locked && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private void startTransform(float x, float y, float pivotX, float pivotY) {
        startWidth = current.width;
        startHeight = current.height;
        startRotation = current.rotation;
        startDistance = (float) Math.hypot(x - pivotX, y - pivotY);
        startAngle = (float) Math.toDegrees(Math.atan2(y - pivotY, x - pivotX));
    }

    /** Scales and turns the current sticker about its centre as the distance and angle changed. */
    private void transform(float distance, float angle) {
        if (startDistance <= 0) {
            return;
        }
        float scale = distance / startDistance;
        float centerX = current.left + current.width / 2f;
        float centerY = current.top + current.height / 2f;
        current.width = Math.max(10, Math.round(startWidth * scale));
        current.height = Math.max(10, Math.round(startHeight * scale));
        current.left = centerX - current.width / 2f;
        current.top = centerY - current.height / 2f;
        current.rotation = startRotation + angle - startAngle;
        current.sync();
        current.refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                dragged = false;
                mode = handleAt(current, x, y);
                if (mode == ZOOM) {
                    startTransform(x, y, current.left + current.width / 2f, current.top + current.height / 2f);
                    return true;
                }
                if (mode != NONE) {
                    return true;
                }
                Sticker hit = stickerAt(x, y);
                if (hit == null) {
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchedOutside();
                    }
                    return false;
                }
                current = hit;
                mode = DRAG;
                startLeft = hit.left;
                startTop = hit.top;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouchedDown(hit);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && event.getPointerCount() == 2 && (mode == DRAG || mode == NONE)) {
                    mode = PINCH;
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    startTransform(x1, y1, x0, y0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (mode == DRAG) {
                    if (!dragged && Math.hypot(x - downX, y - downY) > touchSlop) {
                        dragged = true;
                        if (listener != null) {
                            listener.onStickerDragStarted(current);
                        }
                    }
                    if (dragged) {
                        current.left = startLeft + x - downX;
                        current.top = startTop + y - downY;
                        current.sync();
                        invalidate();
                        if (listener != null) {
                            listener.onStickerMoved(current);
                        }
                    }
                } else if (mode == ZOOM) {
                    float centerX = current.left + current.width / 2f;
                    float centerY = current.top + current.height / 2f;
                    transform((float) Math.hypot(x - centerX, y - centerY),
                            (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)));
                    invalidate();
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    transform((float) Math.hypot(x1 - x0, y1 - y0), (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishGesture(x, y, event.getEventTime());
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mode == DRAG && dragged || mode == ZOOM || mode == PINCH) {
                    commit();
                }
                mode = NONE;
                moving = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void finishGesture(float x, float y, long time) {
        Sticker sticker = current;
        int finished = mode;
        mode = NONE;
        if (sticker == null) {
            return;
        }
        if (finished == DRAG) {
            if (dragged) {
                if (listener != null) {
                    listener.onStickerDragFinished(sticker);
                }
                moving = false;
                commit();
            } else {
                boolean second = sticker == lastTapped && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                lastTapped = second ? null : sticker;
                lastTapTime = time;
                if (listener != null) {
                    listener.onStickerClicked(sticker);
                    if (second) {
                        listener.onStickerDoubleTapped(sticker);
                    }
                }
            }
        } else if (finished == ZOOM || finished == PINCH) {
            moving = false;
            commit();
            if (listener != null) {
                if (dragged) {
                    listener.onStickerDragFinished(sticker);
                }
                listener.onStickerZoomFinished(sticker);
            }
        } else if (finished == FLIP && handleAt(sticker, x, y) == FLIP) {
            sticker.flipped = !sticker.flipped;
            sticker.sync();
            commit();
            if (listener != null) {
                listener.onStickerFlipped(sticker);
            }
        } else if (finished == DELETE && handleAt(sticker, x, y) == DELETE) {
            stickers.remove(sticker);
            current = null;
            commit();
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        }
        invalidate();
    }
}
