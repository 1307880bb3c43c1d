/*
 * Draws a horizontally scrollable, pinch-zoomable line chart of PointUtil values, with a value
 * label above each point and an x label below it. setData stores the list and widens the y range
 * (calYMaxMin), then runs the same layout chain as onSizeChanged: calcAreas, refrshBetween,
 * calcDataXY (which writes pixel coordinates back into each PointUtil) and calcMaxOffset, in that
 * order, because each step reads what the one before it set. offsetX is then reset to -maxOffsetX,
 * so the right end of the data is in view. onDraw shifts the x labels and the data by offsetX,
 * each clipped to its own area. Dragging changes offsetX and two-finger zoom changes realBetween,
 * then coordinates are recomputed before redrawing.
 */
package com.solbevio.btcontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.PointUtil;
import com.solbevio.view.utils.Utili;

import java.util.ArrayList;
import java.util.List;

public class BodyroundTrendView extends View {

	/**
	 * Stored as given by setData, not copied; calcDataXY writes each point's pixel coordinates
	 * into these same objects.
	 */
	protected List<PointUtil> datas;

	/**
	 * Declared in dp and converted to pixels once in the constructor, so after construction all
	 * layout math uses pixels.
	 */
	private int basePadding=4;

	/** 大概的Y轴数值个数 **/
	private float defaultXySize= 8;

	/** 大概的缩进数值个数 **/
	private float defaultValueSize= 8;

	/** X间距 **/
	private float realBetween;
	/**
	 * Spacing that fits seven points across the content width; the zoom code never lets
	 * realBetween go above it.
	 */
	private float maxRealBetween;
	/**
	 * Spacing that fits every point in the content width; assigned only when there are more than
	 * seven points, and zoom never lets realBetween fall below it.
	 */
	private float minRealBetween;

	private boolean curveTag = false;

	/**
	 * Runs before onTouchEvent and returns false, so the event still reaches onTouchEvent; while
	 * there is room to scroll, the parent is kept from stealing the gesture until the finger
	 * lifts.
	 */
	public View.OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 这个时候手势已经结束,没必要让父类也截获触摸
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (maxOffsetX > 0) {
					getParent().requestDisallowInterceptTouchEvent(true); //可以滚动时不让父类拦截触摸
				}
			}

			return false;
		}
	};

	/**
	 * 设置是否是曲线
	 * @param curveTag
	 */
	public void setCurveTag(boolean curveTag) {
		this.curveTag = curveTag;
	}

	/** 控件中填充数据后最大的偏移距离 **/
	protected float maxOffsetX;

	/** 四周的边距 **/
	private RectF validArea;
	/** X轴的区域 **/
	private RectF xArea;
	/** Y轴的区域 **/
	private RectF yArea;
	/** 除XY轴的数据图形区域 **/
	protected RectF contentArea;
	/** 控件中分割图表的点 **/
	private static final int TE_SHU_POINT = 7;

	/**
	 * Zoom applies this fixed 5% step on each qualifying move, whatever the actual finger ratio
	 * is.
	 */
	public static final float MIN_SCALE = 0.95f;
	public static final float MAX_SCALE = 1.05f;

	/**
	 * In dp; it is multiplied by density before being compared with the finger distance change.
	 */
	public static final int ZOOM_MIN_DISTANCE = 10;

	private Paint textPaint;
	private Paint valuePaint;
	private Paint linePaint;
	protected Paint circlePaint;
	private Paint bgPaint;
	private Paint innerCirclePaint;

	private float textWidth;

	private float textHeight;

	/** x轴需要缩进的值 **/
	protected float offsetX;

	private int bgColor;
	int paintColor;
	/**
	 * Ratio maxRealBetween / minRealBetween, the most the spacing can grow from its smallest
	 * value.
	 */
	float maxScale;
	/** Y轴最大值 **/
	private PointUtil maxY;
	/** Y轴最小值 **/
	private PointUtil minY;

	/** Y实体区域的高度 **/
	private float realHeight;

	private VelocityTracker velocityTracker;

	private Paint shadePaint = new Paint();

	private int maxVelocity;
	private float lastX;
	private float lastY;

	private float firstX;
	private float firstY;
	/**
	 * 圆点的半径
	 */
	private int radius=3;

	/**
	 * 三个参数的构造函数
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public BodyroundTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Turns the default 4 dp into pixels; calcAreas depends on this value already being in
		// pixels.
		basePadding= (int) Utili.dip2px(basePadding);
		// Point radius in pixels, 3 dp; it also sets the margins that keep circles inside the
		// content area.
		radius = (int) (3 * Resources.getSystem().getDisplayMetrics().density);
		scroller = new Scroller(context);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//tips的paint
		textPaint.setTextSize(Utili.size2sp(12, getContext()));
		textPaint.setColor(Color.parseColor("#ffffff"));
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(Utili.size2sp(16, getContext()));
		valuePaint.setColor(Color.parseColor("#ffffff"));
		// Value labels use a font loaded from the app assets while the view is being built.
		valuePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cond_medium.otf"));

		//线的paint
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#ffffff"));
		linePaint.setStrokeWidth(Utili.size2sp(0.2f, getContext()));
		//圆圈画笔
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);  //去掉锯齿
		circlePaint.setStyle(Paint.Style.STROKE);   //空心
		circlePaint.setColor(Color.parseColor("#ffffff"));
		circlePaint.setStrokeWidth((float) (1.5 * Resources.getSystem().getDisplayMetrics().density));
		//背景画笔
		bgPaint=new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.parseColor("#00000000"));
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setStrokeWidth(1 * Resources.getSystem().getDisplayMetrics().density);
		//大圆圈内的小圆圈
		innerCirclePaint=new Paint();
		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setColor(getResources().getColor(R.color.white));
		innerCirclePaint.setStyle(Paint.Style.FILL);
		innerCirclePaint.setStrokeWidth(1 * Resources.getSystem().getDisplayMetrics().density);
		//设置ontouch监听
		setOnTouchListener(onTouchListener);
	}

	/**
	 * 双参数的构造函数
	 * @param context
	 * @param attrs
	 */
	public BodyroundTrendView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	/**
	 * 一个参数的构造函数
	 * @param context
	 */
	public BodyroundTrendView(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("TrendView", "onSizeChanged: 调用");

		// Before setData there is nothing to lay out. With data present, a new size re-runs the
		// layout but not calYMaxMin, since the y range does not depend on size.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		calcAreas();//根据尺寸,设置四个边界区域(RectF)
		refrshBetween();
		calcDataXY();
		calcMaxOffset();
		// A negative offset shifts the content left; -maxOffsetX brings the last point to the
		// right edge.
		offsetX = -maxOffsetX;
		invalidate();
	}

	/**
	 * 设置数据
	 * @param datas
	 * @param bgColor 背景颜色资源
     */
	public void setData(List<PointUtil> datas, int bgColor) {
		// May be called before layout, when the measured size is zero; onSizeChanged then redoes
		// the same layout once the real size is known.
		this.datas = datas;
		this.bgColor = bgColor;

		if (!datas.isEmpty()) {
			calYMaxMin(getMaxYPoint());
		}
		calcAreas();//根据尺寸,设置四个边界区域(RectF)
		refrshBetween();
		calcDataXY();
		calcMaxOffset();

		offsetX = -maxOffsetX;
		invalidate();
	}
	//第三个参数为线条和圆圈的颜色资源
	public void setData(List<PointUtil> datas,int bgColor,int paintColor) {
		this.datas = datas;
		this.bgColor = bgColor;
		this.paintColor=paintColor;

		textPaint.setColor(Color.parseColor("#B4B4B4"));
		valuePaint.setColor(Color.parseColor("#646464"));
		linePaint.setColor(getContext().getResources().getColor(paintColor));
		circlePaint.setColor(getContext().getResources().getColor(paintColor));
		if (!datas.isEmpty()) {
			calYMaxMin(getMaxYPoint());
		}
		calcAreas();//根据尺寸,设置四个边界区域(RectF)
		refrshBetween();
		calcDataXY();
		calcMaxOffset();

		offsetX = -maxOffsetX;
		invalidate();
	}

	/**
	 * Returns clones, so the widening that calYMaxMin applies does not change the values of the
	 * data points.
	 */
	public List<PointUtil> getMaxYPoint() {
		List<PointUtil> list=new ArrayList<>();
		// Reads element 0, so setData calls it only with points. On ties the earliest point keeps the min
		// or max, because only a strict comparison replaces it.
		PointUtil pointMin=datas.get(0).clone();
		PointUtil pointMax=datas.get(0).clone();
		for(int i=1;i<datas.size();i++){
			if(pointMin.getValue()>datas.get(i).getValue()){
				pointMin=datas.get(i).clone();
			}else if(pointMax.getValue()<datas.get(i).getValue()){
				pointMax=datas.get(i).clone();
			}
		}
		list.add(pointMin);
		list.add(pointMax);
		return list;
	}

	/**
	 * 计算Y轴的最大值和最小值
	 */
	private void calYMaxMin(List<PointUtil> pointMinMax) {
		//最小值,最大值
		PointUtil pointMin=pointMinMax.get(0);
		PointUtil pointMax=pointMinMax.get(1);

		float dex = Math.abs(pointMax.getValue() - pointMin.getValue());

		// With equal values the range becomes ±5; all values 50 give 45..55.
		if (dex == 0) {
			pointMax.setValue(pointMax.getValue() + 5.0f);
			maxY = pointMax;

			pointMin.setValue(pointMin.getValue() - 5.0f);
			// The lower bound is floored at zero; values 3 and 10 give dex 7, so the range becomes
			// 0..17 rather than -4..17.
			if (pointMin.getValue() < 0) {
				pointMin.setValue(0);
			}
			minY = pointMin;

		} else {
			//比如最小值是40,最大值是60,则dex是60-40=20,那最后的会是
			//40-20=20  60+20=80
			pointMax.setValue(pointMax.getValue() + dex);
			maxY = pointMax;

			pointMin.setValue(pointMin.getValue() - dex);
			if (pointMin.getValue() < 0) {
				pointMin.setValue(0);
			}
			minY = pointMin;
		}
	}

	private void calcAreas() {
		// 缩进值
		textWidth = textPaint.measureText("10-21");
		textHeight = Utili.getTextHeight(textPaint);

		//尺寸内的有效区域
		validArea = new RectF(getPaddingLeft() + basePadding, getPaddingTop() + basePadding * 2,
				getMeasuredWidth() - getPaddingRight(),getMeasuredHeight() - getPaddingBottom());

		//X轴的区域,位于有效区域底部
		xArea = new RectF(validArea.left, validArea.bottom - textHeight - basePadding * 5, validArea.right
				- basePadding * 2, validArea.bottom);

		//Y轴的区域 左上角是(padding,padding)  下边到X轴的顶部
		yArea = new RectF(validArea.left, validArea.top, validArea.left + textWidth + basePadding, xArea.top);

		//内容区,左上角是(padding,padding) 下边到X轴的顶部
		contentArea = new RectF(yArea.left, yArea.top, xArea.right, xArea.top);
	}
	/**
	 * 重新计算X轴的步长和Y轴的范围值
	 */
	public void refrshBetween() {
		if (datas.isEmpty()) {
			return;
		}
		//如果超过7条数据,就压缩
		maxRealBetween = (contentArea.width() - radius * 2) / 6;//特殊数值
		realBetween = maxRealBetween;
		maxOffsetX = 0;
		// For example, 13 points in that width give 600/12 = 50 and maxScale 2. With seven or
		// fewer points this value is not reassigned, and zoom is blocked later anyway.
		if (datas.size() > 7) {
			//总宽度/(长度-1)
			minRealBetween = (contentArea.width() - radius * 2) / (datas.size() - 1);
		}
		//y轴的实际值高度
        realHeight = yArea.height() - textHeight;
		maxScale = maxRealBetween / minRealBetween;

	}

	/**
	 * 设置每个点的XY坐标
	 */
	private void calcDataXY() {
		// The x slot comes from each point's getPositon(), not from its index in the list.
		if (datas == null || datas.isEmpty()) {
			return;
		}

		for (int i = 0; i < datas.size(); i++) {
			PointUtil point = datas.get(i);
			point.setXY(new PointF(
					getXCalAxle(datas.get(i).getPositon()),
					getYCalAxle(datas.get(i).getValue())));
		}
	}

	/**
	 * 计算最大滚动距离
	 */
	public void calcMaxOffset() {
		// The overflow is how far the last point, plus one diameter, reaches past the content's
		// right edge; 13 points at spacing 100 with left 10 and width 606 give 1210-606-10+6 =
		// 600.
		maxOffsetX = getXCalAxle(datas.size() - 1) - contentArea.width() - contentArea.left + radius * 2;
		maxOffsetX = maxOffsetX < 0 ? 0 : maxOffsetX;
		Log.i("maxOffsetX", "maxOffsetX:" + maxOffsetX);
	}

	/** 无触摸状态 **/
	private static final int NONE = 0;
	/** 单指滑动状态 **/
	private static final int MOVE = 1;
	/** 双指缩放状态 **/
	private static final int ZOOM = 2;

	private int mode = 0;//初始状态

	private double beforeLength = 0;
	private double afterLength = 0;

	/**
	 * 获取两个按点之间中线的X轴坐标
	 * 
	 * @param event
	 * @return
	 */
	private double getMiddleX(MotionEvent event) {
		// Finger midpoint with the scroll and left inset removed, so it is in unscrolled content
		// coordinates; zoom uses it as its anchor.
		return (event.getX(0) + event.getX(1)) / 2 - offsetX - contentArea.left;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (datas == null || datas.isEmpty()) {
			return;
		}
		canvas.save();
		// x labels scroll with the data but are clipped to the x strip; the +1 keeps the bottom
		// pixel row.
		canvas.clipRect(xArea.left, xArea.top, xArea.right, xArea.bottom + 1);
		canvas.translate(offsetX, 0);
		drawXAxle(canvas);
		canvas.restore();
		// 只在内容区内绘制数据
		canvas.save();

		// Data is clipped to the content area, so points scrolled out of view are not drawn.
		canvas.clipRect(contentArea.left, contentArea.top, contentArea.right, contentArea.bottom);
		canvas.translate(offsetX, 0);
		drawData(canvas);
		canvas.restore();
		Log.i("onDraw", "offsetX:" + offsetX);

	}

	/**
	 * 画第二层的数据值
	 * 
	 * @param canvas
	 */
	private void drawData(Canvas canvas) {
		if (datas==null||datas.isEmpty()) {
			return;
		}
		// The resource is resolved on every draw, so a bgColor passed to setData takes effect on
		// the next frame.
		bgPaint.setColor(getResources().getColor(bgColor));
		drawLineAndShade(canvas);
		for (int i = 0; i < datas.size(); i++) {
			float x=datas.get(i).getXY().x;
			float y=datas.get(i).getXY().y;
			// radius不能让两边的圆圈画出界
			if(i==0){
				x=x+radius+ (1 * Resources.getSystem().getDisplayMetrics().density);
			}
			//空心
			canvas.drawCircle(x, y, radius-2, circlePaint);//外圆
			//实心
			canvas.drawCircle(x, y, radius / 2, innerCirclePaint);//内圆
		}
		drawValueText(canvas);//画上面的数字
		// Leaves textPaint right-aligned after drawing; drawXAxle sets the alignment again for
		// each label before drawing it.
		textPaint.setTextAlign(Paint.Align.RIGHT);
	}

	/**
	 * 绘制数值
	 * @param canvas
	 */
	public void drawValueText(Canvas canvas) {
		// Each label sits 10sp above its point. When there are more than seven points, the end
		// labels are aligned inward so they stay inside the clip.
		for (int i = 0; i < datas.size(); i++) {
			String text = datas.get(i).getValueStr();
			if(i==0){
				//如果是第一个点,超过7个点时左对齐
				valuePaint.setTextAlign(datas.size()<= TE_SHU_POINT? Paint.Align.CENTER: Paint.Align.LEFT);
			}else if(i==(datas.size()-1)){
				//最后一个点,不超过7个点居中,否则右对齐
				valuePaint.setTextAlign(datas.size()<= TE_SHU_POINT? Paint.Align.CENTER: Paint.Align.RIGHT);
			}else {
				valuePaint.setTextAlign(Paint.Align.CENTER);
			}
			//参数1：文本
			//参数二参数3：X轴和Y轴的起始点
			canvas.drawText(text, datas.get(i).getXY().x, datas.get(i).getXY().y-Utili.size2sp(10, getContext()), valuePaint);
		}
	}
	// 绘制线和阴影
	public void drawLineAndShade(Canvas canvas) {
		// One path serves as both the stroked line and the filled shade; it is stroked before the
		// drop to the bottom is added, so only the data line gets an outline.
		path.reset();
		for (int i = 0; i < datas.size(); i++) {
			// 数据的X点和Y点
			if (i == 0) {
				//移动到起点,不画线
				path.moveTo(datas.get(i).getXY().x+radius, datas.get(i).getXY().y);
			}else {
				if (!curveTag) {
					//直线连接点
					path.lineTo(datas.get(i).getXY().x, datas.get(i).getXY().y);
				}else {
					PointUtil previous = datas.get(i-1);
					// Both control points sit at the midpoint x. The first control y moves from
					// the content bottom toward the previous point by previous.getPercent(); with
					// bottom 300, previous y 100 and percent 0.5 it is 200.
					path.cubicTo( (previous.getXY().x + datas.get(i).getXY().x) / 2, contentArea.bottom - (contentArea.bottom - previous.getXY().y) * previous.getPercent(),
							(previous.getXY().x + datas.get(i).getXY().x) / 2, datas.get(i).getXY().y, datas.get(i).getXY().x, datas.get(i).getXY().y);
				}
			}
		}

		//画线
		canvas.drawPath(path, circlePaint);
		//最后一个点到底部
		path.lineTo(datas.get(datas.size() - 1).getXY().x, contentArea.bottom);
		//第一个到底部
		path.lineTo(datas.get(0).getXY().x, contentArea.bottom);
		// Closing the path along the bottom lets the shade fill the region under the line.
		path.close();

		// The shader spans the content area's height, so it is rebuilt on each draw to follow the
		// current layout.
		shadePaint.setShader(buildPaintColor());//设置上下渐变阴影效果
		canvas.drawPath(path, shadePaint);//画阴影
		path.reset();
	}

	private LinearGradient buildPaintColor() {
		int[] colors=new int[2];

		colors[0]=getContext().getResources().getColor(R.color.trend_color_bg);
		colors[1]=getContext().getResources().getColor(R.color.trend_color_bg);

		if(paintColor!=0){
			colors[0]=getContext().getResources().getColor(R.color.trend_color_bg);
			colors[1]=getContext().getResources().getColor(R.color.trend_color_bg);
		}
		//阴影的渐变
			return new LinearGradient(contentArea.left, contentArea.top, contentArea.left, contentArea.bottom,
					colors, null, Shader.TileMode.CLAMP);
	}

	/** 绘制X轴的每个标记点 **/
	float lastXRight = 0;

	private void drawXAxle(Canvas canvas) {
		// Reset on each draw, so it reflects only the last labeled point of this pass.
		lastXRight = 0;
		for (int i = 0; i < datas.size(); i++) {
			String text = datas.get(i).getxText();

			// Points with no x text get no label, and they do not update lastXRight.
			if (TextUtils.isEmpty(text)) {
				continue;
			}

			float left ;
			// left is an estimate of the label's left edge for its alignment; the text itself is
			// always drawn at the point's x.
			if(i==0){
				//如果是第一个点,超过7个点时左对齐
				textPaint.setTextAlign(datas.size()<= TE_SHU_POINT? Paint.Align.CENTER: Paint.Align.LEFT);
				left = datas.get(i).getXY().x;
			}else if(i==(datas.size()-1)){
				//最后一个点,不超过7个点居中,否则右对齐
				textPaint.setTextAlign(datas.size()<= TE_SHU_POINT? Paint.Align.CENTER: Paint.Align.RIGHT);
				left=datas.get(i).getXY().x-textWidth;
			}else {
				textPaint.setTextAlign(Paint.Align.CENTER);
				left = datas.get(i).getXY().x - textWidth / 2;
			}
			//参数1：文本
			//参数二参数3：X轴和Y轴的起始点
			canvas.drawText(text, datas.get(i).getXY().x, xArea.bottom-basePadding*2, textPaint);

			//保存最后的X坐标右边值(有偏移距离)
			lastXRight = left + (textWidth * 2);
		}
	}

	/** 得到实际坐标值 **/
	public float getYCalAxle(float y) {
		// Linear map from value to pixel; with max 80, min 20, value 50, realHeight 200, top 10
		// and textHeight 20, the result is 10+10+200*0.5 = 120.
		float yValue = yArea.top + textHeight/2+realHeight
				//计算实际占比比如总的范围值由20上升30，现在是25的位置，算出来百分比再转换成实际的坐标值
				* ((maxY.getValue() - y) / (maxY.getValue() - minY.getValue()));
		// The y is capped at the x strip's top minus radius and 1 dp, so low points keep their
		// circle above the labels.
		return yValue>=xArea.top-radius- (1 * Resources.getSystem().getDisplayMetrics().density)?xArea.top-radius- (1 * Resources.getSystem().getDisplayMetrics().density):yValue;
	}

	/** 得到实际坐标值(居中) **/
	public float getXCalAxle(int x) {

	    //如果不超过7条数据,就居中显示
	    if(datas.size() <= TE_SHU_POINT){
             // For up to seven points the group is centered using maxRealBetween; width 606,
             // radius 3 and three points give left+(600-200)/2+100x.
             return contentArea.left + (contentArea.width() -radius * 2- maxRealBetween * (datas.size() - 1)) / 2 +(realBetween * x);
        }else {
            // Beyond seven points they start at the content's left edge with the current zoom
            // spacing, and the excess becomes scroll range.
            return contentArea.left + (realBetween * x);
        }
	}

	//多点触控
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//如果控件中的数据是空的,就回收手势监听
		if (datas == null || datas.isEmpty()) {
			recycleVelocityTracker();
			return false;
		}

		Log.i("MotionEvent", "" + event.getActionMasked());
		Log.i("MotionEvent", "offsetX---->" + offsetX);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			//开始滚动了

			if (event.getPointerCount() == 1) {
				//开始移动
				mode = MOVE;
				firstX=(lastX = event.getX());
				firstY=(lastY = event.getY());
				//手指开始滑动,就停止Scroller动画
				scroller.abortAnimation();
				//初始化手势监听
				initOrResetVelocityTracker();
				velocityTracker.addMovement(event);
				super.onTouchEvent(event);
			}
			// Returning true claims the gesture, so the view receives the later move and up
			// events.
			return true;
		case MotionEvent.ACTION_UP://手指抬起
		case MotionEvent.ACTION_CANCEL:
			if(mode==MOVE){
				// A release within 20 px of the start in both axes counts as a tap, which is only
				// logged.
				if(Math.abs(event.getX()-firstX)<20&&Math.abs(event.getY()-firstY)<20) {
					Log.i("点击", "点击 +　event.getX() -offset " + (event.getX() - offsetX));
				}
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				velocityTracker.clear();
				//赋上一次点击point
				lastX = event.getX();
				lastY=event.getY();
			}
			mode = NONE;
			break;
		// Picks the lowest remaining pointer id; if that is the one lifting, it takes the id at
		// the next index. lastX/lastY move to that pointer so the next delta does not jump.
		case MotionEvent.ACTION_POINTER_UP:// 非最后一个手指抬起时触发
			if(mode==MOVE){
				int index1 = 0 ;
				int cancelId1 = event.getPointerId(index1);
				for (int j = 0; j < event.getPointerCount(); j++) {
					if(event.getPointerId(j)<=cancelId1){
						cancelId1 = event.getPointerId(j);
					}
				}
				if(event.getPointerId(event.getActionIndex())==cancelId1) {
					cancelId1 = event.getPointerId(event.getActionIndex() + 1);
				}
				final float xNew = event.getX(event.findPointerIndex(cancelId1));
				final float yNew = event.getY(event.findPointerIndex(cancelId1));
				lastX = xNew;
				lastY=yNew;
			}
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:// 第二手指按下时候触发，需要算出两指间距离
			// Zoom starts only with exactly two fingers and more than three points; the current
			// finger distance becomes the baseline.
			if (event.getPointerCount() == 2&&datas.size()>3) {
				mode = ZOOM;
				beforeLength = getDistance(event);
				Log.i("ACTION_POINTER_DOWN", "获取初始两点的距离");
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动处理  mode决定哪个有效
			if (mode == ZOOM) {
				afterLength = getDistance(event);

				// Changes under 10 dp are ignored without updating the baseline, so small moves
				// add up until they pass the threshold.
				if (Math.abs(afterLength - beforeLength) < ZOOM_MIN_DISTANCE * getResources().getDisplayMetrics().density) {
					break;
				}

				if(datas.size()<=TE_SHU_POINT){
					break;
				}

				float scale = (float) (afterLength / beforeLength);// 得出缩放比例
				//缩小的话
				if (scale < 1) {
					scale = MIN_SCALE;
				} else {
					scale = MAX_SCALE;
				}

				// Growth stops once the spacing reaches minRealBetween*maxScale, which equals
				// maxRealBetween; the baseline is still updated.
				if (realBetween >= minRealBetween * maxScale&&scale>1) {
					beforeLength = afterLength;
					break;
				}

				// For example 100*0.95 = 95, which is then clamped into
				// minRealBetween..maxRealBetween, such as 50..100.
				realBetween = scale * realBetween;

				realBetween = realBetween <= minRealBetween ? minRealBetween: realBetween;// 设置最小范围

				realBetween = realBetween >= maxRealBetween ? maxRealBetween : realBetween;// 设置最大范围

				// Both read the new realBetween, so they must run after it changes and before the
				// redraw.
				calcMaxOffset();// 当布局长度变化时，需要从新计算偏移量
				calcDataXY();
				// Keeps the content under the finger midpoint in place: a point at m moves to
				// scale*m, so the offset shifts by (scale-1)*m; m=400 and scale 1.05 give 20 px.
				double scaleOrientation = scale * getMiddleX(event) - getMiddleX(event);
				offsetX = (float) (offsetX - scaleOrientation);

				// Limits offsetX to -maxOffsetX..0 with the new maxOffsetX.
				offsetX = offsetX > 0 ? 0 : offsetX;
				offsetX = Math.abs(offsetX) >= Math.abs(maxOffsetX) ? -maxOffsetX : offsetX;

				invalidate();// 绘制图表
				beforeLength = afterLength;
			} else if (mode == MOVE) {
				// lastX/lastY are updated even when the delta is treated as jitter, so any
				// movement under 1.5 px is dropped.
				orientationX = event.getX() - lastX;// X轴移动的方向和距离
				orientationY = event.getY() - lastY;// Y轴移动的方向和距离

				lastX = event.getX();
				lastY = event.getY();
				Log.i("ACTION_MOVE", "orientationX---->" + orientationX + " ,orientationY--->" + orientationY);
				orientationX=Math.abs(orientationX)<1.5?0:orientationX;

				orientationY=Math.abs(orientationY)<1.5?0:orientationY;

				onScrollX(orientationX,orientationY );
				velocityTracker.addMovement(event);
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	float orientationX;
	float orientationY;
	/**
	 * 两点的距离
	 */
	private double getDistance(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 初始化
	 */
	private void initOrResetVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}

	}

	/**
	 * 回收
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private Path path = new Path();
	//滚动动画
	private Scroller scroller;
	/**
	 * Scrolling is ignored during zoom. The offset is limited to -maxOffsetX..0; with max 600,
	 * -590 plus -20 becomes -600.
	 */
	private void onScrollX(float distanceX,float distanceY) {
		if (mode==ZOOM){
			return;
		}
		//x轴的偏移量
		offsetX += distanceX;
		//判断x轴是否移到到尽头
		offsetX = offsetX > 0 ? 0 : Math.abs(offsetX) > maxOffsetX ? -maxOffsetX: offsetX;
		invalidate();
	}
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame feeds the change since lastX into onScrollX; lastX
		// is shared with the drag code.
		if(scroller.computeScrollOffset()){
			//当前的x - 上次的x距离
			//当前的y - 上次的y距离
			onScrollX(scroller.getCurrX() - lastX,scroller.getCurrY() - lastY);
			lastX = scroller.getCurrX();
			lastY = scroller.getCurrY();
			postInvalidate();
		}
	}
}
