/*
 * Draws raw video frames onto a SurfaceView through a Canvas. Callers hand each frame to update,
 * which stores the buffer and size and raises a flag. A Timer started when the surface is created
 * runs every 80 ms after a 1 s delay. On a flagged frame it copies the bytes into an RGB_565
 * bitmap and draws it stretched to the view through a matrix. The holder field is set by the
 * surface callbacks and cleared on destroy, and the timer reads it to decide whether it can draw.
 * The frame fields are written on the caller's thread and read on the timer thread.
 */
package com.tg.yj.personal.nogl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;  //SurfaceHolder更好的管理Surface
    private Context context;              //上下文环境
    private Canvas canvas;                //画布
    


    private Timer mTimer;
    private Paint paint;
    private Bitmap bitmap;
    private byte[] buffer;
    private int width;
    private int height;

/**
 * Set by update and cleared by the timer when it takes the frame, so a frame is drawn once unless
 * update is called again.
 */
boolean isUpdate;
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1){
            }
        }
    };
    Matrix matrix;
    
    float scaleWidth;
    float scaleHeight;
    /**
     * Stretches the frame to fill the view on each axis separately, so the aspect ratio is not
     * kept: a 640x480 frame on a 1280x720 view gives 2.0 and 1.5. With no frame size known yet it
     * returns and keeps the previous matrix.
     */
    public void setMatrix()
    {
    	int surfaceWidth = this.getWidth();
    	int surfaceheight = this.getHeight();
    	if(width == 0 || height == 0)
    		return;
    	// Adding 0.0f forces float division; integer division would turn 720/480 into 1.
    	scaleWidth = (surfaceWidth+0.0f) / (width);
    	scaleHeight = (surfaceheight + 0.0f) / (height);
        matrix  = new Matrix( );
        matrix.postScale(scaleWidth, scaleHeight);    	
    }
    
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both orientations only rebuild the matrix, and the timer rebuilds it again on every
		// drawn frame.
		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) { // 按照竖屏显示

			setMatrix();

		} else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {// 按照挂屏显示
			setMatrix();
		}
	}
	
    /**
     * This constructor leaves paint null; Canvas.drawBitmap accepts a null paint.
     */
    public BaseSurfaceView(Context context) {
        super(context);
        this.context = context;
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
    }
    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        isUpdate = false;
        paint = new Paint();
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
    }
    /**
     * The format argument is ignored. The array is stored by reference, so the caller must not
     * reuse it before the timer has copied it.
     */
    public void update(byte[] buffer, int egl_width, int egl_height, int _video_format){
    	this.width = egl_width;
    	this.height = egl_height;
    	this.buffer = buffer;
    	isUpdate = true;
    }

    // Surface被创建时，调用此方法
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A new timer is created for each created surface and cancelled in surfaceDestroyed.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {

                // Nothing is drawn until update has supplied a size.
                if(width == 0 || height == 0)
                	return;
                // The bitmap is recreated whenever the frame size differs from its current size.
                if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
                	bitmap = Bitmap.createBitmap(width,  height, Bitmap.Config.RGB_565);
                if(isUpdate == true) {
                isUpdate = false;
                // Bytes are read as packed RGB_565, two per pixel, so a 640x480 frame needs 614400
                // bytes; copyPixelsFromBuffer throws if the buffer holds fewer.
                ByteBuffer rgb = ByteBuffer.wrap(buffer);
                rgb.position(0);
                Log.i("aaaaaaaa", "aaaaaaaaaa surface " + BaseSurfaceView.this.getWidth() + "-" + BaseSurfaceView.this.getHeight());
                Log.i("aaaaaaaa", "aaaaaaaaaa scale " + scaleWidth + "-" + scaleHeight);
        
                // Recomputed on each frame so changes in view or frame size are picked up.
                setMatrix();
                
                bitmap.copyPixelsFromBuffer(rgb); 
                	
                          
                // A local copy keeps the null check, lock and unlock on the same holder even if
                // surfaceDestroyed clears the field meanwhile.
                SurfaceHolder drawHolder = surfaceHolder;
                if(drawHolder == null)
                	return;
                // lockCanvas can return null when the surface is not ready; the frame is then
                // dropped, because its flag was already cleared.
                canvas   = drawHolder.lockCanvas();
                if(canvas != null)
                {
               	 Log.i("aaaaaaaa", "aaaaaaaaaa null? " + (bitmap == null) + "-" +(matrix == null) + "-" +(canvas == null));
                	
                canvas.drawBitmap(bitmap, matrix, paint);
                // Every successful lock must be paired with this call, which posts the frame and
                // releases the canvas.
                drawHolder.unlockCanvasAndPost(canvas);
                }
                }
            }
        }, 1000, 80);
    }
    // Surface发生改变时，调用此方法
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

        // The size arguments are not used; scaling follows getWidth and getHeight in setMatrix.
        surfaceHolder = holder;
    }
    // Surface被销毁时，调用此方法
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The timer is cancelled after clearing the holder; a run in progress skips drawing
        // when it sees a null holder.
        surfaceHolder = null;
        
        // Timer.cancel stops future runs but does not interrupt one that is already executing.
        mTimer.cancel();
    }
}
