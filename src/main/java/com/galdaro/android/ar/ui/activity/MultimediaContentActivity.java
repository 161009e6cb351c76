/*
 * Shows one scanned content item full screen. Callers start it with a Visualization in the intent
 * extras. On first creation multimediaContentFactory reports the first URL with its event type
 * through ARMASHelper and builds a web, video player, image gallery or video gallery fragment for
 * the type. After recreation the existing fragment is found by tag and attached again. A fragment
 * can take over the back key by registering an OnBackPressedListener.
 */
package com.galdaro.android.ar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Url;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.mas.ARMASHelper;
import com.galdaro.android.ar.ui.base.BaseActivity;
import com.galdaro.android.ar.ui.fragment.ImageGalleryFragment;
import com.galdaro.android.ar.ui.fragment.VideoGalleryFragment;
import com.galdaro.android.ar.ui.fragment.VideoPlayerFragment;
import com.galdaro.android.ar.ui.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class MultimediaContentActivity
        extends BaseActivity {

    public static final String ARG_VISUALIZATION = "arg_VISUALIZATION";
    private static final String FRAGMENT_TAG =
            "multimedia_content_fragment";
    private OnBackPressedListener onBackPressedListener;

    public static void startActivity(Context context, Visualization v) {
        Intent intent =
                new Intent(context, MultimediaContentActivity.class);
        intent.putExtra(ARG_VISUALIZATION, v);
        context.startActivity(intent);
    }

    /**
     * Wraps a single video URL in a one-entry Visualization of the video type, so it goes down the
     * same factory path as a scanned video.
     */
    public static void startVideo(Context context, String urlVideo) {
        Url url = new Url();
        url.setUri(urlVideo);
        List<Url> urls = new ArrayList<Url>();
        urls.add(url);
        Visualization v = new Visualization();
        v.setType(Visualization.VISUALIZATION_TYPE.PMVideoHashType.getValue());
        v.setUrls(urls);

        Intent intent =
                new Intent(context, MultimediaContentActivity.class);
        intent.putExtra(ARG_VISUALIZATION, v);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multimedia_content);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fmTransaction =
                fragmentManager.beginTransaction();

        // The fragment, and with it the read report, is built only on a fresh start; recreation
        // reuses the tagged fragment.
        if (savedInstanceState == null) {
            Fragment fragment =
                    multimediaContentFactory(getIntent().getExtras());
            fmTransaction.add(R.id.activity_multimedia_content_container,
                              fragment, FRAGMENT_TAG).commit();
        } else {
            Fragment fragment =
                    fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            fmTransaction.attach(fragment).
                    commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs when no listener is set or when the listener returns false;
        // returning true means it consumed the press.
        if (onBackPressedListener == null || !onBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Requires a Visualization under ARG_VISUALIZATION with at least one URL, because the first
     * URL is reported before the switch. The type number must be a valid VISUALIZATION_TYPE index,
     * and a type with no case returns null.
     */
    public static Fragment multimediaContentFactory(Bundle data) {
        Visualization v =
                data.getParcelable(ARG_VISUALIZATION);

        ARMASHelper.sendReadUrl(v.getUrls().get(0).getUri(),
                                Visualization.VISUALIZATION_TYPE.get(v.getType().intValue()).getEventType());

        Fragment fragment = null;
        switch (Visualization.VISUALIZATION_TYPE.values()[v.getType()
                .intValue()]) {
            case PMWebHashType:
                fragment =
                        WebFragment.newInstance(v.getUrls().get(0)
                                                        .getUri());
                break;
            case PMVideoHashType:
                fragment =
                        VideoPlayerFragment.newInstance(v.getUrls().get(0)
                                                                .getUri());
                break;
            case PMImageGalleryHashType:
                fragment =
                        newImageGalleryFragmentFromVisualization(v);
                break;
            case PMVideoGalleryHashType:
                fragment =
                        newVideoGalleryFragmentFromVisualization(v);
                break;
        }
        return fragment;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    /**
     * Copies each URL and its cutline into parallel arrays, so entry i of both arrays belongs to
     * the same Url.
     */
    private static ImageGalleryFragment newImageGalleryFragmentFromVisualization(
            Visualization v) {
        int index = 0;
        String[] urls = new String[v.getUrls().size()];
        String[] cutlines = new String[v.getUrls().size()];

        for (Url u : v.getUrls()) {
            urls[index] = u.getUri();
            cutlines[index] = u.getCutline();
            index += 1;
        }

        return ImageGalleryFragment.newInstance(cutlines, urls);
    }

    /**
     * Does the same parallel-array copy, using each video's preview as its thumbnail.
     */
    private static VideoGalleryFragment newVideoGalleryFragmentFromVisualization(
            Visualization v) {
        int index = 0;
        String[] urls = new String[v.getUrls().size()];
        String[] thumbnails = new String[v.getUrls().size()];

        for (Url u : v.getUrls()) {
            urls[index] = u.getUri();
            thumbnails[index] = u.getPreview();
            index += 1;
        }

        return VideoGalleryFragment.newInstance(thumbnails, urls);
    }

    /**
     * Implemented by a content fragment that wants the back key; returning true skips the
     * activity's default back handling.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
}
