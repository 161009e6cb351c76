/*
 * Plays one fixed sample video in a VideoPlayerFragment. The fragment is added under
 * VideoPlayerFragment.TAG only on first creation. After recreation the code finds the restored
 * fragment by that tag and attaches it again.
 */
package com.galdaro.android.ar.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.base.BaseActivity;
import com.galdaro.android.ar.ui.fragment.VideoPlayerFragment;

public class VideoPlayerActivity
        extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fmTransaction =
                fragmentManager.beginTransaction();

        // The URL is fixed here, so every launch plays the same video whatever the intent carries.
        if (savedInstanceState == null) {
            Fragment fragment =
                    VideoPlayerFragment.newInstance("http://media.example/videos/sample.mp4");
            fmTransaction.add(R.id.activity_video_player_container,
                              fragment, VideoPlayerFragment.TAG).commit();
        } else {
            Fragment fragment =
                    fragmentManager.findFragmentByTag(VideoPlayerFragment.TAG);

            getSupportFragmentManager().beginTransaction().attach(fragment)
                    .commit();
        }
    }
}
