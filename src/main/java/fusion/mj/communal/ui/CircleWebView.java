/*
 * A WebView that stores a radius for each corner and sets every corner to 20 at construction. The
 * radii are kept in an eight-entry array as x/y pairs per corner, in the order top-left,
 * top-right, bottom-right, bottom-left. Any input that is zero or negative is stored as 0. Drawing
 * is passed to WebView unchanged.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CircleWebView extends WebView {

    /**
     * Default radius that init applies to all four corners.
     */
    private float vRadius=20;

    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Each corner takes two adjacent slots, x then y, so a radius2 of 15 puts 15 at both index 2
     * and index 3.
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Both shorter constructors chain here, so init runs once for each instance.
     */
    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);
    }

    /**
     * 设置4个圆角的半径
     *
     * @param radius 4个圆角的半径 (radius<=0),则圆角半径为0
     */
    public void setRoundRadius(float radius) {
        radius = (radius > 0) ? radius : 0;
        setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * 设置4个圆角的半径
     *
     * @param radius1 左上角圆角半径(radius<=0),则圆角半径为0
     * @param radius2 右上角圆角半径(radius<=0),则圆角半径为0
     * @param radius3 右下角圆角半径(radius<=0),则圆角半径为0
     * @param radius4 左下角圆角半径(radius<=0),则圆角半径为0
     */
    public void setRoundRadius(float radius1, float radius2, float radius3, float radius4) {
        mRadiusArray[0] = radius1 > 0 ? radius1 : 0;
        mRadiusArray[1] = radius1 > 0 ? radius1 : 0;

        mRadiusArray[2] = radius2 > 0 ? radius2 : 0;
        mRadiusArray[3] = radius2 > 0 ? radius2 : 0;

        mRadiusArray[4] = radius3 > 0 ? radius3 : 0;
        mRadiusArray[5] = radius3 > 0 ? radius3 : 0;

        mRadiusArray[6] = radius4 > 0 ? radius4 : 0;
        mRadiusArray[7] = radius4 > 0 ? radius4 : 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
