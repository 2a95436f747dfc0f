// Small working replacement for the SlidingMenu view (com.jeremyfeinstein.slidingmenu.lib), which is not
// served. It is a FrameLayout holding the content, the behind (left) menu and an optional secondary (right)
// menu. The menus lie over the content, leaving the behind offset of the content uncovered, and are hidden
// until shown: showMenu() shows the left menu in LEFT mode and the right menu in RIGHT mode (the left one if
// no right menu is set). A tap on the content left uncovered beside an open menu closes the menu. There is
// no drag gesture and no animation; the shadow, fade and scroll-scale settings are kept but draw nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View mContent;
    private View mMenu;
    private View mSecondaryMenu;
    private int mMode = LEFT;
    private int mBehindOffset;
    private boolean mSlidingEnabled = true;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private float mFadeDegree;
    private float mBehindScrollScale;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(view, 0);
    }

    public View getContent() {
        return mContent;
    }

    public void setMenu(View view) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = view;
        view.setVisibility(View.GONE);
        addView(view, mContent != null ? 1 : 0, menuParams(Gravity.LEFT));
    }

    public View getMenu() {
        return mMenu;
    }

    public void setSecondaryMenu(int layoutResId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    public void setSecondaryMenu(View view) {
        if (mSecondaryMenu != null) {
            removeView(mSecondaryMenu);
        }
        mSecondaryMenu = view;
        view.setVisibility(View.GONE);
        addView(view, menuParams(Gravity.RIGHT));
    }

    public View getSecondaryMenu() {
        return mSecondaryMenu;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** The width of content left uncovered beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        if (mMenu != null) {
            mMenu.setLayoutParams(menuParams(Gravity.LEFT));
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setLayoutParams(menuParams(Gravity.RIGHT));
        }
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        View menu = (mMode == RIGHT && mSecondaryMenu != null) ? mSecondaryMenu : mMenu;
        show(menu);
    }

    public void showSecondaryMenu() {
        show(mSecondaryMenu);
    }

    public void showContent() {
        show(null);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return isShown(mMenu) || isShown(mSecondaryMenu);
    }

    private void show(View menu) {
        if (mMenu != null) {
            mMenu.setVisibility(mMenu == menu ? View.VISIBLE : View.GONE);
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setVisibility(mSecondaryMenu == menu ? View.VISIBLE : View.GONE);
        }
    }

    /** Touches beside an open menu go to no view of the content: their tap closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isBesideOpenMenu(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isBesideOpenMenu(event)) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }

    private boolean isBesideOpenMenu(MotionEvent event) {
        View menu = isShown(mMenu) ? mMenu : isShown(mSecondaryMenu) ? mSecondaryMenu : null;
        return menu != null && (event.getX() < menu.getLeft() || event.getX() >= menu.getRight());
    }

    private static boolean isShown(View menu) {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    private LayoutParams menuParams(int gravity) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        if (gravity == Gravity.LEFT) {
            params.rightMargin = mBehindOffset;
        } else {
            params.leftMargin = mBehindOffset;
        }
        return params;
    }
}
