package com.galdaro.library.ad;

/**
 * Define los eventos del interstitial.
 */
public interface AdInterstitialLoadingListener {

    /**
     * Evento lanzado a ocultar este modal Ad.
     *
     * @param interstitial
     */
    void adViewWillDismissModalView(Interstitial interstitial);

    /**
     * Evento lanzado cuando este modal Ad ha sido ocultado.
     *
     * @param interstitial
     */
    void onAdDismiss(Interstitial interstitial);

    /**
     * Evento lanzado una vez cargado el modal Ad.
     *
     * @param interstitial
     */
    void onAdLoadingComplete(Interstitial interstitial);

    /**
     * Evento ocurrido al producirse un error en la carga del modal Ad.
     *
     * @param interstitial
     * @param e
     */
    void onAdLoadingError(Interstitial interstitial, Exception e);

    /**
     * Evento lanzado para indicar que el modal Ad se va a mostrar.
     *
     * @param interstitial
     */
    void adViewWillPresentModalView(Interstitial interstitial);

}
