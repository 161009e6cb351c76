/*
 * Shows one image with its caption. newInstance stores both strings in the arguments and onCreate
 * copies them into fields. onCreateView then binds the views and hands the URL to Picasso, which
 * loads the image into a zoomable ImageViewTouch.
 */
package com.galdaro.android.ar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galdaro.android.ar.R;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * A Fragment that shows an image.
 */
public class ImageGalleryItemFragment extends Fragment {
    /**
     * Keys shared by newInstance and onCreate; both must use the same strings.
     */
    private static final String ARG_CUTLINE = "cutline";
    private static final String ARG_IMAGE_URL = "imageURL";

    private String mCutline;
    private String mImageUrl;

    @InjectView(R.id.image_gallery_cutline)
    TextView mTextView;

    @InjectView(R.id.image_gallery_image)
    ImageViewTouch mImage;

    /**
     * Call to get a new Instance of this Fragment.
     * @param cutline The image's cutline.
     * @param imageUrl The image's url.
     * @return A new Instance of this Fragment.
     */
    public static ImageGalleryItemFragment newInstance(String cutline, String imageUrl) {
        ImageGalleryItemFragment fragment = new ImageGalleryItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUTLINE, cutline);
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This constructor must be empty.
     */
    public ImageGalleryItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept when the system rebuilds the fragment, so reading them here
        // restores the caption and URL after recreation.
        if (getArguments() != null) {
            mCutline = getArguments().getString(ARG_CUTLINE);
            mImageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery_item, container, false);
        // Must run before initViews, which uses the bound views.
        ButterKnife.inject(this, view);

        initViews(view.getContext());

        return view;
    }

    /**
     * Init the views.
     * @param context The Context.
     */
    private void initViews(Context context) {
        mTextView.setText(mCutline);

        // Set before the image arrives, so the loaded bitmap is fitted to the view from the start.
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // Picasso loads off the main thread and fills mImage when the load completes, so the view
        // stays empty until then.
        Picasso.with(context)
                .load(mImageUrl)
                .into(mImage);
    }
}
