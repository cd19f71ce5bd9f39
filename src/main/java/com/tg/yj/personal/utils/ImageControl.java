/*
 * Zooms and pans a bitmap through two Android Matrix objects, driven by touch and D-pad input.
 * imageInit must run first: it fixes the view size, the base scale and the centring offsets.
 * changeSize switches between that base view and a zoomed one built around a point, and stores the
 * zoomed result and its pan limits in bigImgMatrix and the limit fields. The mouse methods form a
 * small state machine over mode, which decides whether later moves drag bigImgMatrix or step the
 * zoom level.
 */
package com.tg.yj.personal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 手势操作控制类
 */
public class ImageControl {


    /**
     * bigScale steps by MIN_ZOOM and only grows while it is below MAX_ZOOM, so the pinch zoom
     * levels run 2, 4, 6, 8.
     */
    private static final float MAX_ZOOM = 8.0F;
    private static final float MIN_ZOOM = 2.0F;
    // 初始化状态

    //用于判断当前为双指拖动还是双指缩放标记；
    private int mode = NONE;
    private static final int NONE = 0;
    // 拖动
    private static final int DRAG = 1;
    // 缩放
    private static final int ZOOM = 2;

    private float startX;
    private float startY;
    private float topHeight;
    private float endX;
    private float endY;

    //屏幕宽度，高度
    private float contentW;
    private float contentH;

    //图片宽度，高度
    private float primaryW;
    private float primaryH;

    //图片最小显示位置相对于屏幕的x,y坐标轴坐标；
    private float subX;
    private float subY;

    /**
     * Extra zoom applied on top of scale; 0 means the base view, and 2 to 8 while zoomed.
     */
    private float bigScale = 0f;

    //双指触摸点的距离，用于判断缩放；
    private float startDistance;
    private float endDistance;
    private float scale;
    /**
     * Pinch threshold in pixels: the fingers must start more than this far apart to enter ZOOM,
     * and their spread must change by more than this to apply one zoom step.
     */
    private static final int DOUBLE_POINT_DISTANCE = 100;
    private static final int DEFAULT_SCREEN_WIDTH = 704;
    private static final int DEFAULT_SCREEN_HEIGHT = 576;
    //在屏幕显示的图片界限
    private float limitX1;
    private float limitX2;
    private float limitY1;
    private float limitY2;
    //是否允许X,Y轴方向移动，由此来决定手势的拖动操作；
    private Boolean isMoveX = true;
    private Boolean isMoveY = true;

    public Boolean isBig = false;
    /**
     * imgMatrix is rebuilt from scratch by each changeSize; bigImgMatrix is a copy of it that
     * drags and key moves then shift.
     */
    private Matrix imgMatrix = null;
    private Matrix bigImgMatrix = new Matrix();


    public void imageInit(Activity activity, Bitmap bitmap, Canvas canvas, int width, int height) {
        topHeight = ToolUtils.getStatusBarHeight(activity);
        contentW = width;
        // Portrait fixes the content height at 600, while landscape uses the given height less the
        // status bar; changeSize uses this height for the vertical pan limits.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentH = 600.0F;
        } else {
            contentH = height - topHeight;
        }
        primaryW = bitmap.getWidth();
        primaryH = bitmap.getHeight();
        // A bitmap under 704x576 on either side is doubled, one of exactly that size stays at 1,
        // and any other is shrunk to 0.8.
        if (primaryW < DEFAULT_SCREEN_WIDTH || primaryH < DEFAULT_SCREEN_HEIGHT) {
            //对于分辨率小的画面进行放大显示；
            scale = 2.0F;
        } else if (primaryW == DEFAULT_SCREEN_WIDTH && primaryH == DEFAULT_SCREEN_HEIGHT) {
            scale = 1;
        } else {
            scale = 0.8F;
        }
        imgMatrix = new Matrix();

        //按照默认的缩放系数进行居中显示；
        subX = (contentW - primaryW * scale) / 2;
        subY = (height - primaryH * scale) / 2;
        imgMatrix.postScale(scale, scale);
        imgMatrix.postTranslate(subX, subY);
        if(isBig){
            //重画图，实现缩放中心位置不变；
            canvas.drawBitmap(bitmap, bigImgMatrix, null);    }
    }



    /**
     * 手指按下屏幕时调用此方法
     * @param event
     */
    public void mouseDown(MotionEvent event, boolean isTwo) {
        // Each press resets mode. A double press (isTwo) zooms by 2 around the raw touch point, or
        // returns to the base view if already zoomed, because changeSize toggles. A single press
        // only arms dragging while zoomed.
        mode = NONE;
        startX = event.getRawX();
        startY = event.getRawY();
        if (isTwo) {
            bigScale = 2;
            changeSize(startX, startY);
        } else if (isBig) {
            //检测到原始图片放大，则进入拖动模式，是当前拖动移动前提条件；
            mode = DRAG;
        }
    }

    public void mousePointDown(MotionEvent event) {
        //接触点数目大于1则开始判断放大缩小
        startDistance = getDistance(event);
        // getDistance reads pointers 0 and 1, so this must run only once a second pointer is down.
        if (startDistance > DOUBLE_POINT_DISTANCE) {
            mode = ZOOM;
        } else {
            mode = NONE;
        }
    }

    public void mouseMove(MotionEvent event) {
        // Shifts bigImgMatrix by the finger's step since the last event, then moves the start
        // point forward so no step is counted twice. The step is cut so that translation plus step
        // stays within the limits, e.g. translation -300 with limitX1 -328 and a step of -50
        // becomes -28.
        if (mode == DRAG && (isMoveX || isMoveY)) {
            float translateX = 0;
            float translateY = 0;
            float[] values = getTranslateXY(bigImgMatrix);
            if (isMoveX) {
                //根据接触点坐标变化计算偏移量
                endX = event.getRawX();
                translateX = endX - startX;
                if (values[0] + translateX <= limitX1) {
                    translateX = limitX1 - values[0];
                }
                if (values[0] + translateX >= limitX2) {
                    translateX = limitX2 - values[0];
                }
            }

            if (isMoveY) {
                endY = event.getRawY();
                translateY = endY - startY;
                if (values[1] + translateY <= limitY1) {
                    translateY = limitY1 - values[1];
                }
                if (values[1] + translateY >= limitY2) {
                    translateY = limitY2 - values[1];
                }
            }
            bigImgMatrix.postTranslate(translateX, translateY);
            startX = endX;
            startY = endY;
        } else if (mode == ZOOM) {
            // One zoom step per pinch: afterwards mode returns to NONE, so the next step needs a
            // new second-finger press.
            if (event.getPointerCount() > 1) {
                endDistance = getDistance(event);
                float gap = endDistance - startDistance;

                if (Math.abs(endDistance - startDistance) > DOUBLE_POINT_DISTANCE) {
                    if (gap > 0f && bigScale < MAX_ZOOM) {
                        // 两指距离变大，则图片放大
                        isBig = false;
                        bigScale = bigScale + MIN_ZOOM;
                        float pointX = event.getX(0) / 2 + event.getX(1) / 2;
                        float pointY = event.getY(0) / 2 + event.getY(1) / 2;
                        changeSize(pointX, pointY);
                        mode = NONE;
                    } else if (gap < 0f && bigScale == MIN_ZOOM) {
                        // Shrinking from the lowest level: setting isBig makes changeSize take its
                        // reset branch, which restores the base view and sets bigScale to 0.
                        isBig = true;
                        changeSize(0, 0);
                        mode = NONE;
                    } else if (gap < 0f && bigScale > MIN_ZOOM) {
                        // 两指距离变小，则图片缩小
                        isBig = false;
                        bigScale = bigScale - MIN_ZOOM;
                        float pointX = event.getX(0) / 2 + event.getX(1) / 2;
                        float pointY = event.getY(0) / 2 + event.getY(1) / 2;
                        changeSize(pointX, pointY);
                        mode = NONE;
                    }
                }
            }
        }
    }

    /**
     * 手机按下是相应键值改变接触点位置，调用方法，实现平移效果
     * @param x 屏幕像素偏移坐标
     */
    public void mouseKeyMove(int keyCode, float x) {

        // Same clamped pan as a drag, but the step is x pixels picked by the D-pad key: left and
        // up subtract, right and down add.
        if (mode == DRAG && (isMoveX || isMoveY)) {
            float translateX = 0;
            float translateY = 0;
            float[] values = getTranslateXY(bigImgMatrix);
            if (isMoveX) {
                //RIGHT键右移接触点X轴像素加上点击像素点数x，LEFT键加上-x，以实现左右方向键的平移
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    endX = startX - x;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    endX = startX + x;
                }

                translateX = endX - startX;
                if (values[0] + translateX <= limitX1) {
                    translateX = limitX1 - values[0];
                }
                if (values[0] + translateX >= limitX2) {
                    translateX = limitX2 - values[0];
                }
            }

            if (isMoveY) {
                //根据接触点坐标变化计算偏移量
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    endY = startY - x;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    endY = startY + x;
                }

                translateY = endY - startY;
                if (values[1] + translateY <= limitY1) {
                    translateY = limitY1 - values[1];
                }
                if (values[1] + translateY >= limitY2) {
                    translateY = limitY2 - values[1];
                }
            }
            bigImgMatrix.postTranslate(translateX, translateY);
            startX = endX;
            startY = endY;
        }
    }

    public void mouseUp() {
        mode = NONE;
    }

    /**
     * 改变图片大小,放大缩小只需对x,y进行操作x = -x * (scale - 1f);
     *
     * @param x
     * @param y
     */
    public void changeSize(float x, float y) {
        // When zoomed, the matrix is rebuilt as the base view and bigScale is cleared; otherwise
        // the base view is scaled again by bigScale about the origin.
        if (isBig) {
            isBig = false;
            bigScale = 0f;
            imgMatrix.reset();
            imgMatrix.postScale(scale, scale);
            imgMatrix.postTranslate(subX, subY);
        } else {
            isBig = true;
            imgMatrix.reset();
            imgMatrix.postScale(scale, scale);
            imgMatrix.postTranslate(subX, subY);
            imgMatrix.postScale(bigScale, bigScale);
            // Scaling about the origin moves x to x * bigScale, so shifting by -(x * (bigScale -
            // 1)) keeps the tapped point in place; Y first removes the status bar height, because
            // mouseDown passes a raw screen Y.
            float translateX = -(x * (bigScale - 1f));
            float translateY = -(y - topHeight) * (bigScale - 1f);

            float scaleWidth = primaryW * scale * bigScale;
            float scaleHeight = primaryH * scale * bigScale;

            // Clamps the shift so the top edge (sbY + translateY) is at most 0 and the bottom edge
            // is not above contentH. If the scaled image fits the view, vertical panning is turned
            // off and the shift is left as it is.
            if (scaleHeight > contentH) {
                limitY1 = -(scaleHeight - contentH);
                limitY2 = 0;
                isMoveY = true;
                float sbY = subY * bigScale;
                if (-translateY < sbY) {
                    translateY = -sbY;
                }
                if (sbY + translateY < limitY1) {
                    translateY = -(sbY + scaleHeight - contentH);
                }
            } else {
                isMoveY = false;
            }

            // Same for X, e.g. a 352-wide bitmap at scale 2 and bigScale 2 is 1408 wide, more than
            // 1080, so limitX1 = -328 and sbX = 376; a tap at x = 100 gives -100, which is raised
            // to -376 to put the left edge at 0.
            if (scaleWidth > contentW) {
                limitX1 = -(scaleWidth - contentW);
                limitX2 = 0;
                isMoveX = true;
                float sbX = subX * bigScale;
                if (-translateX < sbX) {
                    translateX = -sbX;
                }

                if (sbX + translateX < limitX1) {
                    translateX = -(sbX + scaleWidth - contentW);
                }
            } else {
                isMoveX = false;
            }

            imgMatrix.postTranslate(translateX, translateY);
            bigImgMatrix.set(imgMatrix);
        }
    }

    /**
     * Reads the translation entries of the 3x3 matrix, which are indices 2 and 5 of getValues.
     */
    private float[] getTranslateXY(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[2], values[5]};
    }

    /**
     * 两个触摸点之间的距离
     * @param event
     * @return
     */
    @SuppressLint("FloatMath")
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

}
