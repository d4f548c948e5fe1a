package com.example.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Android samples' SlidingTabLayout: one tab per page title of a ViewPager, a tap
 * on a tab selects its page, and the underline follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final LinearLayout mTabStrip;

    private final Paint mPaint = new Paint();

    private TabColorizer mTabColorizer;

    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private int mSelectedPosition;

    private float mSelectionOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * The listener gets the page-change events of the pager given to setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * A null pager throws here, where the sample's setViewPager accepts null and builds no tabs.
     */
    public void setViewPager(final ViewPager viewPager) {
        mTabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mSelectedPosition = position;
                mSelectionOffset = positionOffset;
                View tab = mTabStrip.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the view, where the sample scrolls the tab to a fixed
                    // offset from the left edge.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) + (tab.getWidth() - getWidth()) / 2, 0);
                }
                invalidate();
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The underline moves only in onPageScrolled, where the sample also moves it here
                // when the pager is idle.
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
        }
        mSelectedPosition = viewPager.getCurrentItem();
        mSelectionOffset = 0;
    }

    /**
     * Draws the dividers between the tabs and the underline of the current page.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        // Without a custom colorizer nothing is drawn, unlike the sample, which falls back to
        // default colours.
        if (mTabColorizer == null || tab == null) {
            return;
        }
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 1; i < mTabStrip.getChildCount(); i++) {
            int x = mTabStrip.getChildAt(i).getLeft();
            mPaint.setColor(mTabColorizer.getDividerColor(i - 1));
            canvas.drawRect(x, height / 4, x + density, height * 3 / 4, mPaint);
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabStrip.getChildAt(mSelectedPosition + 1);
        if (next != null) {
            left += mSelectionOffset * (next.getLeft() - left);
            right += mSelectionOffset * (next.getRight() - right);
        }
        mPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
        canvas.drawRect(left, height - 3 * density, right, height, mPaint);
    }
}
