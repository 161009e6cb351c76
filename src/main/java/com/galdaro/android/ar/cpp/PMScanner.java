/*
 * Empty class whose only content is the TRUE and FALSE constants it inherits from
 * PMScannerConstants.
 */
package com.galdaro.android.ar.cpp;

public class PMScanner implements PMScannerConstants {
}
