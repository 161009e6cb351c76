/*
 * Java handle for one native scanner. Each public constructor creates the native object and takes
 * ownership of it. The process methods pass the stored pointer and the frame bytes to native code.
 * delete frees the native object at most once; finalize also calls delete if the caller never did.
 * After delete the pointer is 0, so later process calls pass 0 to native code.
 */
package com.galdaro.android.ar.cpp;

public class Scanner {
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object; it is cleared before freeing, so a
   * second delete cannot free it again.
   */
  protected boolean swigCMemOwn;

  protected Scanner(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr( Scanner obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The synchronized check and reset of the pointer stop delete and finalize from freeing the
    // same object twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PMScannerJNI.delete_Scanner(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public  Scanner() {
    this(PMScannerJNI.new_Scanner__SWIG_0(), true);
  }

  public  Scanner(long[] handlesHArray, long[] handlesVArray, int arrayLength) {
    this(PMScannerJNI.new_Scanner__SWIG_1(handlesHArray, handlesVArray,
            arrayLength), true);
  }

  public int processRGBFramePixels(byte[] pixels,
                                                        int width, int height, int is_rgba) {
    return PMScannerJNI.Scanner_processRGBFramePixels(swigCPtr, this, pixels, width,
            height, is_rgba);
  }

  public int processYuvFramePixels(byte[] pixels,
                                                        int width, int height, int is_rgba) {
    return PMScannerJNI.Scanner_processYuvFramePixels(swigCPtr, this, pixels, width,
            height, is_rgba);
  }
}
