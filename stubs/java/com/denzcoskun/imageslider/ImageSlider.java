// Stand-in for the image slider view: shows one slide at a time as a solid-colour placeholder.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private static final int[] COLOURS = {
            Color.rgb(176, 190, 197), Color.rgb(144, 164, 174), Color.rgb(207, 216, 220)
    };

    private final ImageView slideView;
    private List<SlideModel> slides = new ArrayList<SlideModel>();
    private int shownIndex = -1;
    private ItemClickListener itemClickListener;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideView = new ImageView(context);
        slideView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The slide image is not clickable itself, so a tap on it reaches this view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && shownIndex >= 0) {
                    itemClickListener.onItemSelected(shownIndex);
                }
            }
        });
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the slides and shows the first one (or nothing for an empty list). */
    public void setImageList(List<SlideModel> imageList) {
        slides = new ArrayList<SlideModel>(imageList);
        show(slides.isEmpty() ? -1 : 0);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Index of the slide on screen, or -1 when there is none. */
    public int getShownIndex() {
        return shownIndex;
    }

    private void show(int index) {
        shownIndex = index;
        if (index < 0) {
            slideView.setImageDrawable(null);
            slideView.setContentDescription(null);
        } else {
            slideView.setImageDrawable(new ColorDrawable(COLOURS[index % COLOURS.length]));
            slideView.setContentDescription(slides.get(index).getTitle());
        }
    }
}
