/*
 * Shows a web page from a URL argument in a WebView, with a progress bar and back navigation
 * through the page history. The fragment is retained across configuration changes and caches its
 * view in mainView. onCreateView therefore inflates, binds and loads the URL only the first time,
 * and onDetach unhooks the view from its old parent so it can be attached again. While hosted by a
 * MultimediaContentActivity, it acts as that activity's back listener.
 */
package com.galdaro.android.ar.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.activity.MultimediaContentActivity;

public class WebFragment extends Fragment implements MultimediaContentActivity.OnBackPressedListener {

	public static final String ARG_URL = "arg_url";

	private String	url;

	/*
	 * This hack allow save fragment view when screen is rotated.
	 */
	private View mainView; 
	
	@InjectView(R.id.main_activity_webView)
	WebView mWebView;

	@InjectView(R.id.main_activity_progressbar)
	ProgressBar mProgressBar;

	public static WebFragment newInstance(final String url) {
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);

		WebFragment fragment = new WebFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public WebFragment() {
		// Retaining the instance keeps mainView and the loaded WebView alive when the activity is
		// recreated.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
	}

	private void readArguments(Bundle arguments) {
		if (arguments != null) {
			url = arguments.getString(ARG_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// On later calls, the cached view and its current page are reused without reloading.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_web, container, false);
			ButterKnife.inject(this, mainView);
			initViews();
		}

		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof MultimediaContentActivity) {
			((MultimediaContentActivity) activity).setOnBackPressedListener(this);
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when it actually went back a page, so false means this press was not
		// consumed here.
		boolean canGoBack = canWebViewGoBack();
		if (canGoBack)
			mWebView.goBack();

		return canGoBack;
	}

	@Override
	public void onDetach() {
		// The fragment manager has already taken the view out of its container on newer systems,
		// and there is no view when the fragment goes before creating one.
		if (mainView != null && mainView.getParent() != null) {
			((ViewGroup) mainView.getParent()).removeView(mainView);
		}
		// The cast throws ClassCastException for any other host activity. That case is ignored, so
		// only a MultimediaContentActivity has its listener cleared.
		try {
			((MultimediaContentActivity) getActivity()).setOnBackPressedListener(null);
		} catch (ClassCastException ex) {
			// La actividad no es una MultimediaContentActivity
		}
		super.onDetach();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);

		WebSettings webSettings = mWebView.getSettings();

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				updateProgressBar(progress);
				super.onProgressChanged(view, progress);
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link in this same WebView keeps navigation inside the fragment and
				// in its back history.
				view.loadUrl(url);
				return true;
			}
		});

		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
	}

	private void updateProgressBar(int progress) {
		mProgressBar.setProgress(progress);

		// Resetting at 100 empties the bar once a page finishes. For example, progress 40 shows
		// 40, while progress 100 shows 0.
		if (progress == 100) {
			mProgressBar.setProgress(0);
		}
	}

	// ///
	// aux methods
	// ///

	private boolean canWebViewGoBack() {
		return mWebView != null && mWebView.canGoBack();
	}

}
