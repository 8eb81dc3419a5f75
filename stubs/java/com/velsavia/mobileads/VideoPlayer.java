/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package com.velsavia.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import unnamed.VastConfig;

/**
 * Video player. It plays nothing: a plain block shows the video address and whether it is
 * playing, paused, windowed or fullscreen. Time counts while it plays; after DURATION_MS the
 * video has finished.
 */
public class VideoPlayer {

    public static final long DURATION_MS = 15000;

    public interface Callback2 extends AdEvents.Listener {
        void onSetContentView(View videoLayout);

        void onStartActivity(Intent intent);

        void onVideoPrepared();

        void onFinish();
    }

    private final Activity mActivity;
    private final VastConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = this::finish;
    private Callback2 mCallback;
    private TextView mLayout;
    private long mPlayedMs;
    private long mPlayStartedAt;
    private boolean mPlaying;
    private boolean mWindowed = true;
    private boolean mDone;

    public VideoPlayer(Activity activity, Bundle videoBundle, long startMs, Callback2 callback) {
        mActivity = activity;
        mConfig = (VastConfig) videoBundle.getSerializable("vast_video_configuration");
        mPlayedMs = startMs;
        mCallback = callback;
    }

    /**
     * Builds the layout in a holder of its own and hands it to the callback to place.
     */
    public void create() {
        mLayout = new TextView(mActivity);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setTextColor(Color.WHITE);
        mLayout.setBackgroundColor(0xFF37474F);
        new FrameLayout(mActivity).addView(mLayout);
        show();
        mCallback.onSetContentView(mLayout);
    }

    public void setCallback(Callback2 callback) {
        mCallback = callback;
    }

    public void prepare() {
        mHandler.post(() -> {
            if (mCallback != null && !mDone) {
                mCallback.onVideoPrepared();
            }
        });
    }

    public void play() {
        if (mPlaying || mDone) {
            return;
        }
        mPlaying = true;
        mPlayStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFinish, DURATION_MS - mPlayedMs);
        show();
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        mPlayedMs += SystemClock.uptimeMillis() - mPlayStartedAt;
        mHandler.removeCallbacks(mFinish);
        show();
    }

    public void setWindowed(boolean windowed) {
        mWindowed = windowed;
        show();
    }

    public void setFullscreenButton(ImageButton button) {
        button.bringToFront();
    }

    public View getLayout() {
        return mLayout;
    }

    public void destroy() {
        pause();
        mDone = true;
        mCallback = null;
    }

    private void finish() {
        mPlaying = false;
        mDone = true;
        show();
        if (mCallback != null) {
            mCallback.onVideoFinish();
        }
    }

    private void show() {
        String state = mDone ? "finished" : mPlaying ? "playing" : "paused";
        mLayout.setText("AD VIDEO " + mConfig.getMediaUrl() + "\n" + state + (mWindowed ? ", windowed" : ", fullscreen"));
    }
}
