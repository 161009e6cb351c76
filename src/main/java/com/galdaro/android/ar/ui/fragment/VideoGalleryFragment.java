/*
 * Shows a grid of video thumbnails. newInstance stores two string arrays in the argument Bundle,
 * and onCreate reads them back into fields. The inner adapter draws one cell per url and loads the
 * thumbnail at the same position with Picasso. A tap passes that position's url to
 * MultimediaContentActivity.startVideo. The arrays are paired by index, so thumbnails needs at
 * least as many entries as urls.
 */
package com.galdaro.android.ar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.activity.MultimediaContentActivity;
import com.squareup.picasso.Picasso;

/**
 * A Fragment that shows the thumbnails of a gallery of videos; a tap plays the video.
 */
public class VideoGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_THUMBNAILS = "thumbnails";
    private static final String ARG_URLS = "urls";

    /**
     * Both arrays stay null when the fragment is created without arguments.
     */
    private String[] mThumbnails;
    private String[] mUrls;

    /**
     * Call to get a new Instance of this Fragment.
     *
     * @param thumbnails The videos' thumbnails.
     * @param urls       The videos' urls.
     * @return A new Instance of this Fragment.
     */
    public static VideoGalleryFragment newInstance(String[] thumbnails, String[] urls) {
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        // The arrays go into the arguments Bundle so they survive when the system recreates the
        // fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putStringArray(ARG_THUMBNAILS, thumbnails);
        args.putStringArray(ARG_URLS, urls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This constructor must be empty.
     */
    public VideoGalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mThumbnails = getArguments().getStringArray(ARG_THUMBNAILS);
            mUrls = getArguments().getStringArray(ARG_URLS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);

        GridView grid = (GridView) view.findViewById(R.id.video_gallery_grid);
        grid.setAdapter(new ThumbnailAdapter());
        grid.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mUrls directly, matching the position used as the item id.
        MultimediaContentActivity.startVideo(getActivity(), mUrls[position]);
    }

    private final class ThumbnailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The number of urls alone sets the number of cells.
            return mUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return mUrls[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because items have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell arrives as convertView and is reused; a new item is inflated only
            // when it is null. The root of the item layout must be an ImageView for these casts to
            // work.
            ImageView thumbnail = (ImageView) convertView;
            if (thumbnail == null) {
                thumbnail = (ImageView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_video_gallery_item, parent, false);
            }
            // The load starts on the recycled view as well; a new Picasso request on the same
            // ImageView replaces the earlier one, so a reused cell shows its own thumbnail.
            Picasso.with(parent.getContext())
                    .load(mThumbnails[position])
                    .into(thumbnail);
            return thumbnail;
        }
    }
}
