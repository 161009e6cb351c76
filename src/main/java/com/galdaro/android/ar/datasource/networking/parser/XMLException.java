/*
 * Unchecked error that the SAX handlers throw for missing or unsupported item types, aborting the
 * parse.
 */
package com.galdaro.android.ar.datasource.networking.parser;

public class XMLException extends RuntimeException {

    public XMLException (String message) {
        super(message);
    }
}
