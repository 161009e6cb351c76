/*
 * Declares the native entry points used by Scanner and PMScannerConstants. A native scanner is
 * passed around as a long pointer: one of the new_Scanner methods creates it, and only
 * delete_Scanner releases it.
 */
package com.galdaro.android.ar.cpp;

public class PMScannerJNI {
  public final static native int FALSE_get();
  public final static native int TRUE_get();

  public final static native long new_Scanner__SWIG_0();
  public final static native long new_Scanner__SWIG_1(long[] jarg1,long[]
          jarg1_1,int jarg2);
  /**
   * Receives both the raw pointer and the Scanner wrapper, so native code can see the owning Java
   * object as well as the address.
   */
  public final static native int Scanner_processRGBFramePixels(long jarg1,  Scanner arg, byte[]
          pixels, int width, int height, int is_rgba);
  public final static native int Scanner_processYuvFramePixels(long jarg1,  Scanner arg, byte[]
          pixels, int width, int height, int is_rgba);
  public final static native void delete_Scanner(long jarg1);
}
