/*
 * Pages through a set of images, each page an ImageGalleryItemFragment built from the matching
 * caption and URL, with next and previous arrows. Caption and URL arrays arrive through the
 * arguments and are read in onCreate. onCreateView binds the views, then initViews attaches the
 * adapter and a page listener that enables or disables the arrows by position. Each arrow moves
 * the pager one step and stops at either end.
 */
package com.galdaro.android.ar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galdaro.android.ar.R;

/**
 * A Fragment that shows a gallery of images.
 */
public class ImageGalleryFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * strings.
     */
    private static final String ARG_CUTLINES = "cutlines";
    private static final String ARG_URLS = "urls";

    /**
     * Parallel arrays: entry i of mCutlines is the caption for the URL at entry i of mUrls. The
     * page count comes from mUrls alone, so mCutlines must be at least as long.
     */
    private String[] mCutlines;
    private String[] mUrls;

    @InjectView(R.id.image_gallery_view_pager)
    ViewPager mViewPager;

    @InjectView(R.id.image_gallery_next_button)
    ImageView mNextButton;

    @InjectView(R.id.image_gallery_previous_button)
    ImageView mPreviousButton;

    /**
     * Call to get a new Instance of this Fragment.
     *
     * @param cutlines The images' cutlines.
     * @param urls     The images' urls.
     * @return A new Instance of this Fragment.
     */
    public static ImageGalleryFragment newInstance(String[] cutlines, String[] urls) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_CUTLINES, cutlines);
        args.putStringArray(ARG_URLS, urls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This constructor must be empty.
     */
    public ImageGalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCutlines = getArguments().getStringArray(ARG_CUTLINES);
            mUrls = getArguments().getStringArray(ARG_URLS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        // Injection must come before initViews, which dereferences the bound fields.
        ButterKnife.inject(this, view);

        initViews();

        return view;
    }

    /**
     * Init de views.
     */
    public void initViews() {

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        MyPageListener pageListener = new MyPageListener();

        // Setting the listener does not report the first page, so it is called by hand to set the
        // arrows for position 0: previous disabled, next enabled.
        pageListener.onPageSelected(0);
        mViewPager.setOnPageChangeListener(pageListener);

    }

    /**
     * Goes to the next image.
     *
     * @param view The next button view.
     */
    @OnClick(R.id.image_gallery_next_button)
    public void goToNextImage(ImageView view) {
        int currentPosition = mViewPager.getCurrentItem();
        // With 5 URLs the last index is 4, so a tap at position 4 does nothing.
        if (currentPosition < mUrls.length - 1) {
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * Goes to the previous image.
     *
     * @param view The previous button view.
     */
    @OnClick(R.id.image_gallery_previous_button)
    public void goToPreviousImage(ImageView view) {
        int currentPosition = mViewPager.getCurrentItem();

        // Position 0 is the first image, so a tap there does nothing.
        if (currentPosition > 0) {
            mViewPager.setCurrentItem(currentPosition - 1);
        }
    }

    private final class MyPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // With 3 URLs: position 0 disables previous, position 2 disables next, and position 1
            // enables both.
            if (position == 0) {
                mPreviousButton.setEnabled(false);
                mNextButton.setEnabled(true);
            } else if (position == mUrls.length - 1) {
                mNextButton.setEnabled(false);
                mPreviousButton.setEnabled(true);
            } else {
                mNextButton.setEnabled(true);
                mPreviousButton.setEnabled(true);
            }
        }
    }

    /**
     * Pages are created on demand through getItem; pages far from the current one are destroyed
     * with their state saved.
     */
    private final class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page fragment from the caption and URL at the same index.
            return ImageGalleryItemFragment.newInstance(mCutlines[position], mUrls[position]);
        }

        @Override
        public int getCount() {
            return mUrls.length;
        }
    }
}
