/*
 * VideoView hands out its MediaPlayer only in the prepared callback, so setOnPreparedListener
 * wraps the caller's listener to capture the player and attach any stored seek listener first.
 * setOnSeekCompleteListener stores its listener and attaches it at once if a player is already
 * known, so the two setters work in either order. Seek callbacks and the size getters work only
 * once setOnPreparedListener has been called, even with null. setVideoSize rewrites the layout
 * params.
 */
package com.zallebex.android.application.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * A VideoView that also passes on seek completion, tells the video's size and can be resized.
 */
public class CustomVideoView extends VideoView {
    /**
     * Set only inside the wrapped prepared callback; null before the first preparation.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stored so that a listener given before preparation can still be attached to the player once
     * it exists.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // the player is only known once prepared
                mediaPlayer = mp;
                if (mp != null) {
                    mp.setOnSeekCompleteListener(onSeekCompleteListener);
                }
                // A null caller listener is allowed; the player is still captured.
                if (l != null) {
                    l.onPrepared(mp);
                }
            }
        });
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(l);
        }
    }

    public int getVideoWidth() {
        // 0 until prepared, so a caller scaling by width over height must guard against dividing
        // by zero.
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    public void setVideoSize(int width, int height) {
        // getLayoutParams is null until the view has a parent or has been given params, so this
        // must come after inflation or after adding the view.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
