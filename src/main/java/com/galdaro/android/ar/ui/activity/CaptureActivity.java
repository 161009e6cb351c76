/*
 * Hosts the scanning screen: a CameraFragment that decodes hashes, a left drawer holding a
 * MenuFragment, an animated red bar and a bottom ad banner. On creation it fetches the hash list
 * through APIService, using the saved base URL or the customizer default, behind a loading dialog.
 * UpdatedHashesEvent later hands that list to the camera fragment and hides the dialog. A
 * successful decode beeps and fetches visualizations, and VisualizationsDownloadedEvent then opens
 * the single result, offers a choice dialog for several, or shows a toast and resumes decoding for
 * none. Drawer movement and the two download events pause decoding, and a drawer that comes to
 * rest closed resumes it.
 */
package com.galdaro.android.ar.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.domain.APIService;
import com.galdaro.android.ar.domain.DecodeProxy;
import com.galdaro.android.ar.ui.base.BaseActivity;
import com.galdaro.android.ar.ui.event.DownloadHashesByDayEvent;
import com.galdaro.android.ar.ui.event.MenuTransactionEvent;
import com.galdaro.android.ar.ui.event.UpdateHashesEvent;
import com.galdaro.android.ar.ui.event.UpdatedHashesEvent;
import com.galdaro.android.ar.ui.event.VisualizationsDownloadedEvent;
import com.galdaro.android.ar.ui.fragment.CameraFragment;
import com.galdaro.android.ar.ui.fragment.LoadingFragment;
import com.galdaro.android.ar.ui.fragment.MenuFragment;
import com.galdaro.android.ar.ui.fragment.MultiVisualizationDialog;
import com.galdaro.android.ar.ui.util.BeepManager;
import com.galdaro.android.ar.ui.view.DrawerLayout;
import com.galdaro.android.ar.ui.view.PMActionBar;
import com.galdaro.android.ar.utils.PMCustomizer;
import com.galdaro.library.ad.Ad;
import com.galdaro.library.ad.AdBanner;
import com.galdaro.library.ad.AdBannerLoadingListener;
import com.galdaro.library.ad.AdFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity
        extends BaseActivity
        implements
        DecodeProxy.OnDecodeResponseListener,
        MultiVisualizationDialog.OnOptionChoosed,
        PMActionBar.OnMenuIconClickListener,
        AdBannerLoadingListener {

    /**
     * Bundle key under which createMultiVisualizationDialog stores the visualization list in the
     * dialog arguments; onOptionChoosed reads it back.
     */
    private static final String ARG_VISUALIZATIONS = "Visualizations";
    @InjectView(R.id.redbar)
    View mRedBar;
    @InjectView(R.id.redbarlayout)
    View mRedBarLayout;
    @InjectView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @InjectView(R.id.menu_action_bar)
    PMActionBar mCustomActionBar;
    private ArrayList<Hash> hashes = new ArrayList<>();
    private BeepManager beepManager;
    private CameraFragment cameraFragment;
    private AdBanner adBanner;

    public CaptureActivity() {
        setRegisterOnBus(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // Injection must follow setContentView, because the injector looks the views up in the
        // inflated layout. It must also precede initViews, which uses mCustomActionBar.
        ButterKnife.inject(this);
        initViews();

        beepManager = new BeepManager(this);

        FragmentManager fm = getSupportFragmentManager();

        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them, so the camera fragment is looked up by tag instead of being added twice.
        if (savedInstanceState == null) {
            cameraFragment = new CameraFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content_frame, cameraFragment, CameraFragment.TAG);
            ft.add(R.id.left_drawer_content, new MenuFragment(), "Menu");
            ft.commit();
        } else {
            cameraFragment =
                    (CameraFragment) fm.findFragmentByTag(CameraFragment.TAG);
        }
        // Runs on every creation, including recreation, so the hash list is fetched again each
        // time the activity is rebuilt.
        updateHashes(readURLFromSharedPreferences());
        drawerLayout.setDrawerListener(new DrawerLayoutListener());

        // onCreate runs on the UI thread, so runOnUiThread executes showAd immediately here rather
        // than deferring it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });
    }

    private void initViews() {
        mCustomActionBar.setFragmentManager(getSupportFragmentManager());
        mCustomActionBar.setOnMenuIconClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The bar's travel is known only after layout, which is why this runs on focus gain.
            // Example: a 400 px layout with 20 px top and bottom padding and a 10 px bar gives toY
            // = 400 - 20 - 20 - 10 = 350.
            int toY =
                    mRedBarLayout.getHeight()
                            - mRedBarLayout.getPaddingTop()
                            - mRedBarLayout.getPaddingBottom()
                            - mRedBar.getHeight();
            TranslateAnimation animation =
                    new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                                           TranslateAnimation.ABSOLUTE, toY);

            animation.setDuration(2500);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            // With INFINITE and REVERSE the bar sweeps down over 2500 ms and back up, repeating
            // until focus is lost and clearAnimation stops it.
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            mRedBar.startAnimation(animation);
        } else {
            mRedBar.clearAnimation();

        }
    }

    /**
     * Clearing the listeners stops the drawer and the action bar from holding this activity.
     * beepManager is always set in onCreate, so release needs no null check.
     */
    @Override
    protected void onDestroy() {
        beepManager.release();
        cameraFragment = null;
        drawerLayout.setDrawerListener(null);
        mCustomActionBar.setOnMenuIconClickListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // Back goes to the drawer only when the left drawer is open and a MenuFragment is found
        // under the "Menu" tag; every other key takes the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && isDrawerLayoutOpened() &&
                isMenuFragmentVisible()
               ? drawerLayout.processKeyDown(keyCode, ev)
               : super.onKeyDown(keyCode, ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent ev) {
        // On back release with the drawer open but no Menu fragment, the action bar's menu icon is
        // restored and back then takes its default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDrawerLayoutOpened()) {
            if (isMenuFragmentVisible()) {
                return drawerLayout.processKeyUp(keyCode, ev);
            } else {
                mCustomActionBar.showMenuIcon();
            }
        }
        return super.onKeyUp(keyCode, ev);
    }

    private boolean isMenuFragmentVisible() {
        return getSupportFragmentManager().findFragmentByTag("Menu")
               instanceof MenuFragment;
    }

    private boolean isDrawerLayoutOpened() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    private String readURLFromSharedPreferences() {
        // Returns "" when no URL was saved.
        SharedPreferences sharedPreferences =
                getSharedPreferences("galdaro", MODE_PRIVATE);
        return sharedPreferences.getString("urlBaseKey", "");
    }

    /**
     * Falls back to the customizer's base URL when the argument is null or empty. The loading
     * dialog shown here is hidden in updatedHashesEvent.
     */
    private void updateHashes(String url) {
        if (TextUtils.isEmpty(url)) {
            url =
                    PMCustomizer.from(
                            this).getURLBase();
        }

        LoadingFragment.showDialog(getSupportFragmentManager(),
                                   R.string.loading);

        APIService.fetchHachesToday(this, url);
    }

    /**
     * Uses the same fallback as updateHashes, but the URL always comes from preferences and the
     * fetch is for the given date instead of today.
     */
    private void updateHashesByDay(Date date) {
        String url = readURLFromSharedPreferences();

        if (TextUtils.isEmpty(url)) {
            url =
                    PMCustomizer.from(
                            this).getURLBase();
        }

        LoadingFragment.showDialog(getSupportFragmentManager(),
                                   R.string.loading);

        APIService.fetchHashes(this, url, date);
    }

    /**
     * This helper and the two decode helpers below do nothing when cameraFragment is null, as
     * after onDestroy or when the tag lookup found nothing.
     */
    private void updateHashesOnThreadDecoder(ArrayList<Hash> hashes) {
        if (cameraFragment != null) {
            cameraFragment.updateHashes(hashes);
        }
    }

    private void startDecode() {
        if (cameraFragment != null) {
            cameraFragment.startDecode();
        }
    }

    private void pauseDecode() {
        if (cameraFragment != null) {
            cameraFragment.pauseDecode();
        }
    }

    @Override
    public void decodeSuccess(Hash hash) {
        beepManager.playBeepSoundAndVibrate();
        APIService.fetchVisualizations(this, hash);
    }

    @Override
    public void decodeFailed() {
        Log.i("FAILED", "No se encontro nada");
    }

    /**
     * which indexes the list stored in the dialog arguments, in the same order as the labels built
     * by createMultiVisualizationDialog.
     */
    @Override
    public void onOptionChoosed(MultiVisualizationDialog dialog, int which) {
        ArrayList<Visualization> visualizations =
                dialog.getArguments().getParcelableArrayList(ARG_VISUALIZATIONS);
        MultimediaContentActivity.startActivity(this, visualizations.get(which));
    }

    /**
     * Cancelling restarts decoding before closing the dialog; choosing an option does not restart
     * it.
     */
    @Override
    public void onCancel(MultiVisualizationDialog dialog) {
        startDecode();
        dialog.dismiss();
    }

    /**
     * Plays the click sound explicitly, then opens the left drawer. The injector casts the clicked
     * view to ImageView before calling this.
     */
    @OnClick(R.id.menu_icon)
    void onMenuIcon(ImageView img) {
        img.playSoundEffect(SoundEffectConstants.CLICK);
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Subscribe
    public void menuTransactionEvent(MenuTransactionEvent ev) {
        mCustomActionBar.showBackIcon(ev.getTitle());
        ev.applyTransaction(getSupportFragmentManager());
    }

    /**
     * Both download events close the drawer and pause decoding before the fetch. Decoding restarts
     * when the drawer reaches the idle state closed, which can happen before the new hashes
     * arrive.
     */
    @Subscribe
    public void downloadHashesByDayEvent(DownloadHashesByDayEvent ev) {
        drawerLayout.closeDrawers();
        pauseDecode();
        updateHashesByDay(ev.getDate());
    }

    @Subscribe
    public void updateHashesEvent(UpdateHashesEvent ev) {
        drawerLayout.closeDrawers();
        pauseDecode();
        updateHashes(ev.getURL());
    }

    /**
     * Replaces the stored list, hands it to the camera fragment and hides the loading dialog shown
     * by updateHashes or updateHashesByDay.
     */
    @Subscribe
    public void updatedHashesEvent(UpdatedHashesEvent ev) {
        hashes = ev.getHashes();
        updateHashesOnThreadDecoder(hashes);
        LoadingFragment.hideDialog(getSupportFragmentManager());
    }

    @Subscribe
    public void visualizationDownloadedEvent(
            VisualizationsDownloadedEvent ev) {
        ArrayList<Visualization> visualizations =
                ev.getVisualizations();

        // Chooses by count: two or more results open a choice dialog, exactly one opens
        // MultimediaContentActivity directly, and zero shows a toast and restarts decoding.
        if (visualizations.size() > 1) {
            createMultiVisualizationDialog(visualizations)
                    .show(getSupportFragmentManager(), "dialog");
        } else if (visualizations.size() == 1) {
            MultimediaContentActivity.startActivity(this,
                                                    visualizations.get(0));
        } else {
            Toast.makeText(this,
                           "Los resultados no se encuentran disponibles",
                           Toast.LENGTH_SHORT).show();
            startDecode();
        }
    }

    /**
     * Builds one label per visualization in list order, so option i maps to visualizations.get(i)
     * in onOptionChoosed.
     */
    private MultiVisualizationDialog createMultiVisualizationDialog(
            ArrayList<Visualization> visualizations) {
        int index = 0;
        String[] options =
                new String[visualizations.size()];

        for (Visualization v : visualizations) {
            String nameOpt = "";
            // The type number is used as an index into VISUALIZATION_TYPE.values(). A number
            // outside that range throws ArrayIndexOutOfBoundsException, and a type with no case
            // gets an empty label.
            switch (Visualization.VISUALIZATION_TYPE.values()[v.getType()
                    .intValue()]) {

                case PMWebHashType:
                    nameOpt = "Abrir Navegador";
                    break;
                case PMVideoHashType:
                    nameOpt = "Reproducir Vídeo";
                    break;
                case PMImageGalleryHashType:
                    nameOpt = "Galería de imágenes";
                    break;
                case PMVideoGalleryHashType:
                    nameOpt = "Galería de vídeos";
                    break;
                default:
                    break;
            }
            options[index++] = nameOpt;
        }

        MultiVisualizationDialog dialog =
                MultiVisualizationDialog.newInstance(options, null);
        // Back presses and touches outside the dialog do not dismiss it.
        dialog.setCancelable(false);
        dialog.getArguments().putParcelableArrayList(ARG_VISUALIZATIONS,
                                                     visualizations);
        return dialog;
    }

    @Override
    public void onMenuIconClick(View v) {
        drawerLayout.closeDrawers();
    }

    //______________ANUNCIO_______________

    @Override
    public void onAdLoadingComplete(Ad ad) {

    }

    @Override
    public void onAdLoadingError(Ad ad, Exception e) {

    }

    @Override
    public void onAdDismiss(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Reads the "scanner" entry from the customizer's ads JSON. Any JSON failure leaves scanner or
     * provider null, and then no banner is loaded.
     */
    private void showAd() {
        JSONObject adsJson = PMCustomizer.get().getAds();
        String scannerString = null;
        JSONObject scanner = null;
        String provider = null;

        try {
            // getString on an object value returns its JSON text, and that text is what gets
            // passed to the banner below.
            scannerString = adsJson.getString("scanner");
            scanner = adsJson.getJSONObject("scanner");
            provider = scanner.getString("prov");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (scanner != null && provider != null) {

            // The banner is created and its listener set only once; later calls reuse it and just
            // load again.
            if (adBanner == null) {
                adBanner =
                        AdFactory.createBanner(AdFactory.adProviderFromString(
                                provider), this);
                adBanner.setAdListener(this);
                adBanner.enableLog();
            }

            Bundle params = new Bundle();
            params.putString("scanner", scannerString);

            // Loads into main_container, anchored at the bottom; the cast requires that view to be
            // a FrameLayout.
            adBanner.load((FrameLayout) findViewById(R.id.main_container),
                          params, Ad.Side.BOTTOM, true);
        }
    }

    public class DrawerLayoutListener
            implements
            DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Brings the moving drawer above the other children on each slide step and requests a
            // new layout.
            drawerLayout.bringChildToFront(drawerView);
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Any movement pauses decoding. Once the drawer comes to rest, decoding restarts only
            // if the left drawer ended closed.
            switch (newState) {
                case DrawerLayout.STATE_IDLE:
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        startDecode();
                    }
                    break;
                case DrawerLayout.STATE_DRAGGING:
                case DrawerLayout.STATE_SETTLING:
                    pauseDecode();
                    break;
                default:
                    break;
            }
        }
    }
}
