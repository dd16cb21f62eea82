/*
 * Stand-in for the FlashView banner library (com.gc.flashview), written for this app from how it
 * calls it: a banner (usable in XML) that shows its images in turn in one ImageView, loading each
 * with Picasso, moving on every few seconds while it is on screen; a tap reports the position of
 * the image shown. The change effect is not used.
 */
package com.gc.flashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gc.flashview.listener.FlashViewListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FlashView extends FrameLayout {

    private static final long INTERVAL = 3000;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> uris = new ArrayList<>();
    private int position;
    private FlashViewListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showImage((position + 1) % uris.size());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && position < uris.size()) {
                    listener.onClick(position);
                }
            }
        });
    }

    public void setImageUris(List<String> imageUris) {
        uris = new ArrayList<>(imageUris);
        if (uris.isEmpty()) {
            position = 0;
            imageView.setImageDrawable(null);
        } else {
            showImage(0);
        }
        startTurning();
    }

    public void setOnPageClickListener(FlashViewListener listener) {
        this.listener = listener;
    }

    public void setEffect(int effect) {
    }

    private void showImage(int index) {
        position = index;
        Picasso.with(getContext()).load(uris.get(index)).into(imageView);
    }

    private void startTurning() {
        handler.removeCallbacks(next);
        if (isAttachedToWindow() && uris.size() > 1) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
