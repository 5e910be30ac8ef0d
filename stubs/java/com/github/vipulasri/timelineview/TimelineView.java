// Stand-in for the timeline row view: a marker with a vertical line above and/or below it.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int LINE_NORMAL = 0; // line above and below
    public static final int LINE_START = 1;  // first row: line below only
    public static final int LINE_END = 2;    // last row: line above only

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private boolean markerInCenter;
    private int lineType = LINE_NORMAL;

    public TimelineView(Context context) {
        this(context, null);
    }

    /**
     * This stub draws a fixed gray 2dp line and ignores XML attributes such as the marker or line
     * colour, whereas the library's view reads them from its styled attributes.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void initLine(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setMarkerInCenter(boolean inCenter) {
        this.markerInCenter = inCenter;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public int getLineType() {
        return lineType;
    }

    public Drawable getMarker() {
        return marker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int size = Math.min(w, h);
        if (marker != null && marker.getIntrinsicWidth() > 0) {
            size = Math.min(size, marker.getIntrinsicWidth());
        }
        int left = (w - size) / 2;
        int top = markerInCenter ? (h - size) / 2 : 0;
        float x = w / 2f;
        if (lineType != LINE_START && top > 0) {
            canvas.drawLine(x, 0, x, top, linePaint);
        }
        if (lineType != LINE_END && top + size < h) {
            canvas.drawLine(x, top + size, x, h, linePaint);
        }
        if (marker != null) {
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
