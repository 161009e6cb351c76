package com.galdaro.library.ad;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for a banner inserted into a ViewGroup. AdBanner implementations report load, error,
 * dismiss and click events through AdBannerLoadingListener. The three-argument load defaults
 * animated to false in EPAdBanner, and the two-argument load defaults to TOP. Callers should pair
 * each banner with onDestroy, since AdBanner releases its state there.
 */
public interface Ad {

    /**
     * Enum definiendo las posiciones para las vistas.
     */
    public enum Side {
        /**
         * AdBanner converts these to and from the lowercase strings "left", "top", "right" and
         * "bottom". Any unrecognised string maps to TOP, so conversion is not lossless for bad
         * input.
         */
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Metodo encargado de liberar todos los recursos del ad.
     */
    public void onDestroy();

    /**
     * Establece el listener para escuchar los eventos de carga del banner.
     *
     * @param listener instancia del listener.
     */
    public void setAdListener(AdBannerLoadingListener listener);

    /**
     * Property con información del raw touch event.
     *
     * @param onTouchListener
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener);

    /**
     * Consume el key up dentro de la vista del banner.
     *
     * @param keyCode
     * @param event
     * @return
     */
    boolean onKeyup(int keyCode, KeyEvent event);

    /**
     * Carga el banner en un el padre. El banner se insertará como hijo del viewgroupParent
     * en la posición indicada. Ocupará todo el tamaño disponible en el ancho del container.
     * La altura de este banner está definida en AdBanner.BANNER_HEIGHT.
     *
     * @param viewgroupParent container
     * @param params          parametros de carga del banner
     * @param position        posición del banner en el container
     */
    public void load(ViewGroup viewgroupParent, Bundle params, Side position);

    /**
     * Carga el banner en un el padre. El banner se insertará como hijo del viewgroupParent
     * en la posición indicada. Ocupará todo el tamaño disponible en el ancho del container.
     * La altura de este banner está definida en AdBanner.BANNER_HEIGHT. Si este parametro es true
     * el banner se animará cuando sea cargado
     *
     * @param viewgroupParent container
     * @param params          parametros de carga del banner
     * @param position        posición del banner en el container
     * @param animated        true si el banner desliza al aparecer en el contenedor.
     */
    public void load(ViewGroup viewgroupParent, Bundle params, Side position, boolean animated);

    /**
     * Carga el banner en ubicado en la parte superior de contenedor.
     *
     * @param viewgroupParent container
     * @param params          parametros de carga del banner
     */
    public void load(ViewGroup viewgroupParent, Bundle params);

    /**
     * Oculta el banner, si animated esta activo el banner se oculta a traves de una animación.
     *
     * @param animated
     */
    public void hide(boolean animated);

    /**
     * Oculta el banner al cabo de un tiempo, en milisegundos, y con opción de animación.
     *
     * @param animated
     * @param delay
     */
    public void hideAfterDelay(boolean animated, long delay);

    /**
     * Refresca el banner, service request pattern.
     */
    public void refresh();

    /**
     * @return retorna true si el view es visible
     */
    public boolean isVisible();

}
