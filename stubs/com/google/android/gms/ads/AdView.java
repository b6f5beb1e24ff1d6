// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// a banner view. It takes adSize and adUnitId from code or from its layout attributes (literal
// values); loadAd serves a placeholder (a light-grey box with the word "Ad", no network, no
// revenue) and tells the AdListener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("adUnitId".equals(attrs.getAttributeName(i)))
                adUnitId = attrs.getAttributeValue(i);
            else if ("adSize".equals(attrs.getAttributeName(i)))
                adSize = parseAdSize(attrs.getAttributeValue(i));
        }
    }

    /** The layout size names of the SDK that the layouts use. */
    private static AdSize parseAdSize(String name) {
        // Only these two names are known; the SDK also accepts others, such as LARGE_BANNER and
        // LEADERBOARD.
        switch (name) {
            case "BANNER": return new AdSize(320, 50);
            case "MEDIUM_RECTANGLE": return new AdSize(300, 250);
            default: throw new IllegalArgumentException("Invalid ad size: " + name);
        }
    }

    /**
     * The size can be set again here, while the SDK throws IllegalStateException when a size is
     * set twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || TextUtils.isEmpty(adUnitId))
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        // This always loads and ignores the request, while the SDK may call onAdFailedToLoad
        // instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            invalidate();
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adSize == null ? 0 : adSize.getWidthInPixels(getContext());
        int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded)
            return;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() * 0.4f);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
