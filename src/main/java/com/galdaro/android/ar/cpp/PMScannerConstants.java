/*
 * Exposes TRUE and FALSE as ints whose values come from native code when the interface is first
 * initialized.
 */
package com.galdaro.android.ar.cpp;

public interface PMScannerConstants {
  public final static int FALSE = PMScannerJNI.FALSE_get();
  public final static int TRUE = PMScannerJNI.TRUE_get();

}
