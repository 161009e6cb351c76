/*
 * Contract for an interstitial ad: load from a bundle, register a listener, hide now or later,
 * handle keys, refresh and tear down.
 */
package com.galdaro.library.ad;

import android.os.Bundle;
import android.view.KeyEvent;

public interface Interstitial {

    void load(Bundle params);
    void setAdListener(AdInterstitialLoadingListener adListener);
    void hide(long delay);
    void hide();
    boolean isVisible();
    boolean onKeyup(int keyCode, KeyEvent event);
    void onDestroy();
    void refresh();

}
