/*
 * Scales pixel sizes and margins designed for a reference screen to the current device. The
 * constructor reads the display metrics once and fixes separate width and height ratios. Each
 * ...ByPix method then multiplies the given sizes by those ratios and writes them into the view's
 * existing layout params. changePixWidth and changePixHeight apply the same ratios to single
 * values. An instance keeps the metrics from its construction, so a display change needs a new
 * instance.
 */
package com.wellador.cyvideo.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ScreenManagerPix {

	private Context mContext;
	private float WIDTH_RATE;
	private float HEIGHT_RATE;
	/**
	 * Reference size in pixels at density 1.5; the constructor converts it to the current density
	 * before any ratio is taken.
	 */
	private int STANDARD_WITH = 480;
	private int STANDARD_HEIGTH = 854;
	/**
	 * Holds 1.5 while the reference size is converted, then is overwritten with a density-based
	 * factor.
	 */
	private float CHANGE_RATE = 1.5f;
	private double DENSITY_RATIO;
	public static final double STANDARD_DENSITY = 160.0;
	public double CURRENT_DENSITY;


	/**
	 * Example on a 720x1280 screen with density 2.0 (densityDpi 320): the reference width becomes
	 * 480/1.5*2 = 640 and the height 854/1.5*2, truncated to 1138. That gives WIDTH_RATE = 720/640
	 * = 1.125 and HEIGHT_RATE of about 1.125. DENSITY_RATIO = 160/320 = 0.5 and CHANGE_RATE =
	 * 320*1.5/160 = 3.0.
	 */
	public ScreenManagerPix(Context ctx)
	{
		mContext = ctx;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		CURRENT_DENSITY = dm.densityDpi;

		// CHANGE_RATE must still be 1.5 here; it is reassigned only at the end, and moving that
		// line up would change both reference sizes.
		STANDARD_WITH = (int) (STANDARD_WITH / CHANGE_RATE * dm.density);
		STANDARD_HEIGTH = (int) (STANDARD_HEIGTH / CHANGE_RATE * dm.density);

		WIDTH_RATE = (float)dm.widthPixels*1f/STANDARD_WITH;
		HEIGHT_RATE = (float)dm.heightPixels*1f/STANDARD_HEIGTH;
		DENSITY_RATIO = STANDARD_DENSITY/CURRENT_DENSITY;
		CHANGE_RATE = (float) (CURRENT_DENSITY*CHANGE_RATE/STANDARD_DENSITY);

	}

	/**
	 * 按照像素调整LinearLayout.LayoutParams,注意参数须为像素值
	 */
	public void LinearLayoutParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Throws ClassCastException unless the view's params are LinearLayout.LayoutParams, and
		// edits them in place without calling setLayoutParams. Arguments come as width, height,
		// top, left, right, bottom, and a 0 or -1 leaves that field untouched. Width and
		// horizontal margins scale by WIDTH_RATE, height and vertical margins by HEIGHT_RATE,
		// truncated toward zero, e.g. width 100 at 1.125 gives 112.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * 按照像素调整RelativeLayout.LayoutParams,注意参数须为像素值
	 */
	public void RelativeLayoutParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Same rules as LinearLayoutParamsByPix; the view must carry RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * 按照像素调整FrameLayout.LayoutParams,注意参数须为像素值
	 */
	public void FragmentLayoutParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Same rules as LinearLayoutParamsByPix; the view must carry FrameLayout.LayoutParams.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * 按照像素调整GridLayout.LayoutParams,注意参数须为像素值
	 */
	public void GridLayoutParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Same rules as LinearLayoutParamsByPix; the view must carry GridLayout.LayoutParams.
		GridLayout.LayoutParams lp = (GridLayout.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * 按照像素调整TableLayout.LayoutParams,注意参数须为像素值
	 */
	public void TableLayoutParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Same rules as LinearLayoutParamsByPix; the view must carry TableLayout.LayoutParams.
		TableLayout.LayoutParams lp = (TableLayout.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * 按照像素调整TableRow.LayoutParams,注意参数须为像素值
	 */
	public void TableRowParamsByPix(View view, int with, int height, int top, int left, int right, int bottom)
	{
		// Same rules as LinearLayoutParamsByPix; the view must carry TableRow.LayoutParams.
		TableRow.LayoutParams lp = (TableRow.LayoutParams) view.getLayoutParams();
		if (with!=0 && with!=-1)
		{
			lp.width = (int) (with*WIDTH_RATE);
		}
		if (height!=0 && height!=-1)
		{
			lp.height = (int) (height*HEIGHT_RATE);
		}
		if (top!=0 && top!=-1)
		{
			lp.topMargin = (int) (top*HEIGHT_RATE);
		}
		if (bottom!=0 && bottom!=-1)
		{
			lp.bottomMargin = (int) (bottom*HEIGHT_RATE);
		}
		if (left!=0 && left!=-1)
		{
			lp.leftMargin = (int) (left*WIDTH_RATE);
		}
		if (right!=0 && right!=-1)
		{
			lp.rightMargin = (int) (right*WIDTH_RATE);
		}
	}

	/**
	 * Truncates toward zero: at WIDTH_RATE 1.125, 200 px gives 225 and 201 px gives 226 (from
	 * 226.125).
	 */
	public int changePixWidth(float px)
	{
		return (int) (px*WIDTH_RATE);
	}

	/**
	 * Uses the height ratio, so vertical sizes should go through here rather than changePixWidth.
	 */
	public int changePixHeight(float px)
	{
		return (int) (px*HEIGHT_RATE);
	}
}
