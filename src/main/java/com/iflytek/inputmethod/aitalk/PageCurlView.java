/*
 * Draws a page-curl effect from the drag point touch and a page corner chosen by updateCorner.
 * Each onDraw derives the fold geometry, then paints frontBitmap outside the folded region and the
 * revealed part of backBitmap inside it. It adds gradient shadows along the fold and the page
 * edges, and a dimmed mirror image of the front page as the back of the lifted flap. computeScroll
 * moves touch along the Scroller so that successive redraws animate the fold. The point fields are
 * reused between frames and recomputed from touch, cornerX and cornerY, so those three and the two
 * bitmaps are the state callers set.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Scroller;

public final class PageCurlView extends View {
    /**
     * Page size in pixels; cornerX and cornerY take these values, and diagonal is derived from the
     * initial ones.
     */
    public int width = 480;
    public int height = 800;

    public int cornerX = 0; //拖拽点对应页脚
    public int cornerY = 0;

    /**
     * Degrees passed to canvas.rotate about J; it turns both the back-page shadow and the flap
     * shadow to follow the fold line.
     */
    float rotation; //背面颜色投影的旋转角度
    /**
     * True for the top-right or bottom-left corner; it chooses which shadow drawables are used and
     * which side of each reference point a strip lies on.
     */
    boolean isDiagonal; //是否为对顶角

    public Bitmap frontBitmap = null; // 翻页效果的当前页面
    public Bitmap backBitmap = null; // 翻页效果的背页

    public PointF touch = new PointF(); //拖拽点
    /**
     * A lies on the page edge y = cornerY, where the perpendicular bisector of touch and corner
     * crosses it; controlEnd is the matching point on the edge x = cornerX. Together they are the
     * control points of the two quadratic curves of the fold.
     */
    PointF controlPoint = new PointF(); //A
    PointF foldBottom = new PointF(); //F
    PointF intersectionBottom = new PointF(); //E
    PointF foldTop = new PointF(); //G
    PointF intersectionTop = new PointF(); //H

    /**
     * J and K are the curve start points on those same two edges, each half again as far from the
     * corner as its control point.
     */
    PointF anchorStart = new PointF(); //J
    PointF anchorEnd = new PointF(); //K
    PointF controlEnd = new PointF();

    float midX, midY;

    float dragDistance;
    /**
     * Computed once from the initial 480×800 (about 932.95) and used as the length of every shadow
     * strip; it is not recomputed here when width or height change.
     */
    float diagonal = (float) Math.hypot(width, height);

    private Path foldPath = new Path(); //用于裁减生成一个新的翻页效果视图
    private Path shadowPath = new Path(); //用于裁减生成一个新的翻页效果视图

    GradientDrawable backLeftShadow; // 背面左侧阴影
    GradientDrawable backRightShadow; // 背面右侧阴影

    int[] frontShadowColors = new int[]{-15658735, 1118481}; // 设置渐变色
    GradientDrawable frontLeftShadow;  // 翻起一页的左侧阴影
    GradientDrawable frontRightShadow;  // 翻起一页的右侧阴影

    int[] cornerShadowColors = new int[]{-2146365167, 1118481}; // 设置渐变色
    GradientDrawable cornerShadowRight;  // 翻起一页边角阴影 right
    GradientDrawable cornerShadowLeft;  // 翻起一页边角阴影 left
    GradientDrawable bottomShadowDown;  // 翻起一页底部阴影 向下
    GradientDrawable bottomShadowUp;  // 翻起一页底部阴影 向上

    Paint paint;
    ColorMatrixColorFilter colorFilter;
    Matrix matrix;
    /**
     * onDraw rewrites only entries 0, 1, 3 and 4. The zeros at 2, 5, 6 and 7 and the final 1 keep
     * the matrix affine with no built-in translation; the translation is added later by
     * preTranslate and postTranslate.
     */
    float[] matrixValues={0,0,0,0,0,0,0,0,1f};

    public Scroller scroller;

    public PageCurlView(Context context) {
        super(context);
        // 第一个参数定义渐变色方向（从右向左）
        final int[] backShadowColors = new int[]{0x333333, 0xb0333333};
        backLeftShadow = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
        backLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 第一个参数定义渐变色方向（从左向右）
        backRightShadow = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
        backRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //设置左侧阴影属性
        frontLeftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                frontShadowColors);
        frontLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //设置右侧阴影属性
        frontRightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                frontShadowColors);
        frontRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //翻页时右侧显示颜色
        cornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                cornerShadowColors);
        cornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //翻页时左侧显示颜色
        cornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                cornerShadowColors);
        cornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //翻页时，底部显示颜色
        bottomShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                cornerShadowColors);
        bottomShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //翻页时，顶部显示颜色
        bottomShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                cornerShadowColors);
        bottomShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Gradient drawables, paint, filter and matrix are built once here, so onDraw only sets
        // their bounds and values.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix=new ColorMatrix();
        // Each colour channel becomes 0.55·c + 80 and alpha becomes 0.2·a, giving the mirrored
        // flap a pale, mostly transparent look. A channel of 255 becomes about 220, 0 becomes 80,
        // and full alpha 255 becomes 51.
        colorMatrix.set(new float[]{
                .55f,0,0,0,80.0f,
                0,.55f,0,0,80.0f,
                0,0,.55f,0,80.0f,
                0,0,0,.2f,0});
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        matrix = new Matrix();
        scroller = new Scroller(getContext());

        // Starts just off the origin, so with the corner at (0,0) the first onDraw divides by
        // cornerX − midX = −0.005 rather than by 0.
        this.touch.x = 0.01f; //实时触摸点（随着手指的移动而移动）
        this.touch.y = 0.01f;
    }

    /**
     * 求直线AB与直线CD的交点
     * @return 交点
     */
    private static PointF intersect(PointF a, PointF b, PointF c, PointF d) {
        // Uses slope-intercept form for both lines, so neither line may be vertical (equal x) and
        // they must not be parallel; otherwise the divisions yield infinity or NaN. Returns a new
        // PointF on each call.
        PointF p = new PointF();
        float kab = (b.y - a.y) / (b.x - a.x);// 直线AB的斜率
        float bab = (a.x * b.y - b.x * a.y) / (a.x - b.x);// 直线AB的截距
        float kcd = (d.y - c.y) / (d.x - c.x);// 直线CD的斜率
        float bcd = (c.x * d.y - d.x * c.y) / (c.x - d.x);// 直线CD的截距
        // Solves kab·x + bab = kcd·x + bcd; for example, y = x and y = −x + 2 meet at x = (2 −
        // 0)/(1 + 1) = 1, y = 1.
        p.x = (bcd - bab) / (kab - kcd);
        p.y = kab * p.x + bab;
        return p;
    }

	/*
     * 根据触摸点选择翻页的页脚
	 */

    public final void updateCorner(final float x) {
        // A touch exactly at width / 2 counts as the left half.
        if (x <= width / 2) {
            cornerX = 0;
        } else {
            cornerX = width;
        }
        // With a height of 100 or more this test holds, so cornerY is 0 and the curl starts from a
        // top corner; only a height below 100 selects the bottom.
        if (50 <= height / 2) { //判断y方向
            cornerY = 0;
        } else {
            cornerY = height;
        }

        // With cornerY at 0 this is true exactly when the right corner was chosen.
        if ((cornerX == 0 && cornerY == height) || (cornerX == width && cornerY == 0)) {
            isDiagonal = true;
        } else {
            isDiagonal = false;
        }
    }

    /**
     * Every frame first derives the points from touch and the corner. It then draws in layers: the
     * front page, the revealed back page with its shadow, the two edge shadows, and finally the
     * mirrored flap.
     */
    @Override
    protected final void onDraw(final Canvas canvas) {
        //控制中点
        midX = (touch.x + cornerX) / 2;
        midY = (touch.y + cornerY) / 2;
        //A 控制点 控制点的中点是拖拽点和页脚的中点
        controlPoint.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        controlPoint.y = cornerY;
        controlEnd.x = cornerX;
        controlEnd.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
        //J 点
        anchorStart.x = controlPoint.x - (cornerX - controlPoint.x) / 2;
        anchorStart.y = cornerY;

        // J 点超出页面范围时，收回拖拽点
        final float prevX = touch.x;

        // When J would leave the page, the drag point is pulled toward the corner so the fold
        // stays within the width; this is done only while touch.x is strictly between 0 and width.
        if (prevX > 0 && prevX < width) {
            if (anchorStart.x < 0 || anchorStart.x > width) {
                if (anchorStart.x < 0) {
                    // A J left of the page is replaced by width − J.x, a value above width, so
                    // both overflow cases are handled as J.x greater than width.
                    anchorStart.x = width - anchorStart.x;
                }
                float distanceX = Math.abs(cornerX - prevX);
                // Scales the horizontal distance from the corner by width / J.x; for example, J.x
                // = 600 with width 480 keeps 80 %. The vertical distance is scaled by the same
                // ratio next, so touch moves along its line toward the corner.
                float pulledDistanceX = width * distanceX / anchorStart.x;
                touch.x = Math.abs(cornerX - pulledDistanceX);
                float pulledDistanceY = Math.abs(cornerX - touch.x)
                        * Math.abs(cornerY - touch.y) / distanceX;
                touch.y = Math.abs(cornerY - pulledDistanceY);

                // Recomputes mid, A, controlEnd and J from the pulled point; K is computed after
                // this block, so it already uses the new controlEnd.
                midX = (touch.x + cornerX) / 2;
                midY = (touch.y + cornerY) / 2;

                controlPoint.x = midX - (cornerY - midY) * (cornerY - midY)
                        / (cornerX - midX);
                controlPoint.y = cornerY;
                controlEnd.x = cornerX;
                controlEnd.y = midY - (cornerX - midX) * (cornerX - midX)
                        / (cornerY - midY);
                anchorStart.x = controlPoint.x - (cornerX - controlPoint.x)
                        / 2;

            }
        }

        //K 点
        anchorEnd.x = cornerX;
        anchorEnd.y = controlEnd.y - (cornerY - controlEnd.y) / 2;

        //拖拽线段 两点间距离
        dragDistance = (float) Math.hypot(touch.x - cornerX, touch.y - cornerY);
        //E 点
        intersectionBottom = intersect(touch, controlPoint, anchorStart, anchorEnd);
        //H 点
        intersectionTop = intersect(touch, controlEnd, anchorStart, anchorEnd);


        //F 点
        foldBottom.x = (anchorStart.x + 2 * controlPoint.x
                + intersectionBottom.x) / 4;
        foldBottom.y = (2 * controlPoint.y + anchorStart.y + intersectionBottom.y) / 4;

        //G 点
        foldTop.x = (anchorEnd.x + 2 * controlEnd.x + intersectionTop.x) / 4;
        foldTop.y = (2 * controlEnd.y + anchorEnd.y + intersectionTop.y) / 4;

        /* 当前页面 */
        if (frontBitmap != null) {
            // foldPath outlines the lifted part: J, a curve through A to E, straight lines to
            // touch and H, a curve through controlEnd to K, then the corner. XOR against the full
            // clip keeps only what lies outside it, so the front page shows where it has not been
            // lifted.
            foldPath.reset(); // 清除Path中的内容, 减少内存分配
            foldPath.moveTo(anchorStart.x, anchorStart.y);
            foldPath.quadTo(controlPoint.x, controlPoint.y, intersectionBottom.x,
                    intersectionBottom.y);
            foldPath.lineTo(touch.x, touch.y);
            foldPath.lineTo(intersectionTop.x, intersectionTop.y);
            foldPath.quadTo(controlEnd.x, controlEnd.y, anchorEnd.x,
                    anchorEnd.y);
            foldPath.lineTo(cornerX, cornerY);
            foldPath.close();
            canvas.save();
            canvas.clipPath(foldPath, Region.Op.XOR);
            canvas.drawBitmap(frontBitmap, 0, 0, null);
            canvas.restore();
        }

        /* 下一页面 */
        if (backBitmap != null) {
            // The polygon J, F, G, K, corner is the strip between the curve midpoints and the
            // corner. The back page is drawn only where it overlaps foldPath.
            shadowPath.reset(); // 清除Path中的内容, 减少内存分配
            shadowPath.moveTo(anchorStart.x, anchorStart.y);
            shadowPath.lineTo(foldBottom.x, foldBottom.y);
            shadowPath.lineTo(foldTop.x, foldTop.y);
            shadowPath.lineTo(anchorEnd.x, anchorEnd.y);
            shadowPath.lineTo(cornerX, cornerY);
            shadowPath.close();

            //Canvas.rotate()在正数时顺时针旋转，反之，逆时针旋转
            rotation = (float) Math.toDegrees(Math.atan2(controlPoint.x
                    - cornerX, controlEnd.y - cornerY));

            GradientDrawable frontShadow;
            int frontLeft;
            int frontRight;
            // Before rotation the strip is dragDistance / 4 wide on the corner side of J; a drag
            // of 100 px in both x and y gives about 35 px.
            if (isDiagonal) {
                //前一页的阴影
                frontLeft = (int) (anchorStart.x);
                frontRight = (int) (anchorStart.x + (dragDistance / 4));
                frontShadow = frontRightShadow;
            } else {
                //前一页的阴影
                frontLeft = (int) (anchorStart.x - (dragDistance / 4));
                frontRight = (int) anchorStart.x;
                frontShadow = frontLeftShadow;
            }

            canvas.save();
            canvas.clipPath(foldPath);
            canvas.clipPath(shadowPath, Region.Op.INTERSECT);
            canvas.drawBitmap(backBitmap, 0, 0, null);
            // 旋转翻页阴影
            canvas.rotate(rotation, anchorStart.x, anchorStart.y);
            frontShadow.setBounds(frontLeft, (int) anchorStart.y, frontRight, (int) (diagonal + anchorStart.y));
            frontShadow.draw(canvas);
            canvas.restore();
        }

        /* 以下为效果图片 */
        double anchorOffset = 35.35;

        // The offset point lies 35.35 px from touch at angle alpha, built from the angle of line
        // A→touch, with the y sign flipped for non-diagonal corners. The triangle offset, touch,
        // A, J then bounds the shadow along the edge through A, outside foldPath.
        double alpha;
        if (isDiagonal) {
            alpha = Math.PI / 4 - Math.atan2(controlPoint.y - touch.y, touch.x - controlPoint.x);
        } else {
            alpha = Math.PI / 4 - Math.atan2(touch.y - controlPoint.y, touch.x - controlPoint.x);
        }

        double deltaX = anchorOffset * Math.cos(alpha);
        double deltaY = anchorOffset * Math.sin(alpha);

        float offSetX = (float) (touch.x + deltaX);
        float offSetY;
        if (isDiagonal) {
            offSetY = (float) (touch.y + deltaY);
        } else {
            offSetY = (float) (touch.y - deltaY);
        }

        shadowPath.reset();
        shadowPath.moveTo(offSetX, offSetY);
        shadowPath.lineTo(touch.x, touch.y);
        shadowPath.lineTo(controlPoint.x, controlPoint.y);
        shadowPath.lineTo(anchorStart.x, anchorStart.y);
        shadowPath.close();

        /* corner */
        canvas.save();
        canvas.clipPath(foldPath, Region.Op.XOR);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);

        GradientDrawable cornerShadow;
        int left;
        int right;
        // Each edge strip is 25 px wide on the corner side of A, or of controlEnd for the bottom
        // strip, plus 1 px of overlap for non-diagonal corners. It is diagonal long before
        // rotation.
        int edgeShadowWidth = 25;
        if (isDiagonal) {
            left = (int) (controlPoint.x);
            right = (int) (controlPoint.x) + edgeShadowWidth;
            cornerShadow = cornerShadowRight;
        } else {
            left = (int) (controlPoint.x - edgeShadowWidth);
            right = (int) (controlPoint.x) + 1;
            cornerShadow = cornerShadowLeft;
        }
        //矩形右边线与左边线沿控制点旋转同样的角度
        float rotateDegrees;
        // Turns the strip to run along touch–A; with touch (380,100) and A (380,0) this is
        // atan2(0, −100) = 180°, so the strip that rose above A now points down toward touch.
        rotateDegrees = (float) Math.toDegrees(Math.atan2(touch.x
                - controlPoint.x, controlPoint.y - touch.y));
        canvas.rotate(rotateDegrees, controlPoint.x, controlPoint.y);
        // 矩形两侧的反射效果处理
        cornerShadow.setBounds(left, (int) (controlPoint.y - diagonal), right,
                (int) (controlPoint.y));
        cornerShadow.draw(canvas);
        canvas.restore();

        //bottom
        shadowPath.reset();
        shadowPath.moveTo(offSetX, offSetY);
        shadowPath.lineTo(touch.x, touch.y);
        shadowPath.lineTo(controlEnd.x, controlEnd.y);
        shadowPath.lineTo(anchorEnd.x, anchorEnd.y);
        shadowPath.close();

        canvas.save();
        canvas.clipPath(foldPath, Region.Op.XOR);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);

        GradientDrawable bottomShadow;
        int top;
        int bottom;
        if (isDiagonal) {
            top = (int) (controlEnd.y);
            bottom = (int) (controlEnd.y + edgeShadowWidth);
            bottomShadow = bottomShadowDown;
        } else {
            top = (int) (controlEnd.y - edgeShadowWidth);
            bottom = (int) (controlEnd.y + 1);
            bottomShadow = bottomShadowUp;
        }

        float rotateDegreesAux;
        // With controlEnd (480,100) and touch (380,100) this is atan2(0, 100) = 0°, so the
        // horizontal strip already lies along controlEnd–touch.
        rotateDegreesAux = (float) Math.toDegrees(Math.atan2(controlEnd.y
                - touch.y, controlEnd.x - touch.x));
        canvas.rotate(rotateDegreesAux, controlEnd.x, controlEnd.y);

        float shiftedY;
        if (controlEnd.y < 0) { //关键位置代码控制点值为左上角点时
            shiftedY = controlEnd.y - height;
        } else {
            shiftedY = controlEnd.y;
        }

        // endDistance is the distance of controlEnd from the origin, with y shifted by −height
        // when controlEnd is above the view. When endDistance exceeds diagonal the strip is
        // shifted left by endDistance; otherwise it ends at controlEnd.x.
        int endDistance = (int) Math.hypot(controlEnd.x, shiftedY);

        if (endDistance > diagonal) {
            bottomShadow.setBounds((int) (controlEnd.x - edgeShadowWidth) - endDistance, top,
                    (int) (controlEnd.x + diagonal) - endDistance, bottom);
        } else {
            bottomShadow.setBounds((int) (controlEnd.x - diagonal), top,
                    (int) (controlEnd.x), bottom);
        }
        // The strip is drawn inside both the area outside foldPath and the offset, touch,
        // controlEnd, K polygon.
        bottomShadow.draw(canvas);
        canvas.restore();

        //前一页书的阴影
        if (frontBitmap != null) {
            // Widen the flap shadow by 1 px on each side of its band.
            int offsetStart = 1;
            int offsetEnd = 1;

            // Example: J.x = 330 and A.x = 380 give |355 − 380| = 25, and K.y = 150 and
            // controlEnd.y = 100 give 25; the smaller value is used. The (int) cast applies to the
            // sum before the halving.
            float flapShadowWidth = Math.min(
                    Math.abs((int) (anchorStart.x + controlPoint.x) / 2 - controlPoint.x),
                    Math.abs((int) (anchorEnd.y + controlEnd.y) / 2 - controlEnd.y));

            shadowPath.reset();
            // The polygon G, F, E, touch, H is the visible back of the flap, between the curve
            // midpoints and the dragged tip.
            shadowPath.moveTo(foldTop.x, foldTop.y);
            shadowPath.lineTo(foldBottom.x, foldBottom.y);
            shadowPath.lineTo(intersectionBottom.x, intersectionBottom.y);
            shadowPath.lineTo(touch.x, touch.y);
            shadowPath.lineTo(intersectionTop.x, intersectionTop.y);
            shadowPath.close();

            GradientDrawable flapShadow;
            int flapLeft;
            int flapRight;
            if (isDiagonal) {
                flapLeft = (int) (anchorStart.x - offsetStart);
                flapRight = (int) (anchorStart.x + flapShadowWidth + offsetEnd);
                flapShadow = backRightShadow;
            } else {
                flapLeft = (int) (anchorStart.x - flapShadowWidth - offsetStart);
                flapRight = (int) (anchorStart.x + offsetEnd);
                flapShadow = backLeftShadow;
            }
            canvas.save();
            canvas.clipPath(foldPath);
            canvas.clipPath(shadowPath, Region.Op.INTERSECT);

            //对Bitmap按照Matrix中的坐标进行反转,用于边界阴影
            paint.setColorFilter(colorFilter);
            // Reflects the front page across the fold line through A and controlEnd. With unit
            // direction (dirX, dirY) the 2x2 part is [[dirX²−dirY², 2·dirX·dirY],
            // [2·dirX·dirY, dirY²−dirX²]]. For a 45° fold (dirX = dirY ≈ 0.707) it becomes
            // [[0,1],[1,0]], which swaps x and y around A.
            float foldLength = (float) Math.hypot(cornerX - controlPoint.x, controlEnd.y - cornerY);
            float dirX = (cornerX - controlPoint.x) / foldLength;
            float dirY = (controlEnd.y - cornerY) / foldLength;
            matrixValues[0] = 1 - 2 * dirY * dirY;
            matrixValues[1] = 2 * dirX * dirY;
            matrixValues[3] = matrixValues[1];
            matrixValues[4] = 1 - 2 * dirX * dirX;
            matrix.reset();
            matrix.setValues(matrixValues);
            // preTranslate moves A to the origin before the reflection and postTranslate moves it
            // back, so the mirror line passes through A instead of the canvas origin.
            matrix.preTranslate(-controlPoint.x, -controlPoint.y);
            matrix.postTranslate(controlPoint.x, controlPoint.y);
            canvas.drawBitmap(frontBitmap, matrix, paint);
            // Removing the filter keeps later draws with this paint unfiltered.
            paint.setColorFilter(null);


            // The flap shadow uses the same rotation about J as the back-page shadow, a band
            // flapShadowWidth + 2 px wide beside J.
            canvas.rotate(rotation, anchorStart.x, anchorStart.y);
            flapShadow.setBounds(flapLeft, (int) anchorStart.y, flapRight, (int) (anchorStart.y + diagonal));
            flapShadow.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Drawing calls computeScroll; while the scroller reports a running scroll, touch takes its
     * current position and postInvalidate requests another frame, which calls this again until the
     * scroll ends. The scroll has to be started on scroller from outside, and the corner set by
     * updateCorner beforehand.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        // 滚动未结束时，用当前滚动位置更新拖拽点
        if (scroller.computeScrollOffset()) {
            touch.x = scroller.getCurrX();
            touch.y = scroller.getCurrY();
            //必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
    }
}
