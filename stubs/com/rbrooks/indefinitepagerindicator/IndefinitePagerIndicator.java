// Stand-in for com.ryanjeffreybrooks:indefinitepagerindicator (not served by Maven Central): one dot
// per page of an attached ViewPager, the current page's dot larger and opaque.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndefinitePagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot colour is a fixed grey and no XML attributes are read, whereas the library
        // styles its dots from its own attributes.
        paint.setColor(0xFF9E9E9E);
    }

    private final ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public void attachToViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(listener);
        viewPager = pager;
        if (pager != null) pager.addOnPageChangeListener(listener);
        invalidate();
    }

    public int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    public int getSelectedPage() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) return;
        float r = getHeight() / 4f, gap = r * 3;
        float x = getWidth() / 2f - gap * (count - 1) / 2f;
        for (int i = 0; i < count; i++, x += gap) {
            boolean selected = i == getSelectedPage();
            paint.setAlpha(selected ? 255 : 120);
            canvas.drawCircle(x, getHeight() / 2f, selected ? r : r * 0.6f, paint);
        }
    }
}
