package com.baidu.platformsdk.widget.swipecaptchaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slider captcha on the shown picture: createCaptcha cuts a puzzle piece out of the picture at a
 * random place (the gap), the piece is moved along x by setCurrentSwipeValue, and matchCaptcha
 * reports whether it was dropped on the gap.
 */
public class SwipeCaptchaView extends ImageView {

    public interface OnCaptchaMatchCallback {
        void matchFailed(SwipeCaptchaView swipeCaptchaView);

        void matchSuccess(SwipeCaptchaView swipeCaptchaView);
    }

    private final Random random = new Random();
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCaptchaMatchCallback onCaptchaMatchCallback;
    private Path piecePath;
    private Bitmap pieceBitmap;
    private int pieceSize;
    private int gapX;
    private int gapY;
    private int swipeX;
    /**
     * Pixels by which swipeX may miss gapX and still count as a match.
     */
    private int tolerance;

    public SwipeCaptchaView(Context context) {
        super(context);
        gapPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.onCaptchaMatchCallback = callback;
    }

    private int areaWidth() {
        Drawable d = getDrawable();
        // Before layout getWidth() is 0, so the drawable's own size is used instead.
        return getWidth() > 0 ? getWidth() : (d == null ? 0 : d.getIntrinsicWidth());
    }

    private int areaHeight() {
        Drawable d = getDrawable();
        return getHeight() > 0 ? getHeight() : (d == null ? 0 : d.getIntrinsicHeight());
    }

    /** Picks the gap and cuts the piece out of the picture as it is shown now. */
    public void createCaptcha() {
        Drawable drawable = getDrawable();
        int width = areaWidth();
        int height = areaHeight();
        if (drawable == null || width <= 0 || height <= 0) {
            pieceBitmap = null;
            return;
        }
        // Example for an 800x400 area: pieceSize 100, tolerance max(3, 12) = 12, bump 25.
        pieceSize = Math.min(width, height) / 4;
        tolerance = Math.max(3, pieceSize / 8);
        int bump = pieceSize / 4;
        // the gap lies in the right two thirds, so the piece never starts on it
        gapX = width / 3 + random.nextInt(Math.max(1, width - width / 3 - pieceSize - bump));
        // Keeps at least bump above the gap for the top knob. With the 800x400 example: gapX = 266
        // + nextInt(409), so 266..674; gapY = 25 + nextInt(275), so 25..299. Math.max(1, ...)
        // keeps the nextInt bound positive on tiny areas.
        gapY = bump + random.nextInt(Math.max(1, height - pieceSize - bump));
        piecePath = new Path();
        piecePath.moveTo(0, 0);
        piecePath.lineTo(pieceSize / 2f - bump, 0);
        DrawHelperUtils.drawPartCircle(new PointF(pieceSize / 2f - bump, 0), new PointF(pieceSize / 2f + bump, 0), piecePath, false);
        piecePath.lineTo(pieceSize, 0);
        piecePath.lineTo(pieceSize, pieceSize / 2f - bump);
        DrawHelperUtils.drawPartCircle(new PointF(pieceSize, pieceSize / 2f - bump), new PointF(pieceSize, pieceSize / 2f + bump), piecePath, true);
        piecePath.lineTo(pieceSize, pieceSize);
        piecePath.lineTo(0, pieceSize);
        piecePath.close();

        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas shownCanvas = new Canvas(shown);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(shownCanvas);
        // Bitmap is bump larger each way: the shift down by bump leaves room for the top knob
        // above y 0, and the extra width holds the right knob.
        pieceBitmap = Bitmap.createBitmap(pieceSize + bump, pieceSize + bump, Bitmap.Config.ARGB_8888);
        Canvas pieceCanvas = new Canvas(pieceBitmap);
        pieceCanvas.translate(0, bump);
        pieceCanvas.clipPath(piecePath);
        // Drawing the picture at -gapX, -gapY copies the gap's pixels into the clipped piece.
        pieceCanvas.drawBitmap(shown, -gapX, -gapY, null);
        shown.recycle();
        swipeX = 0;
        invalidate();
    }

    public void resetCaptcha() {
        swipeX = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        swipeX = value;
        invalidate();
    }

    public int getMaxSwipeValue() {
        // The slider ends where the piece's right edge reaches the right edge of the area.
        return Math.max(0, areaWidth() - pieceSize);
    }

    /** Reports success when the piece lies on the gap within the tolerance. */
    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null) {
            return;
        }
        // Without a piece (no drawable or no size at createCaptcha) the match always fails.
        if (pieceBitmap != null && Math.abs(swipeX - gapX) <= tolerance) {
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        int bump = pieceSize / 4;
        canvas.save();
        canvas.translate(gapX, gapY);
        // Shades the gap in translucent black at its place.
        canvas.drawPath(piecePath, gapPaint);
        canvas.restore();
        // Drawn bump higher to undo the bitmap's shift, so at swipeX == gapX the piece covers the
        // gap exactly.
        canvas.drawBitmap(pieceBitmap, swipeX, gapY - bump, null);
    }
}
