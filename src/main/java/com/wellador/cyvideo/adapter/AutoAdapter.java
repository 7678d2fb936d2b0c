/*
 * Rescales a view tree laid out in design pixels to the current screen through ScreenManagerPix.
 * adapter starts from one view and reads its parent's layout type. adapterView then hands the view
 * to the method for that parent type, which converts the view's width, height and margins and then
 * its padding. Next it recurses into the view's children, passing the view's own type as theirs.
 * Horizontal values go through changePixWidth and vertical ones through changePixHeight.
 */
package com.wellador.cyvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.wellador.cyvideo.config.ScreenManagerPix;

public class AutoAdapter {

    private Context mCtx;
    private ScreenManagerPix mScreenManager;

    /**
     * One ScreenManagerPix is created here and used for every conversion this instance makes.
     */
    public AutoAdapter(Context ctx) {
        mCtx = ctx;
        mScreenManager = new ScreenManagerPix(mCtx);
    }

    /** 基本视图 **/
    private void adapterView(View view) {
        // Only padding is converted here; size and margins stay as they are. This overload runs
        // only from the catch in adapter, where the parent's layout params class is not known.
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding),
                mScreenManager.changePixHeight(topPadding),
                mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 适配线性布局下直接关联的子视图的margin及padding **/
    @SuppressLint("NewApi")
    private void adapterLinearLayoutFinalView(LinearLayout parent, View view) {
        // 获取布局参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Width and height are passed as read, which includes negative values such as MATCH_PARENT
        // or WRAP_CONTENT. Margins are passed in the order top, left, right, bottom.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;

        // 调整布局
        mScreenManager.LinearLayoutParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        // Start and end padding are read before setPadding changes the view, so the relative pass
        // below converts the original values, not already converted ones.
        int startPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? view.getPaddingStart() : 0;
        int endPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? view.getPaddingEnd() : 0;
        view.setPadding(mScreenManager.changePixWidth(leftPadding),
                mScreenManager.changePixHeight(topPadding),
                mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));

        // From API 17 padding is set again in start/end form, from the values read before
        // setPadding. A horizontal parent converts start and end by width. A vertical one converts
        // all four by height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switch (parent.getOrientation()) {
                case LinearLayout.HORIZONTAL:
                    view.setPaddingRelative(mScreenManager.changePixWidth(startPadding),
                            mScreenManager.changePixHeight(topPadding),
                            mScreenManager.changePixWidth(endPadding),
                            mScreenManager.changePixHeight(bottomPadding));
                    break;
                case LinearLayout.VERTICAL:
                    view.setPaddingRelative(mScreenManager.changePixHeight(startPadding),
                            mScreenManager.changePixHeight(topPadding),
                            mScreenManager.changePixHeight(endPadding),
                            mScreenManager.changePixHeight(bottomPadding));
                default:
                    break;
            }
        }
    }

    /** 适配相对布局下的子视图的margin及padding **/
    private void adapterRelativeLayout(RelativeLayout parent, View view) {
        // 获取布局参数
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Same conversion as the linear case but without the start/end pass: size and margins go
        // through RelativeLayoutParamsByPix, then left/right padding is scaled by width and
        // top/bottom by height.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;

        // 调整布局
        mScreenManager.RelativeLayoutParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding), mScreenManager
                        .changePixHeight(topPadding), mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 适配网格布局下的子视图的margin及padding **/
    private void adapterGridLayout(GridLayout parent, View view) {
        // 获取布局参数
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) view.getLayoutParams();
        // Grid children get the same treatment as relative ones, with the size and margins set
        // through GridLayoutParamsByPix.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;

        // 调整布局
        mScreenManager.GridLayoutParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding), mScreenManager
                        .changePixHeight(topPadding), mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 适配表格布局下的子视图的margin及padding **/
    private void adapterTableLayout(TableLayout parent, View view) {
        // 获取布局参数
        TableLayout.LayoutParams lp = (TableLayout.LayoutParams) view.getLayoutParams();
        // The cast requires the child to carry TableLayout.LayoutParams; a ClassCastException here
        // ends up in the catch of adapter.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;

        // 调整布局
        mScreenManager.TableLayoutParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding), mScreenManager
                        .changePixHeight(topPadding), mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 适配表格行布局下的子视图的margin及padding **/
    private void adapterTableRow(TableRow parent, View view) {
        // 获取布局参数
        TableRow.LayoutParams lp = (TableRow.LayoutParams) view.getLayoutParams();
        // Table rows take the same steps, with TableRowParamsByPix setting size and margins.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;
        // 调整布局
        mScreenManager.TableRowParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding), mScreenManager
                        .changePixHeight(topPadding), mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 适配帧布局下的子视图的margin及padding **/
    private void adapterFrameLayout(FrameLayout parent, View view) {
        // 获取布局参数
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Frame children are resized through FragmentLayoutParamsByPix, then padding is scaled as
        // in the other cases.
        int width = lp.width;
        int height = lp.height;
        int topMargin = lp.topMargin;
        int leftMargin = lp.leftMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;
        // 调整布局
        mScreenManager.FragmentLayoutParamsByPix(view, width, height, topMargin, leftMargin,
                rightMargin, bottomMargin);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        view.setPadding(mScreenManager.changePixWidth(leftPadding), mScreenManager
                        .changePixHeight(topPadding), mScreenManager.changePixWidth(rightPadding),
                mScreenManager.changePixHeight(bottomPadding));
    }

    /** 获取视图类型 **/
    private LayoutType getViewType(View view) {
        // The first matching instanceof test wins, so a subclass of one of these layouts gets that
        // layout's type. Any other view, including a ViewGroup not derived from them, is VIEW, and
        // its children are not visited.
        return (view instanceof LinearLayout) ? LayoutType.LAYOUT_LINEAR
                : ((view instanceof RelativeLayout) ? LayoutType.LAYOUT_RELATIVE
                : ((view instanceof GridLayout) ? LayoutType.LAYOUT_GRID
                : ((view instanceof TableLayout) ? LayoutType.LAYOUT_TABLE
                : ((view instanceof TableRow) ? LayoutType.LAYOUT_TABLEROW
                : ((view instanceof FrameLayout) ? LayoutType.LAYOUT_FRAME
                : LayoutType.VIEW)))));
    }

    /** 适配view的margin及padding等信息 **/
    private void adapterView(View parent, LayoutType parentType, View view) {
        // A parentType of NONE asks for the type to be worked out from parent; any other value is
        // used unchecked for the cast. A parent of type VIEW hits the default, and the view and
        // its subtree are left untouched.
        LayoutType type =
                (LayoutType.NONE == parentType ? getViewType(parent) : parentType);
        switch (type) {
            case LAYOUT_LINEAR:
                adapterLinearLayoutFinalView((LinearLayout) parent, view);
                break;
            case LAYOUT_RELATIVE:
                adapterRelativeLayout((RelativeLayout) parent, view);
                break;
            case LAYOUT_FRAME:
                adapterFrameLayout((FrameLayout) parent, view);
                break;
            case LAYOUT_GRID:
                adapterGridLayout((GridLayout) parent, view);
                break;
            case LAYOUT_TABLE:
                adapterTableLayout((TableLayout) parent, view);
                break;
            case LAYOUT_TABLEROW:
                adapterTableRow((TableRow) parent, view);
                break;
            default:
                return;
        }
        // Children are converted with this view as their parent and its type, so each one uses the
        // params class of the view that holds it. For example, in LinearLayout > RelativeLayout >
        // TextView, the RelativeLayout has linear params converted and the TextView has relative
        // params converted.
        LayoutType viewType = getViewType(view);
        if (viewType != LayoutType.VIEW) {
            ViewGroup viewGroup = (ViewGroup) view;
            int viewCount = viewGroup.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                View v = viewGroup.getChildAt(i);
                if (v != null) {
                    adapterView(viewGroup, viewType, v);
                }
            }
        }
    }

    /** 适配view的margin及padding等信息 **/
    public void adapter(View view) {
        // Call this after the view is attached, because the per-layout methods cast
        // getLayoutParams to the parent's params type. A detached view with a null parent is left
        // unchanged.
        try {
            // The cast throws when the parent is a ViewParent that is not a View, such as the root
            // of a window's hierarchy. Any exception raised anywhere in the recursive pass also
            // lands in the catch.
            View parent = (View) view.getParent();
            if (parent != null) {
                adapterView(parent, getViewType(parent), view);
            }
        } catch (Exception e) {
            // 父容器不是View时，只适配自身padding及子视图
            adapterView(view);
            // In this path the view's own size and margins are not converted; only its padding
            // changes, and then each direct child goes through adapterView, which recurses
            // further.
            LayoutType viewType = getViewType(view);
            if (LayoutType.NONE == viewType || LayoutType.VIEW == viewType)
                return;
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                adapterView(view, viewType, vg.getChildAt(i));
            }
        }
    }

    /**
     * NONE is only an input to adapterView, meaning "look up the parent's type"; getViewType never
     * returns it.
     */
    public enum LayoutType {
        NONE, // 无类型
        LAYOUT_LINEAR, // 线性布局
        LAYOUT_RELATIVE, // 相对布局
        LAYOUT_FRAME,  // 帧布局
        LAYOUT_GRID,  // 网格布局
        LAYOUT_TABLE, // 表格布局
        LAYOUT_TABLEROW,  // 表格行布局
        VIEW // 普通视图
    };

}
