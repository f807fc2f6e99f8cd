/*
 * Horizontal slider whose filled segment runs from a fixed start value to the thumb, so it can
 * show values on both sides of a centre point, such as -100..100. The thumb position is kept as
 * progress, a fraction 0..1 of the track. normalizedToValue and valueToNormalized convert to and
 * from the minValue..maxValue scale, while normalizedToPixel and pixelToNormalized convert to and
 * from x coordinates between the paddings. onTouchEvent follows the active pointer, updates
 * progress and reports the scaled value to whichever of the two listener types is set. setProgress
 * and setRange change the state from code without notifying any listener.
 */
package com.quanerix.postermaker.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.quanerix.postermaker.R;

public class StartPointSeekBar extends View
{
    private final int activeColor;
    private final int inactiveColor;
    /**
     * Half the width of the wider thumb bitmap, also used as the hit radius for grabbing the
     * thumb.
     */
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    private final float trackHeight;
    /**
     * Equals thumbHalfWidth, so a thumb centred at 0 or 1 still keeps the whole bitmap inside the
     * view.
     */
    private final float thumbPadding;
    private float minValue;
    private float maxValue;
    /**
     * Anchor of the highlighted segment, in value units. It does not set the starting thumb
     * position, which is normalized 0, that is, minValue.
     */
    private float initialValue;
    /**
     * Thumb position as a fraction of the track. Touch input keeps it within 0..1; only
     * setProgress can push it outside that range.
     */
    private float progress;

    private boolean notifyOnMove;
    /**
     * Marks that no pointer is tracked yet.
     */
    private static final int INVALID_POINTER_ID=255;
    /**
     * Pointer whose x drives the thumb. It changes on ACTION_DOWN, when another finger goes down,
     * and when the tracked finger lifts.
     */
    private int activePointerId;
    private Bitmap startThumb;
    private Bitmap endThumb;
    /**
     * x of the active pointer at its last down or hand-over; moves are measured against it before
     * a drag starts.
     */
    private float lastTouchX;
    private boolean dragging;
    private int touchSlop;
    private boolean touchActive;
    private RangeChangeListener changeListener;

    /**
     * onValueChanged fires on every move of a touch on the thumb and again on release;
     * onStopTracking fires only on release, right after it.
     */
    public interface RangeChangeListener
    {
        void onValueChanged(StartPointSeekBar seekBar, float value);
        void onStopTracking(StartPointSeekBar seekBar,float value);
    }

    /**
     * The editor's listener: gets the value in minValue..maxValue units on every move and on
     * release, like RangeChangeListener.onValueChanged.
     */
    public interface OnSeekBarChangeListener
    {
        void onValueChanged(StartPointSeekBar seekBar, double value);
    }
    private OnSeekBarChangeListener seekBarChangeListener;

    /**
     * Stops an enclosing scrollable parent from taking over the gesture once a drag on the thumb
     * begins.
     */
    private void requestParentDisallowIntercept()
    {
        if(this.getParent()!=null)
        {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
    /**
     * Centres the bitmap on x and vertically in the view. The pressed bitmap is used while a touch
     * on the thumb is active.
     */
    private void drawThumb(float x,boolean active,Canvas into)
    {
        Bitmap thumb=active ? endThumb:startThumb;
        into.drawBitmap(thumb,x-thumbHalfWidth,getHeight()*0.5f-thumbHalfHeight,paint);
    }

    private boolean isTouchOnThumb(float x)
    {
        return isNearThumb(x,progress);
    }

    /**
     * Hit test in pixels: with a 40 px thumb, any touch within 20 px either side of the thumb
     * centre counts.
     */
    private boolean isNearThumb(float x,double testValue)
    {
        return Math.abs(x-normalizedToPixel(testValue))<=thumbHalfWidth;
    }

    private float normalizedToPixel(double normalized)
    {
        // Example: width 300 and padding 20 leave 260 px of track, so 0.5 maps to 20 + 130 = 150.
        return (float)(thumbPadding+normalized*((getWidth()-(thumbPadding*2))));
    }

    private float normalizedToValue(float normalized)
    {
        // With a -100..100 range, 0.75 becomes -100 + 0.75 × 200 = 50.
        return minValue+normalized*(maxValue-minValue);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // Without a width constraint the bar is 200 px wide. Height is the start thumb's height,
        // shrunk to fit any height limit that is given.
        int width=200;
        if(MeasureSpec.getMode(widthMeasureSpec)!=MeasureSpec.UNSPECIFIED)
        {
            width=MeasureSpec.getSize(widthMeasureSpec);
        }
        int height=startThumb.getHeight();
        if(MeasureSpec.getMode(heightMeasureSpec)!=MeasureSpec.UNSPECIFIED)
        {
            height=Math.min(height,MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width,height);
    }

    private void handlePointerUp(MotionEvent event)
    {
        // Decodes from the action bits which pointer went up.
        int pointerIndex=(event.getAction()&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId=event.getPointerId(pointerIndex);
        if(pointerId==activePointerId)
        {
            // If the tracked finger lifted, tracking passes to another one: index 1 when index 0
            // lifted, otherwise index 0. With three or more fingers, only those two are ever
            // chosen.
            int newPointerIndex=pointerIndex==0 ? 1:0;
            lastTouchX=event.getX(newPointerIndex);
            activePointerId=event.getPointerId(newPointerIndex);
        }
    }

    public StartPointSeekBar(Context context,AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public StartPointSeekBar(Context context,AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        progress=0;
        notifyOnMove=true;
        activePointerId=INVALID_POINTER_ID;
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.StartPointSeekBar,defStyle,0);
        Drawable start=typedArray.getDrawable(R.styleable.StartPointSeekBar_spsThumb);
        if(start==null)
        {
            start=ContextCompat.getDrawable(context,R.drawable.circle_small_white);
        }
        // The thumb drawable must be a BitmapDrawable; any other drawable type fails this cast.
        startThumb=((BitmapDrawable)start).getBitmap();
        Drawable end=typedArray.getDrawable(R.styleable.StartPointSeekBar_spsThumbPressed);
        if(end==null)
        {
            end=ContextCompat.getDrawable(context,R.drawable.circle_small_white);
        }
        endThumb=((BitmapDrawable)end).getBitmap();
        // The defaults give a -100..100 scale anchored at 0.
        minValue=typedArray.getFloat(R.styleable.StartPointSeekBar_spsMinValue,-100);
        maxValue=typedArray.getFloat(R.styleable.StartPointSeekBar_spsMaxValue,100);
        initialValue=typedArray.getFloat(R.styleable.StartPointSeekBar_spsStartValue,0);
        inactiveColor=typedArray.getColor(R.styleable.StartPointSeekBar_spsInactiveColor,Color.GRAY);
        activeColor=typedArray.getColor(R.styleable.StartPointSeekBar_spsActiveColor,defaultActiveColor);
        typedArray.recycle();
        float thumbWidth=Math.max(startThumb.getWidth(),endThumb.getWidth());
        float thumbHeight=Math.max(startThumb.getHeight(),endThumb.getHeight());
        thumbHalfWidth=0.5f*thumbWidth;
        thumbHalfHeight=0.5f*thumbHeight;
        // Track thickness is 30% of half the thumb height; for example, a 40 px thumb gives a 6 px
        // track.
        trackHeight=0.30f*thumbHalfHeight;
        thumbPadding=thumbHalfWidth;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Pixel distance a finger must move on the thumb before a drag starts.
        touchSlop=ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }
    private void updateFromEvent(MotionEvent event)
    {
        // Reads the active pointer, not index 0, so a second finger moves the thumb only once it
        // has taken over tracking.
        int pointerIndex=event.findPointerIndex(activePointerId);
        setNormalizedValue(pixelToNormalized(event.getX(pointerIndex)));
    }

    private float pixelToNormalized(float screenPixel)
    {
        float width=getWidth();
        // Clamped to 0..1. With width 300 and padding 20, x 150 gives 130/260 = 0.5 and x 5 gives
        // 0. A view no wider than both paddings maps every x to 0.
        return width<=2*thumbPadding ? 0 : Math.min(1,Math.max(0,(screenPixel-thumbPadding)/(width-2*thumbPadding)));
    }

    private float valueToNormalized(float value)
    {
        // An empty range maps every value to 0 instead of dividing by zero.
        if(0==maxValue-minValue)
        {
            return 0;
        }
        // Not clamped: 50 on -100..100 gives 0.75, but 150 gives 1.25, which places the thumb past
        // the right end of the track.
        return((value-minValue)/(maxValue-minValue));
    }


    private void setNormalizedValue(float value)
    {
        // Only the lower bound is enforced here; pixelToNormalized already keeps touch input at or
        // below 1.
        progress=Math.max(0,value);
        invalidate();
    }

    void startDrag()
    {
        dragging=true;
    }

    void stopDrag()
    {
        dragging=false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The full track spans between the two paddings, trackHeight tall, centred vertically and
        // drawn in the inactive colour.
        RectF rect=new RectF(thumbPadding,0.5f*(getHeight()-trackHeight),getWidth()-thumbPadding,0.5f*(getHeight()+trackHeight));

        paint.setColor(inactiveColor);
        canvas.drawRect(rect,paint);

        // The active segment runs from the initialValue position to the thumb, in whichever order
        // keeps left before right. With -100..100, initialValue 0 (0.5) and progress 0.25, it
        // covers 0.25 to 0.5.
        if(normalizedToPixel(valueToNormalized(initialValue))<normalizedToPixel(progress))
        {
            rect.left=normalizedToPixel(valueToNormalized(initialValue));
            rect.right=normalizedToPixel(progress);
        }
        else
        {
            rect.right=normalizedToPixel(valueToNormalized(initialValue));
            rect.left=normalizedToPixel(progress);
        }
        paint.setColor(activeColor);
        canvas.drawRect(rect,paint);

        drawThumb(normalizedToPixel(progress),touchActive,canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled bar consumes no events, so its parents receive them.
        if(!this.isEnabled()){
            return false;
        }

        int pointerIndex;
        final int action=event.getAction();
        switch(action&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // The newest pointer becomes the tracked one.
                activePointerId=event.getPointerId(event.getPointerCount()-1);
                pointerIndex=event.findPointerIndex(activePointerId);
                lastTouchX=event.getX(pointerIndex);
                // Only a press on the thumb starts a drag. A press anywhere else goes to View's
                // default handling.
                touchActive =isTouchOnThumb(lastTouchX);
                if(touchActive){
                    setPressed(true);
                    invalidate();
                    startDrag();
                    updateFromEvent(event);
                    requestParentDisallowIntercept();
                }else{
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchActive){
                    if(dragging){
                        updateFromEvent(event);
                    }else{
                        // Reached when a touch is on the thumb but no drag is running. The drag
                        // begins once the finger moves more than touchSlop from lastTouchX.
                        final float x=event.getX(event.findPointerIndex(activePointerId));
                        if(Math.abs(x-lastTouchX)>touchSlop){
                            setPressed(true);
                            invalidate();
                            startDrag();
                            updateFromEvent(event);
                            requestParentDisallowIntercept();
                        }
                    }
                    // Both listener types receive the same scaled value on every move while the
                    // touch is on the thumb, even if no drag has started yet.
                    if(notifyOnMove && changeListener!=null){
                        changeListener.onValueChanged(this,normalizedToValue(progress));
                    }
                    if(notifyOnMove && seekBarChangeListener!=null){
                        seekBarChangeListener.onValueChanged(this,normalizedToValue(progress));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over tracking immediately.
                pointerIndex=event.getPointerCount()-1;
                lastTouchX=event.getX(pointerIndex);
                activePointerId=event.getPointerId(pointerIndex);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Even without a running drag, the release moves the thumb to the finger's x;
                // startDrag and stopDrag only bracket that update.
                if(dragging){
                    updateFromEvent(event);
                    stopDrag();
                    setPressed(false);
                }else{
                    startDrag();
                    updateFromEvent(event);
                    stopDrag();
                }
                touchActive =false;
                invalidate();
                // On release, RangeChangeListener gets the final value and then onStopTracking, in
                // that order. OnSeekBarChangeListener gets only the value.
                if(changeListener !=null){
                    changeListener.onValueChanged(this,normalizedToValue(progress));
                    changeListener.onStopTracking(this,normalizedToValue(progress));
                }
                if(seekBarChangeListener!=null){
                    seekBarChangeListener.onValueChanged(this,normalizedToValue(progress));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without changing progress or notifying any
                // listener.
                if(dragging){
                    stopDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event reaching this point is consumed. Only a disabled bar and an ACTION_DOWN off
        // the thumb return anything else.
        return true;
    }

    /**
     * The two setters overload on listener type and fill separate slots, so one of each can be set
     * at once. A new listener replaces the earlier one of the same type.
     */
    public void setOnSeekBarChangeListener(RangeChangeListener listener)
    {
        changeListener=listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
    {
        seekBarChangeListener=listener;
    }

    /**
     * Changes only the scale, and progress stays where it is, so the value it reads as shifts. For
     * example, 0.5 reads 0 on -100..100 but 50 after setRange(0, 100).
     */
    public void setRange(double min,double max)
    {
        minValue=(float)min;
        maxValue=(float)max;
        invalidate();
    }

    public void setProgress(double value)
    {
        setProgress((float)value);
    }

    /**
     * The current value in minValue..maxValue units.
     */
    public double getValue()
    {
        return normalizedToValue(progress);
    }


    /**
     * Sets the thumb from a value in range units and redraws, without notifying listeners.
     */
    public void setProgress(float value)
    {
        progress=valueToNormalized(value);
        invalidate();
    }

    /**
     * Recolours both thumbs while keeping their shape: SRC_IN paints the colour only where the
     * bitmap already has alpha. An immutable bitmap is first replaced by a mutable copy, leaving
     * the original bitmap untouched.
     */
    public void setThumbColor(int color)
    {
        if(!startThumb.isMutable())
        {
            startThumb=startThumb.copy(startThumb.getConfig(),true);
        }
        Canvas canvas=new Canvas(startThumb);
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        if(!endThumb.isMutable())
        {
            endThumb=endThumb.copy(endThumb.getConfig(),true);
        }
        canvas.setBitmap(endThumb);
        canvas.drawColor(color,PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    /**
     * A single anti-aliased Paint shared by all instances. onDraw sets its colour before each
     * rectangle, and drawThumb draws with it too.
     */
    private static final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Active colour used when the spsActiveColor attribute is not set.
     */
    private static final int defaultActiveColor=Color.argb(255,0x33,0xb5,0xe5);
}
