/*
 * Wraps a MediaPlayer for one url and a SurfaceView, and serves as the MediaPlayerControl behind
 * an optional MediaController. Three flags coordinate the asynchronous steps. mSourceSet makes
 * surfaceCreated set the source and call prepareAsync only once, and mPrepared gates every call
 * that needs a prepared player. mStartRequested remembers a start() that came before preparation
 * so that onPrepared can carry it out. release() ends use of the object by hiding the controls,
 * removing the surface callback and freeing the player.
 */
package com.galdaro.android.ar.ui.util;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Plays one url with a MediaPlayer on a SurfaceView. The source is prepared once the surface
 * exists; playback begins when the video is prepared and start() has been asked for.
 */
public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaController.MediaPlayerControl {

    /**
     * Called just before playback begins, whether from start() or from onPrepared.
     */
    public interface OnVideoStartPlaying {
        void onVideoWillStartPlaying();
    }

    private final SurfaceView mSurfaceView;
    private final String mUrl;
    private final MediaPlayer mMediaPlayer;
    private MediaController mMediaController;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private OnVideoStartPlaying mOnVideoStartPlaying;

    /**
     * Set before setDataSource, so a failed attempt is not repeated on a later surfaceCreated.
     */
    private boolean mSourceSet;
    private boolean mPrepared;
    /**
     * True between start() and pause(); onPrepared starts playback only while it is set.
     */
    private boolean mStartRequested;

    public VideoPlayer(SurfaceView surfaceView, String url) {
        mSurfaceView = surfaceView;
        mUrl = url;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        // The player and its prepared listener exist before the callback is added, since
        // surfaceCreated uses them.
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
        // The same listener receives the player's own errors and the IOException reported from
        // surfaceCreated.
        mMediaPlayer.setOnErrorListener(listener);
    }

    public void setmOnVideoStartPlaying(OnVideoStartPlaying listener) {
        mOnVideoStartPlaying = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is set on every new surface, so a recreated surface is attached again, while
        // the source is set up only once.
        mMediaPlayer.setDisplay(holder);
        if (!mSourceSet) {
            mSourceSet = true;
            try {
                mMediaPlayer.setDataSource(mUrl);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                if (mOnErrorListener != null) {
                    // An IOException is passed to the error listener with MEDIA_ERROR_UNKNOWN and
                    // MEDIA_ERROR_IO; with no listener it is dropped.
                    mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // The video dimensions are available once the player is prepared, so the surface is
        // resized here.
        adjustVideoSizeToFitWidth();
        if (mStartRequested) {
            startPrepared();
        }
    }

    @Override
    public void start() {
        mStartRequested = true;
        // Before preparation only the request is stored, and onPrepared starts playback.
        if (mPrepared) {
            startPrepared();
        }
    }

    private void startPrepared() {
        if (mOnVideoStartPlaying != null) {
            mOnVideoStartPlaying.onVideoWillStartPlaying();
        }
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        // Clearing the request also stops a pending start from firing later in onPrepared.
        mStartRequested = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void release() {
        // Cleared first so that MediaPlayerControl calls arriving afterwards return defaults
        // instead of using the released player.
        mPrepared = false;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mSurfaceView.getHolder().removeCallback(this);
        mMediaPlayer.release();
    }

    /**
     * Keeps the surface's width and gives it the height of the video's aspect ratio.
     */
    public void adjustVideoSizeToFitWidth() {
        if (!mPrepared) {
            return;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        int width = mSurfaceView.getWidth();
        // A zero means an unknown video size or a surface not yet laid out, and the layout is left
        // unchanged. Example: a width of 1080 and a 1280x720 video give a height of 1080*720/1280
        // = 607, since integer division truncates.
        if (videoWidth == 0 || videoHeight == 0 || width == 0) {
            return;
        }
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = width;
        params.height = width * videoHeight / videoWidth;
        mSurfaceView.setLayoutParams(params);
    }

    public void showVideoControls() {
        // The controller is created once, bound to this object and anchored to the surface, then
        // reused on later calls.
        if (mMediaController == null) {
            mMediaController = new MediaController(mSurfaceView.getContext());
            mMediaController.setMediaPlayer(this);
            mMediaController.setAnchorView(mSurfaceView);
        }
        mMediaController.show();
    }

    // MediaController.MediaPlayerControl

    @Override
    public int getDuration() {
        // Before preparation the controller sees a duration and position of 0.
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffer progress is always reported as 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }
}
