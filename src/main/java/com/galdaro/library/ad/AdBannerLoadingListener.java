package com.galdaro.library.ad;

/**
 * Define los eventos del banner.
 */
public interface AdBannerLoadingListener {

    /**
     * Evento lanzado en caso de error.
     *
     * @param adBanner El banner que notifica el error
     * @param exception La exception lanzada en caso de error
     */
    void onAdLoadingError(Ad adBanner, Exception exception);

    /**
     * Evento lanzado una vez cargado el banner.
     *
     * @param adBanner El banner que notifica el evento.
     */
    void onAdLoadingComplete(Ad adBanner);

    /**
     * Evento lanzado al ocultar el banner.
     *
     * @param ad El banner que notifica el evento.
     */
    void onAdDismiss(Ad ad);

    /**
     * Evento lanzado con un clic sobre el banner.
     *
     * @param adBanner El banner que lanza el evento.
     */
    void onAdClicked(Ad adBanner);


}
