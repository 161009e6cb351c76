/*
 * Plays a video from a URL argument on a SurfaceView, showing a progress bar until playback
 * starts. newInstance stores the URL in the arguments and onCreate reads it back. onCreateView
 * binds the views and builds a VideoPlayer on the surface with an error listener and a start
 * listener. The lifecycle then drives the player: start on resume, pause on pause, release on
 * destroy, and refit with controls shown on a configuration change.
 */
package com.galdaro.android.ar.ui.fragment;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.util.VideoPlayer;

public class VideoPlayerFragment extends Fragment {

	public static final String ARG_VIDEO_URL = "video_url";
	public static final String TAG = VideoPlayerFragment.class.getSimpleName();

	private View mainView; 

	@InjectView(R.id.fragment_video_player_surfaceview)
	SurfaceView surface;

	@InjectView(R.id.fragment_video_player_progressbar)
	ProgressBar progressBar;

	private VideoPlayer videoPlayer;
	private String videoURL;

	/**
	 * The player calls this just before playback begins, and it hides the progress bar.
	 */
	private VideoPlayer.OnVideoStartPlaying mVideoStartPlaying = new VideoPlayer.OnVideoStartPlaying() {
		@Override
		public void onVideoWillStartPlaying() {
			progressBar.setVisibility(View.INVISIBLE);
		}
	};

	private MediaPlayer.OnErrorListener mVideoPlayerError = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getActivity(), "No se puede reproducir el video.", Toast.LENGTH_SHORT).show();
			// Returning false reports the error to MediaPlayer as not handled, which makes it go
			// on to call any completion listener.
			return false;
		}
	};

	public static VideoPlayerFragment newInstance(String video_url) {
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO_URL, video_url);
		VideoPlayerFragment fragment = new VideoPlayerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
		Log.e("Video", videoURL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_video_player, container, false);
		ButterKnife.inject(this, mainView);
		// initViews builds the player on the bound surface, so it has to run after injection.
		initViews();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The player is created in onCreateView, which runs before onResume, so it already exists
		// here.
		videoPlayer.start();
	}

	@Override
	public void onPause() {
		videoPlayer.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		videoPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		videoPlayer.adjustVideoSizeToFitWidth();
		videoPlayer.showVideoControls();
	}

	private void readArguments(Bundle arguments) {
		if (arguments != null) {
			videoURL = arguments.getString(ARG_VIDEO_URL);
		}
	}

	private void initViews() {
		videoPlayer = new VideoPlayer(surface, videoURL);
		videoPlayer.setOnErrorListener(mVideoPlayerError);
		videoPlayer.setmOnVideoStartPlaying(mVideoStartPlaying);
	}

}
