/*
 * Appends a half circle to a Path as two cubic Bézier curves, each standing in for a quarter
 * circle, with startPoint and endPoint as the ends of the diameter. The caller must already have
 * moved the path to startPoint, since cubicTo continues from the path's current point; clockwise
 * chooses the side the arc bulges to.
 */
package com.baidu.platformsdk.widget.swipecaptchaview;

import android.graphics.Path;
import android.graphics.PointF;

public class DrawHelperUtils {

    public static void drawPartCircle(PointF startPoint, PointF endPoint, Path path, boolean clockwise) {
        PointF centerPoint = new PointF(startPoint.x + (endPoint.x - startPoint.x)/2,
                startPoint.y + (endPoint.y - startPoint.y)/2);
        float xe = centerPoint.x - startPoint.x;
        float ye = centerPoint.y - startPoint.y;
        // xle is the radius, half the distance between the two points.
        float xle = (float) Math.sqrt(Math.pow(xe,2)+Math.pow(ye,2));
        //贝塞尔曲线近似圆弧的控制点系数
        float x = 0.55191505f * xle;
        float a1;
        float a2;
        float b1;
        float b2;
        float midX;
        float midY;
        // Vertical segments bulge along x; every other segment is handled as horizontal and bulges
        // along y.
        if(startPoint.x == endPoint.x) { //x轴值相等，图像为竖直直线
            boolean isBottom = endPoint.y - startPoint.y > 0;
            int xi;
            int yi;
            // The sign follows the segment's direction, so the same formulas work both ways.
            // Example: start (0,0), end (0,20), clockwise gives centre (0,10), radius 10, x ≈
            // 5.52, controls (5.52,0) and (10,4.48), and midpoint (10,10).
            xi = yi = isBottom?1:-1;
            if(clockwise) {
                a1 = startPoint.x + x * xi;
                b1 = startPoint.y;
                a2 = centerPoint.x + xle * xi;
                b2 = centerPoint.y - x * yi;
                midX = centerPoint.x + xle * xi;
            } else {
                a1 = startPoint.x - x * xi;
                b1 = startPoint.y;
                a2 = centerPoint.x - xle * xi;
                b2 = centerPoint.y - x * yi;
                midX = centerPoint.x - xle * xi;
            }
            midY = centerPoint.y;
        } else {
            // Example: start (0,0), end (20,0), clockwise gives controls (0,-5.52) and (4.48,-10)
            // and midpoint (10,-10), so the arc rises above the segment in screen coordinates.
            boolean isRight = endPoint.x - startPoint.x > 0;
            int xi;
            int yi;
            xi = yi = isRight?1:-1;
            if(clockwise) {
                a1 = startPoint.x;
                b1 = startPoint.y - x * yi;
                a2 = centerPoint.x - x * xi;
                b2 = centerPoint.y - xle * yi;
                midY = centerPoint.y - xle * yi;
            } else {
                a1 = startPoint.x;
                b1 = startPoint.y + x * yi;
                a2 = centerPoint.x - x * xi;
                b2 = centerPoint.y + xle * yi;
                midY = centerPoint.y + xle * yi;
            }
            midX = centerPoint.x;
        }


        //画两段圆弧
        path.cubicTo(a1,b1,a2,b2,midX,midY);

        // The second quarter mirrors the first, running from the arc's farthest point back to
        // endPoint; in the vertical example it uses controls (10,15.52) and (5.52,20) to reach
        // (0,20).
        if(startPoint.x == endPoint.x) { //x轴值相等，图像为竖直直线
            boolean isBottom = endPoint.y - startPoint.y > 0;
            int xi;
            int yi;
            xi = yi=isBottom?1:-1;
            if (clockwise) {
                a1 = centerPoint.x + xle * xi;
                b1 = centerPoint.y + x * yi;
                a2 = endPoint.x + x * xi;
                b2 = endPoint.y;
            } else {
                a1 = centerPoint.x - xle * xi;
                b1 = centerPoint.y + x * yi;
                a2 = endPoint.x - x * xi;
                b2 = endPoint.y;
            }
        } else {
            boolean isRight = endPoint.x - startPoint.x > 0;
            int xi;
            int yi;
            yi = xi= isRight?1:-1;
            if (clockwise) {
                a1 = centerPoint.x + x * xi;
                b1 = centerPoint.y - xle * yi;
                a2 = endPoint.x;
                b2 = endPoint.y - x * yi;
            } else {
                a1 = centerPoint.x + x * xi;
                b1 = centerPoint.y + xle * yi;
                a2 = endPoint.x;
                b2 = endPoint.y + x * yi;
            }
        }
        path.cubicTo(a1,b1,a2,b2,endPoint.x, endPoint.y);
    }

}
