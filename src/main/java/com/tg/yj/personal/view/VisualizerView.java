/*
 * Draws a bar-style spectrum from Visualizer FFT captures. setVisualizer registers the view for
 * FFT data at half the maximum capture rate. Each capture goes through updateView, which turns bin
 * magnitudes into per-bar levels, and postInvalidate then triggers onDraw. A bar jumps up to a
 * louder level at once but falls back by only one step per capture. Each bar is drawn as stacked
 * fading lines above the vertical centre, with a dimmer reflection below. onLayout derives bar
 * width, spacing, stroke and step from the view size, so drawing depends on a layout having run.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.tg.yj.personal.utils.LogUtil;

/**
 * 小的3D音乐柱状图
 */

public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {
    // 定义颜色
    int[] colors = new int[]{Color.parseColor("#96CDCD"), Color.parseColor("#BFEFFF"),
            Color.parseColor("#CDC673"), Color.parseColor("#F08080"), Color.parseColor("#DDA0DD"), Color.parseColor("#C1FFC1")};

    private int spacing = 0; // 间隔
    //按照播放效果时需要隐藏或者显示的view时：active：true为需要显示;false时为隐藏
    boolean active = true;
    private int verticalStep = 0; // 步长
    private int scaleDivisor = 0; // 缩放比例

    private float strokeWidth = 0;
    private float cylinderWidth = 0;
    protected static final int CYLINDER_NUM = 26; // 柱子个数
    protected Visualizer mVisualizer = null; // 可视化音频内容对象
    protected Paint mPaint = null; // 绘制内容画笔
    protected static final int MAX_LEVEL = 30; // 最大高度数
    /**
     * Holds the current per-bar level, in the range 0 to 18, because updateView divides values of
     * at most 128 by scaleDivisor 7.
     */
    protected byte[] mData = new byte[CYLINDER_NUM]; // 字节型音频数据数组

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    // 初始化
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        // 设置画笔连接处样式曲线
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // 设置画笔转弯处的连接风格
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        scaleDivisor = 7;
    }

    protected void drawCylinder(Canvas canvas, float x, byte value) {
        // A silent bar still draws one line. For a level of 5, alpha steps by 255 / 5 = 51: 255,
        // 204, 153, 102, 51.
        int bits = (value == 0) ? 1 : value;
        for (int i = 0; i < bits; i++) {
            float top = ((this.getHeight() / 2) - verticalStep * i) - verticalStep;
            float bottom = ((this.getHeight() / 2) + verticalStep * i) + verticalStep;
            mPaint.setColor(Color.parseColor("#E35147"));
            //透明度
            mPaint.setAlpha((255 - (255 / bits) * i));
            //圆柱形上下两条线的长度可通过改变cylinderWidth的系数修改
            canvas.drawLine(x, top, x + cylinderWidth, top, mPaint);

            // Only the first seven levels get a reflection below the centre, with alpha 100, 84,
            // down to 4.
            if (i <= 6 && bits > 0) {
                mPaint.setColor(Color.parseColor("#D0C6C5"));
                //透明度
                mPaint.setAlpha(100 - (i * 16));
                //圆柱形上下两条线的长度可通过改变cylinderWidth的系数修改
                canvas.drawLine(x, bottom, x + cylinderWidth, bottom, mPaint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first nine slots show mData[0..8] in order.
        for (int i = 0; i < 9; i++) {
            float xi = (strokeWidth / 2) + spacing + i * (spacing + cylinderWidth);
            drawCylinder(canvas, xi, mData[i]);
        }
        int j = -4;
        // i = 26 gives j = -3, which is slot 9 showing mData[25]. i = 9 gives j = 14, which is
        // slot 26 showing mData[8]. So the later slots read mData in reverse.
        for (int i = CYLINDER_NUM; i >= 9; i--) {
            j++;
            float xi = (strokeWidth / 2) + spacing + (j + 13 - 1) * (spacing + cylinderWidth);
            drawCylinder(canvas, xi, mData[i - 1]);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //计算自定义view的高和宽用于后面计算改变的高度
        int width = right - left;
        int height = bottom - top;
        // Example: a 470 x 360 view gives stroke 5, bar width 15, spacing (470 - 390) / 27
        // truncated to 2, and step 11.
        strokeWidth = (float) height / 360 * 5;
        cylinderWidth = (float) width / 470 * 15;// 柱子的宽度
        // The leftover width is shared among CYLINDER_NUM + 1 gaps.
        spacing = (int) ((width - cylinderWidth * CYLINDER_NUM) / (CYLINDER_NUM + 1));// 间隔
        verticalStep = (int) ((float) height / 32);// 步长,柱子跳动幅度
        mPaint.setStrokeWidth(strokeWidth);
    }

    // Visualizer状态更新时调用：onFftDataCapture和onWaveFormDataCapture方法
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        updateView(fft);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    }

    public void setVisualizer(Visualizer visualizer) {
        // MediaPlayer音频内容初始化
        if (visualizer != null) {
            if (!visualizer.getEnabled()) {
                // The smallest supported capture size is set only while the visualizer is
                // disabled. Capture is never enabled here, so it starts only when the caller
                // enables it.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            //缩放比例,scaleDivisor越大柱子越低
            scaleDivisor=7;
            // The last two arguments request FFT data only, so onWaveFormDataCapture is never fed.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
        } else if (mVisualizer != null) {
            // Passing null disables and releases the previously held visualizer.
            mVisualizer.setEnabled(false);
            mVisualizer.release();
        }
        mVisualizer = visualizer;
    }

    // 更新音频能量值到界面中进行绘制
    public void updateView(byte[] fft) {
        try {
            // The FFT arrives as interleaved real and imaginary bytes. newData[d] is the magnitude
            // of the pair at fft[2d] and fft[2d + 1], cast back to a byte.
            byte newData[] = new byte[(fft.length / 2 + 1)];
            if (active) {
                newData[0] = (byte) Math.abs(fft[1]);
                for (int i = 2, d = 1; i < fft.length; i += 2, ++d) {
                    newData[d] = (byte) Math.hypot(fft[i], fft[i + 1]);// 傅里叶变换的幅值
                }
            } else {
                for (int j = 0; j < CYLINDER_NUM; j++) {
                    newData[j] = 0;
                }
            }


            // Bar i reads newData[26 - i], so the arrays need at least 27 entries, meaning
            // fft.length >= 52. Decay example: a level of 10 facing a new value of 4 becomes 9.
            for (int i = 0; i < CYLINDER_NUM; ++i) {
                byte abs = (byte) (Math.abs(newData[CYLINDER_NUM - i]) / scaleDivisor); // scaleDivisor越大,柱子越低
                if (abs > mData[i]) {
                    mData[i] = abs;
                } else if (mData[i] > 0) {// 高度回落实现。
                    mData[i]--;
                }
            }
            // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
            postInvalidate();
        } catch (Exception e) {
            // Any exception, such as a short FFT array, is logged and the rest of that update is
            // skipped.
            LogUtil.e(e.getMessage());
        }
    }
}
