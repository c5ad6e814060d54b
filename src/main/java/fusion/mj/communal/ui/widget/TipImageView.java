/*
 * Draws a red circle outline with an exclamation-mark-like figure inside: a tall rounded bar above
 * the center and a dot below it. onMeasure derives all geometry from the smaller measured side and
 * stores it in fields that onDraw reads, so drawing depends on measurement having run. One Path is
 * reused, first for the stroked outline and then for the filled bar and dot.
 */
package fusion.mj.communal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TipImageView extends View {

    Path mPath = new Path();

    float cX;
    float cY;

    float radius = 0;
    float padding = 0;
    RectF rectF = new RectF();
    float[] floats = new float[8];

    Paint paint;

    public TipImageView(Context context) {
        this(context, null);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());

        cX = getMeasuredWidth() / 2F;
        cY = getMeasuredHeight() / 2F;

        // For a 200 by 200 view, padding is 10 and the radius is 90; the bar is 20 wide, from 50
        // above the center to 20 below it, and the dot sits 50 below the center.
        padding = min / 20F;

        radius = min / 2F - padding;

        rectF.left = cX - padding;
        rectF.top = cY - padding * 5;
        rectF.right = cX + padding;
        rectF.bottom = cY + padding * 2;

        floats[0] = padding;
        floats[1] = padding;
        floats[2] = padding;
        floats[3] = padding;
        floats[4] = padding;
        // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // bottom corners are taller ellipses that taper the bar's lower end.
        floats[5] = padding * 3.5F;
        floats[6] = padding;
        floats[7] = padding * 3.5F;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the radius, so at 1.5 times the padding it stays inside the
        // view.
        paint.setStrokeWidth(padding * 1.5F);

        // drop the filled shapes left over from the previous draw
        mPath.reset();
        mPath.addCircle(cX, cY, radius, Path.Direction.CCW);

        canvas.drawPath(mPath, paint);

        mPath.reset();

        paint.setStyle(Paint.Style.FILL);

        mPath.addRoundRect(rectF, floats, Path.Direction.CCW);

        mPath.addCircle(cX, cY + 5 * padding, padding, Path.Direction.CCW);

        canvas.drawPath(mPath, paint);
    }
}
