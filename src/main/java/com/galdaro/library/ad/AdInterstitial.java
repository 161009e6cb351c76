package com.galdaro.library.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Clase encargada de normalizar las respuestas que un interstitial puede tener.
 */
public abstract class AdInterstitial implements Interstitial {

    // UI thread
    protected static Handler UI_THREAD;
    /**
     * Logging.
     */
    protected boolean isDebuging;
    private AdInterstitialLoadingListener listener;
    /**
     * Handles no message and returns false, so the shared handler only runs posted Runnables.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };
    /**
     * Held from construction until onDestroy sets it to null.
     */
    private Activity activity;


    public AdInterstitial(Activity context) {
        this.activity = context;

        // This static handler is separate from AdBanner's. It is created once on the main looper
        // and onDestroy here never clears it.
        if (UI_THREAD == null)
            UI_THREAD = new Handler(context.getMainLooper(), handlerCallback);
    }

    @Override
    public void setAdListener(AdInterstitialLoadingListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroy() {

        // isDebuging starts false, so this line logs only after enableLog.
        Utils.LOGD(isDebuging, getClass(), "onDestroy");
        // After onDestroy every notify method drops its event, because the listener is null.
        this.listener = null;
        this.activity = null;
    }

    /**
     * @param onClickListener
     */
    public abstract void setOnClickListener(View.OnClickListener onClickListener);

    /**
     * @return
     */
    public abstract String getClickURL();

    /**
     * Habilita el log del Banner.
     */
    public void enableLog() {
        this.isDebuging = true;
    }

    /**
     * Deshabilita el log del banner.
     */
    public void disableLog() {
        this.isDebuging = false;
    }

    /**
     * Notifica a través del listener la carga completa del Banner.
     * <p/>
     * Para que este método funcione debe haber un listener definido. Recuerda usar @see AdInterstitialLoadingListener
     * para registrar los listener.
     */
    protected void notifyAdLoadingCompleted() {
        if (this.listener != null)
            this.listener.onAdLoadingComplete(this);
    }

    /**
     * Notifica a través del listener un error en la carga completa del Banner.
     * <p/>
     * Para que este método funcione debe haber un listener definido. Recuerda usar @see AdInterstitialLoadingListener
     * para registrar los listener.
     *
     * @param e
     */
    protected void notifyAdLoadingError(Exception e) {
        if (this.listener != null)
            this.listener.onAdLoadingError(this, e);
    }

    /**
     * Notifica el evento de ocultamiento del banner.
     */
    protected void notifyAdDismiss() {
        if (this.listener != null)
            this.listener.onAdDismiss(this);
    }
}
