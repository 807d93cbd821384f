/*
 * Keeps one Matrix as the only record of where the picture sits, with currentZoom as its scale
 * over the fitted size. fit resets the matrix to the centred whole picture, zoomBy scales it about
 * a focus point within 1 to MAX_ZOOM, drags translate it, and keepInside pulls it back into place
 * before each setImageMatrix. New drawables and view sizes go through setZoom, which refits before
 * zooming.
 */
package com.bribezo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view at zoom 1 and can be pinched up to MAX_ZOOM, dragged
 * while zoomed, and double-tapped back and forth. A listener hears of every zoom change.
 */
public class TouchImageView extends ImageView {

    public interface OnZoomChangedListener {
        void onZoomChanged();
    }

    private static final float MAX_ZOOM = 4f;

    /** The zoom over the fitted picture: 1 shows it whole. */
    public float currentZoom = 1f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnZoomChangedListener zoomListener;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From zoom 1 the factor is 2; from any zoom above 1, say 2.5, it is 1/2.5 = 0.4,
                // which brings the zoom back to 1.
                zoomBy((currentZoom > 1f ? 1f : 2f) / currentZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setOnTouchImageViewListener(OnZoomChangedListener listener) {
        zoomListener = listener;
    }

    /** Shows the picture at the given zoom, centred. */
    public void setZoom(float zoom) {
        // Resetting currentZoom together with the matrix makes the zoomBy factor below an absolute
        // zoom.
        currentZoom = 1f;
        fit();
        zoomBy(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets a drawable from the layout before this class's fields exist.
        if (scaleDetector != null) {
            setZoom(1f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits at the same zoom; the picture is re-centred, so any pan is lost.
        setZoom(currentZoom);
    }

    /** True when the zoomed picture still has room to move in that direction. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = imageBounds();
        // Without zoom this answers false, so a parent that asks may take the swipe.
        if (bounds == null || currentZoom <= 1f) {
            return false;
        }
        // An edge within one pixel of the view edge counts as reached.
        return direction < 0 ? bounds.left < -1f : bounds.right > getWidth() + 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch, which moves the picture itself, or at zoom 1.
                if (!scaleDetector.isInProgress() && currentZoom > 1f) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // Updated even without a drag, so a drag after a pinch starts from the finger's
                // current spot instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * factor));
        // Recomputed from the clamped zoom to keep matrix and currentZoom in step: at zoom 3 a
        // factor of 2 asks for 6, is clamped to 4, and the matrix scales by 4/3.
        factor = zoom / currentZoom;
        currentZoom = zoom;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        if (zoomListener != null) {
            zoomListener.onZoomChanged();
        }
    }

    /** Scales the picture to fit the view and centres it. */
    private void fit() {
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        // Without a sized drawable, or before layout gives a width, the identity matrix is
        // applied.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // A 400x400 picture in a 1000x500 view gets min(2.5, 1.25) = 1.25, becomes 500x500 and is
        // moved by (250, 0).
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Centres a picture smaller than the view and keeps a larger one covering it. */
    private void keepInside() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            imageMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                    shift(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            // Centres the span: start 10 and end 50 in a size of 100 give (100 - 50 - 10) / 2 =
            // 20, making it 30..70.
            return (size - end - start) / 2f;
        }
        // A larger picture with a gap before it is moved to start at 0, and one with a gap after
        // it is moved to end at the view edge.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0f;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }
}
