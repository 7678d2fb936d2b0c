package com.wellador.cyvideo.config;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Screen adaptation helper.
 * Scales sizes designed for a 480x854 reference screen to the current device.
 */
public class ScreenMannage{
	/**
	 * Every "Dip" and layout scaler also multiplies by this factor, so on a 480-wide screen a
	 * reference value of 100 becomes 150 pixels. The "Pix" scalers leave it out.
	 */
	private float CHANGE_RATE = 1.5f;			//fixed scale applied on top of the screen ratio
	/**
	 * A 720-pixel short side gives 720/480 = 1.5.
	 */
	private float WIDTH_RATE;					//short side of the device / short side of the reference screen
	/**
	 * A 1280-pixel long side gives 1280/854 ≈ 1.499.
	 */
	private float HEIGHT_RATE;					//long side of the device / long side of the reference screen
	/**
	 * On a 320 dpi device this is 160/320 = 0.5, which shrinks text sizes from setTextSize.
	 */
	private double DENSITY_RATIO;				//reference density / current density
	public static final int STANDARD_WITH =480;		//short side of the reference screen
	public static final int STANDARD_HEIGTH = 854;	//long side of the reference screen
	public double CURRENT_DENSITY;				//density dpi of the current device
	public final static double STANDARD_DENSITY = 160;	//reference density dpi

	/**
	 * Constructor
	 * @param context	context
	 */
	public ScreenMannage(Context context) 
	{
		// The ratios are computed once here. They compare short side with short side and long side
		// with long side, so rotating the device does not change them.
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int width;	
		int heigth;
		if(metric.widthPixels>metric.heightPixels)
		{
			width =metric.widthPixels;
			heigth = metric.heightPixels;
		}
		else
		{
			width = metric.widthPixels;
			heigth = metric.heightPixels;
		}
		int maxSideStandardScreen = STANDARD_HEIGTH;
		int minSideStandardScreen = STANDARD_WITH;
		//compare by short and long side so landscape mode gives the same ratios
		int minSideCurrentScreen;
		if(width>heigth)
			minSideCurrentScreen = heigth;
		else
			minSideCurrentScreen = width;
		int maxSideCurrentScreen;
		if(width>heigth)
			maxSideCurrentScreen = width;
		else
			maxSideCurrentScreen = heigth;
		// The 1.0f forces float division. Integer division would cut 720/480 down to 1.
		WIDTH_RATE = minSideCurrentScreen*1.0f/minSideStandardScreen;
		HEIGHT_RATE = maxSideCurrentScreen*1.0f/maxSideStandardScreen;
		CURRENT_DENSITY = metric.densityDpi;
		// A densityDpi of 480 gives 160/480 ≈ 0.333.
		DENSITY_RATIO = STANDARD_DENSITY/CURRENT_DENSITY;
	}
	/**
	 * Returns the size of the display in pixels
	 * @param context
	 * @return
	 */
	public static Rect GetDisplaySize(Context context)
	{
		// Unlike the ratios, this rectangle follows the current orientation, so width and height
		// swap in landscape.
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, metric.widthPixels, metric.heightPixels);
	}

	/**
	 * Adapts a view inside a LinearLayout
	 * @param view		the view
	 * @param width		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void LinearLayoutParams(View view,float width,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{	
		// The view must already have params of exactly this type. Params that are missing or of
		// another type fail here.
		LinearLayout.LayoutParams view_params = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
		// A value of zero means "leave unchanged", so zero cannot be written through these
		// methods. Negative constants are scaled too: MATCH_PARENT (-1) times 1.5 times 1.5 is
		// -2.25, which truncates to -2.
		if(width!=0)
		{
			// The cast truncates toward zero: 33 * 1.5 * 1.5 = 74.25 becomes 74.
			view_params.width = (int)(CHANGE_RATE*width*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		// Vertical sizes use HEIGHT_RATE and horizontal sizes use WIDTH_RATE.
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Adapts a view inside a RelativeLayout
	 * @param view		the view
	 * @param wight		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void RelativeLayoutParams(View view,float wight,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{
		// Same rules as LinearLayoutParams. The view's params must be RelativeLayout params.
		RelativeLayout.LayoutParams view_params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
		if(wight!=0)
		{
			view_params.width = (int)(CHANGE_RATE*wight*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Adapts a view inside a FrameLayout
	 * @param view		the view
	 * @param wight		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void FragmentLayoutParams(View view,float wight,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{
		// Same rules, applied to FrameLayout params.
		FrameLayout.LayoutParams view_params = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
		if(wight!=0)
		{
			view_params.width = (int)(CHANGE_RATE*wight*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Adapts a view inside a GridLayout
	 * @param view		the view
	 * @param wight		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void GridLayoutParams(View view,float wight,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{
		// Same rules, applied to GridLayout params.
		GridLayout.LayoutParams view_params = (android.widget.GridLayout.LayoutParams) view.getLayoutParams();
		if(wight!=0)
		{
			view_params.width = (int)(CHANGE_RATE*wight*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Adapts a view inside a TableLayout
	 * @param view		the view
	 * @param wight		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void TableLayoutParams(View view,float wight,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{
		// Same rules, applied to TableLayout params.
		TableLayout.LayoutParams view_params = (android.widget.TableLayout.LayoutParams) view.getLayoutParams();
		if(wight!=0)
		{
			view_params.width = (int)(CHANGE_RATE*wight*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Adapts a view inside a TableRow
	 * @param view		the view
	 * @param wight		reference width
	 * @param hight		reference height
	 * @param topMargin	top margin
	 * @param leftMargin 	left margin
	 * @param rightMargin	right margin
	 * @param bottomMargin	bottom margin
	 */
	public void TableRowParams(View view,float wight,float hight,float topMargin,float leftMargin,float rightMargin,float bottomMargin)
	{
		// Same rules, applied to TableRow params.
		TableRow.LayoutParams view_params = (android.widget.TableRow.LayoutParams) view.getLayoutParams();
		if(wight!=0)
		{
			view_params.width = (int)(CHANGE_RATE*wight*WIDTH_RATE);
		}
		if(hight!=0)
		{
			view_params.height = (int)(CHANGE_RATE*hight*HEIGHT_RATE);
		}
		if(topMargin!=0)
		{
			view_params.topMargin = (int)(CHANGE_RATE*topMargin*HEIGHT_RATE);
		}
		if(bottomMargin!=0)
		{
			view_params.bottomMargin = (int)(CHANGE_RATE*bottomMargin*HEIGHT_RATE);
		}
		if(leftMargin!=0)
		{
			view_params.leftMargin = (int)(CHANGE_RATE*leftMargin*WIDTH_RATE);
		}
		if(rightMargin!=0)
		{
			view_params.rightMargin = (int)(CHANGE_RATE*rightMargin*WIDTH_RATE);
		}
	}

	/**
	 * Gives the same result as changeDipHeight.
	 */
	public int changeParams(float old)
	{

		return (int)(CHANGE_RATE*old*HEIGHT_RATE);
	}

	/**
	 * Scales a length by the width ratio
	 * @param old	reference length
	 * @return		length on the current device
	 */
	public int changeDipWidth(float old)
	{
		return (int)(CHANGE_RATE*old*WIDTH_RATE);
	}
	/**
	 * Scales a pixel length by the width ratio only
	 * @param old	reference length
	 * @return		length on the current device
	 */
	public int changePixWidth(float old)
	{
		// Without CHANGE_RATE, 100 on a 720-pixel short side gives 150.
		return (int)(WIDTH_RATE*old);
	}

	/**
	 * Scales a length by the height ratio
	 * @param old	reference length
	 * @return		length on the current device
	 */
	public int changeDipHeight(float old)
	{
		return (int)(CHANGE_RATE*old*HEIGHT_RATE);
	}
	/**
	 * Scales a pixel length by the height ratio only
	 * @param old	reference length
	 * @return		length on the current device
	 */
	public int changePixHeight(float old)
	{
		return (int)(HEIGHT_RATE*old);
	}

	/**
	 * Computes the text size for the current device
	 * @param defaultDp
	 * @return
	 */
	public int setTextSize(int defaultDp)
	{
		// At 1280x720 and 320 dpi, 16 gives 16 * 1.499 * 0.5 ≈ 11.99, which truncates to 11.
		return (int)(defaultDp*HEIGHT_RATE*DENSITY_RATIO);
	}

	/**
	 * Computes a width that keeps the reference aspect ratio,
	 * based on the scaled height
	 * @param width		reference width
	 * @param height	reference height
	 * @return		width on the current device
	 */
	public int changeDipWidthProportional(float width,float height)
	{

		// With width 200, height 100 and HEIGHT_RATE 1.5, scaledHeight is 225 and the result is
		// 200 * 225 / 100 = 450. A height of 0 gives 0/0 = NaN, which casts to 0.
		float scaledHeight = CHANGE_RATE*height*HEIGHT_RATE;
		return (int)(width*scaledHeight/height);
	}
	/**
	 * Computes a height that keeps the reference aspect ratio,
	 * based on the scaled width
	 * @param width		reference width
	 * @param height	reference height
	 * @return		height on the current device
	 */
	public int changeDipHeightProportional(float width,float height)
	{

		// With width 200, height 100 and a WIDTH_RATE of 1.5, scaledWidth is 450 and the result is
		// 450 * 100 / 200 = 225. A width of 0 gives NaN, which casts to 0.
		float scaledWidth = CHANGE_RATE*width*WIDTH_RATE;
		return (int)(scaledWidth*height/width);
	}
}
