package com.galdaro.library.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Factory encargada de crear los elementos
 * que soportan el Ad. @see Ad.
 */
public final class AdFactory {

    /**
     * Tipo de providers disponibles para soportar un Ad.
     */
    public enum AdProvider {
        SMART_AD, EPLANNING_AD
    }

    /**
     * Devuelve la instancia asociada a un Ad provider. En caso de no existir
     * se produce una Exception de Tipo IllegalArgumentException.
     *
     * @param provider Tipo proveedor publicitario para el Ad. @see AdProvider
     * @param context  El contexto android.
     * @return instancia asociada al provider.
     * @throws IllegalArgumentException
     */
    public static AdBanner createBanner(AdProvider provider, Context context) {

        AdBanner ad;
        // A null provider throws NullPointerException here. The default branch only fires for an
        // AdProvider added without a case.
        switch (provider) {

            case SMART_AD:
                ad = new SmartAdBanner(context);
                break;

            case EPLANNING_AD:
                ad = new EPAdBanner(context);
                break;

            default:
                throw new IllegalArgumentException("No existe un banner definido para " + provider.name());

        }

        return ad;
    }

    /**
     * Metodo de utilidad para generar AdProviders.
     *
     * @param providerString String utilizado para generar el AdProvider
     * @return AdProvider.SMART_AD si providerString es "smartad"
     */
    public static AdProvider adProviderFromString(String providerString) {

        AdProvider adProvider;

        // Case-insensitive: "smartad" maps to SMART_AD and "EPLANNING" to EPLANNING_AD. Anything
        // else throws IllegalArgumentException, and null throws NullPointerException.
        if (providerString.equalsIgnoreCase("SmartAd")) {

            adProvider = AdProvider.SMART_AD;

        } else if (providerString.equalsIgnoreCase("eplanning")) {

            adProvider = AdProvider.EPLANNING_AD;

        } else {
            throw new IllegalArgumentException("No existe un proveedor definido para " + providerString);
        }

        return adProvider;
    }

    /**
     * Only SMART_AD has an interstitial. EPLANNING_AD throws IllegalArgumentException.
     */
    public static AdInterstitial createInterstitial(AdProvider provider, Activity context) {

        AdInterstitial ad;
        switch (provider) {

            case SMART_AD:
                ad = new SmartAdInterstitial(context);
                break;

            default:
                throw new IllegalArgumentException("No existe un interstitial definido para " + provider.name());

        }

        return ad;
    }
}
