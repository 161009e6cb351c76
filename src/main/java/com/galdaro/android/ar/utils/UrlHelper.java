package com.galdaro.android.ar.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlHelper {

    /**
     * Resuelve un fichero relativo contra una URL base.
     *
     * @param baseURL         URL base, p. ej. .../directorio/index.html
     * @param relativeUrlfile somefile.png
     * @return .../directorio/somefile.png
     * @throws MalformedURLException
     */
    public static String appendPath(String baseURL, String relativeUrlfile) throws MalformedURLException {
        URL url = new URL(baseURL);
        URL resolvedUrl = new URL(url, relativeUrlfile);
        return resolvedUrl.toString();
    }

    /**
     * Devuelve la URL del directorio padre.
     *
     * @param urlfullpath URL completa, p. ej. .../directorio/index.html
     * @return .../directorio
     * @throws MalformedURLException
     */
    public static URL basePath(String urlfullpath) throws MalformedURLException {
        URL url = new URL(urlfullpath);
        File file = new File(url.getPath());
        String parentPath = file.getParent();
        URL finalUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), parentPath);
        return finalUrl;
    }

    /**
     * Codifica la cadena en la codificacion indicada y escapa en HEX (%00 - %FF)
     * cada byte que no sea un caracter ASCII imprimible o que sea uno de los
     * caracteres no permitidos en una URL. El resto de bytes se copia tal cual.
     *
     * @param aKey cadena a codificar
     * @param enc  codificacion de caracteres
     * @return cadena escapada
     */

    public static String stringByAddingPercentEscapesUsingEncoding(String aKey, String enc) throws UnsupportedEncodingException {
        byte[] bytes = aKey.getBytes(enc);
        // Escaped bytes take three characters each, so the builder grows past this capacity when
        // any are escaped.
        StringBuilder sb = new StringBuilder( bytes.length );
        for ( int i = 0 ; i < bytes.length ; i++ ) {
            // Java bytes are signed, so negative values are shifted into 0 to 255. For example,
            // byte -61 becomes 195 (0xC3).
            int cp = (bytes[i] < 0 ? bytes[i] + 256 : bytes[i]);
            // Every byte at or below space and at or above 0x7F is escaped with two uppercase hex
            // digits. So each byte of a multibyte character is escaped: "é" in UTF-8 becomes
            // "%C3%A9". A "+" is copied unchanged.
            if ( cp <= 0x20 || cp >= 0x7f ||
                    cp == 0x22 || // omits character " (cp is an int)
                    cp == 0x25 || // omits character %
                    cp == 0x3c || // omits character <
                    cp == 0x3e || // omits character >
                    cp == 0x20 || // blank space character
                    cp == 0x5b || // omits character [
                    cp == 0x5c || // omits character  \
                    cp == 0x5d || // omits character ]
                    cp == 0x5e || // omits character ^
                    cp == 0x60 || // omits character  `
                    cp == 0x7b || // omits character {
                    cp == 0x7c || // omits character |
                    cp == 0x7d // omits character }
                    ) sb.append( String.format( "%%%02X", cp ) );
            else
                sb.append( (char)cp );
        }
        return sb.toString();
    }

    /**
     * Same escaping, with the string encoded as UTF-8.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String key) throws UnsupportedEncodingException {
        return stringByAddingPercentEscapesUsingEncoding(key, "UTF-8");
    }

    public static String stringByReplacingPercentEscapesUsingDecode(String escapedString) {
        String result = null;
        try {
            // URLDecoder also turns "+" into a space and throws IllegalArgumentException on a
            // malformed "%" sequence. Null is returned only if UTF-8 were unsupported.
            result = URLDecoder.decode(escapedString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Performs the same UTF-8 decoding as stringByReplacingPercentEscapesUsingDecode, with the
     * same "+" and error behaviour.
     */
    public static String decodeURL(String url) {
        String result = null;
        try {
            result = java.net.URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
