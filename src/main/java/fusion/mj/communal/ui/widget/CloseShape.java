/*
 * Draws a round close button: a circle filled with one color and a rounded X stroked over it in
 * another, all sized from the bounds last passed to onResize. draw fills the circle first, then
 * rotates the canvas 45 degrees about the center so a plus sign becomes an X, and restores the
 * canvas afterward so the rotation does not leak to later drawing.
 */
package fusion.mj.communal.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class CloseShape extends Shape {
    private int strokeColor;
    private int fillColor;
    float width;
    float height;

    public CloseShape(int strokeColor, int fillColor) {
        super();
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        drawFill(canvas, paint);
        drawX(canvas, paint);
        canvas.restore();
    }

    private void drawX(Canvas canvas, Paint paint) {
        // The reset clears the fill style and other settings left by drawFill before the stroke
        // settings are applied.
        paint.reset();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width / 10);
        canvas.rotate(45, width / 2, height / 2);
        // For a 100 by 100 shape, the stroke is 10 wide and each arm runs from 20 to 80 across the
        // center before rotation.
        canvas.drawLine(width / 2, height / 5, width / 2, height / 5 * 4, paint);
        canvas.drawLine(width / 5, height / 2, width / 5 * 4 , height / 2, paint);
    }

    private void drawFill(Canvas canvas, Paint paint) {
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The radius comes from the width alone, so in a non-square bound the circle spans the
        // full width.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    @Override
    public Shape clone() throws CloneNotSupportedException {
        return new CloseShape(strokeColor, fillColor);
    }
}
