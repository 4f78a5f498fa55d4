/*
 * Draws an image as one face of a cover-flow carousel, turned about a vertical axis and pushed
 * back in depth according to its side slot and its pixel offset from the middle slot's centre.
 * setState stores the slot and offset; onDraw checks isFaceVisible, lets applyTransform turn them
 * into a pivot, angle and depth, and renders the prepareCache snapshot through a Camera-built
 * matrix with the device name near the bottom. Without a snapshot it draws as a plain ImageView.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;

/**
 * 图片控件
 */
public class CoverFlowImageView extends ImageView {

	/*
	 * 面方向
	 */
	private static final int SIDE_LEFT = 0;

	/**
	 * The five side values run from left to right; any other value makes isFaceVisible return
	 * false, so the face is not drawn.
	 */
	private static final int SIDE_MIDDLE_1 = 1;

	private static final int SIDE_MIDDLE = 2;

	private static final int SIDE_MIDDLE_2 = 3;

	private static final int SIDE_RIGHT = 4;

	/*
	 * 翻转角度
	 */
	private static final float angleFactor = 50.0f;

	/*
	 * 深度
	 */
	private static final float depthFactor = 150.0f;

	// 相机对象
	private Camera camera;

	// 变换矩阵
	private Matrix matrix;

	// 图像对应的位图
	private Bitmap cachedBitmap;

	// 图像旋转角度
	private float rotateAngle;

	//深度
	private float depth;

	// x轴支点位置
	private float pivotX;

	/**
	 * 滑动时图像面的方向 SIDE_LEFT-SIDE_RIGHT
	 */
	private int side;

	/**
	 * 距离middle面中点的偏移量
	 */
	private int offset;

	/**
	 * 图片旋转半径（控件宽度+40）
	 */
	private int radius;
	
	/**
	 * Screen height in pixels, not the view's own height; it scales the visibility windows and the
	 * depth.
	 */
	private int viewHeight;
	
	private Paint paint;
	
	private String deviceName;
	
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}



	/**
	 * Code-created views use a fixed 30-pixel label size, while the XML constructor reads it from
	 * a dimension resource.
	 */
	public CoverFlowImageView(Context context) {
		
		super(context);
		camera = new Camera();
		matrix = new Matrix();
		paint = new Paint();
		paint.setTextSize(30);
		paint.setColor(Color.BLACK);
	}
	public CoverFlowImageView(Context context, AttributeSet attr) {
		
		super(context, attr);
		camera = new Camera();
		matrix = new Matrix();
		paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_input_content_medium));
		paint.setColor(Color.BLACK);
	}

	/**
	 * Takes the drawing-cache snapshot only when none is held, but refreshes viewHeight and radius
	 * on every call; since radius is width plus 40, calling this before layout gives a radius of
	 * 40.
	 */
	public void prepareCache() {
		if (cachedBitmap == null) {
			setDrawingCacheEnabled(true);
			buildDrawingCache();
			this.cachedBitmap = getDrawingCache();
		}
		viewHeight = getResources().getDisplayMetrics().heightPixels;
		radius = (this.getWidth()+40);
	}

	/**
	 * Stores the slot and offset read by the next onDraw; it does not request a redraw itself.
	 */
	public void setState(int side, int offset) {
		this.side = side;
		this.offset = offset;
	}

	public void recycleCache() {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {			
			cachedBitmap.recycle();
		}
		cachedBitmap = null;
	}

	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
		// Clearing the reference lets prepareCache take a fresh snapshot of the new image; the
		// other three setters do the same.
		this.cachedBitmap = null;
		prepareCache();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.cachedBitmap = null;
		prepareCache();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.cachedBitmap = null;
		prepareCache();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		this.cachedBitmap = null;
		prepareCache();
	}

	/*
	 * 重载方法，按当前面方向绘制变换后的图片及设备名
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (cachedBitmap == null) {
			super.onDraw(canvas);
		} else {
			if(this.isFaceVisible()){
				applyTransform();
				camera.save();
				// Translating along z before the Y rotation pushes the face away by depth; save
				// and restore leave the shared camera unchanged for the next frame.
				camera.translate(0, 0, depth);				camera.rotateY(rotateAngle);
				camera.getMatrix(matrix);
				camera.restore();
				// Camera turns about the origin, so the pivot (pivotX, mid-height) is moved there
				// first and back afterwards; a pivotX of radius lies 40 pixels right of the right
				// edge, and -40 lies 40 pixels left of the left edge.
				matrix.preTranslate(-pivotX, -getHeight() / 2);
				matrix.postTranslate(pivotX, getHeight() / 2);
				
				canvas.drawBitmap(cachedBitmap, matrix, null);
				//絵制設備名字
				canvas.drawText(deviceName, (float) (this.getWidth()*.38), (float) ((this.getHeight())*.95), paint);
			}
		}
	}

	/**
	 * 图片旋转变换
	 */
	private void applyTransform() {
		// 计算旋转角度
		float ag = angleFactor / radius;

		//计算深度
		float dp = depthFactor / ((viewHeight - radius) / 2);

		// ag gives 50 degrees of turn per radius of offset, and dp adds 150 units of depth over
		// (viewHeight - radius) / 2 pixels; with width 200 and screen height 1280, radius is 240,
		// ag is about 0.208 and dp is 150 / 520, about 0.288.
		switch (this.side) {

		// 负半轴滑动
		case SIDE_LEFT: {
			pivotX = radius;
			rotateAngle = 360-(2 * radius + offset) * ag;
			if(offset<-radius){
				depth = 0;
			}else{
				depth = (radius + offset) * dp;
			}
			break;
		}
		case SIDE_MIDDLE_1: {
			if (offset > 0) {
				// 设置旋转支点
				pivotX = radius;
				// 根据偏移量设置旋转角度
				rotateAngle = 310 - offset * ag;
				//根据偏移量设置深度
				depth = offset * dp;
			} else {
				if(offset < -radius){
					pivotX = -40;
					rotateAngle = (-offset-radius)*ag;
				}else{
					pivotX = radius;
					rotateAngle = 360-(radius + offset) * ag;
				}				
				depth = 0;
			}
			break;
		}
		case SIDE_MIDDLE: {
			// Example with radius 240: offset 120 gives pivot 240, angle 360 - 25 = 335 and depth
			// 0; offset 360 gives angle 285 and depth 120 × 0.288, about 34.6.
			if (offset > 0) {
				pivotX = radius;
				rotateAngle = 360 - offset * ag;
				depth = 0;
				if(offset>radius){
					depth = (offset-radius) * dp;
				}
			} else {
				pivotX = -40;
				rotateAngle = -offset * ag;
				depth = 0;
				if(offset<-radius){
					depth =  -(radius + offset) * dp;
				}
			}
			break;
		}
		case SIDE_MIDDLE_2: {
			if (this.offset < 0) {
				pivotX = -40;
				rotateAngle = 50 - offset * ag;
				depth = -offset * dp;
			} else {
				if(offset > radius){
					pivotX = radius;
					rotateAngle = 360 - (offset-radius) * ag;
				}else{
					pivotX = -40;
					rotateAngle = 50 - offset * ag;
				}
				depth = 0;						
			}
			break;
		}
		case SIDE_RIGHT: {

			pivotX = -40;
			rotateAngle = (2*radius - offset) * ag;
			if(offset>radius){
				depth = 0;
			}else{
				depth = (radius - offset) * dp;
			}
			break;
		}
		}
	}
	
	private boolean isFaceVisible(){
		boolean isVisible = false;
		switch (this.side) {
		// 负半轴滑动
		case SIDE_LEFT: {
			if(offset < (viewHeight-radius)/2-radius){
				isVisible = true;
			}
			break;
		}
		case SIDE_MIDDLE_1: {
			if(offset <= (viewHeight-radius)/2){
				isVisible = true;
			}
			break;
		}
		case SIDE_MIDDLE: {
			if(offset <= viewHeight/2 + radius/2 && offset >= -viewHeight/2 - radius/2){
				isVisible = true;
			}
			break;
		}
		case SIDE_MIDDLE_2: {
			if(offset >= -(viewHeight-radius)/2){
				isVisible = true;
			}
			break;
		}
		case SIDE_RIGHT: {
			if(offset > radius-(viewHeight-radius)/2){
				isVisible = true;
			}
			break;			
		}
	}		
		return isVisible;
	}
	
	private Bitmap createLabeledBitmap(Drawable drawable, String label) {
		Bitmap.Config config;
		if (drawable.getOpacity() != PixelFormat.OPAQUE) {
			config = Bitmap.Config.ARGB_8888;
		} else {
			config = Bitmap.Config.RGB_565;
		}
		
		// 创建开始的Bitmap
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		
		// 生成最终的Bitmap
		Bitmap resultBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				(int) (drawable.getIntrinsicHeight() * 1.5), config);
		Canvas result = new Canvas(resultBitmap);

		// 绘制开始的Bitmap
		Paint p = new Paint();
		p.setTextSize(16);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		result.drawBitmap(bitmap, 0, 0, p);
		
		// 绘制标题
		p.setColor(Color.BLACK);
		p.setTextAlign(Paint.Align.CENTER);
		result.drawText(label, drawable.getIntrinsicWidth() / 2,
				(float) (drawable.getIntrinsicHeight() * 1.2), p);

		return resultBitmap;
	}
	
}
