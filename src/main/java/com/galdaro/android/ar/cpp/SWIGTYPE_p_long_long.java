/*
 * Opaque holder for a native pointer stored as a long, with no ownership or release logic. getCPtr
 * returns 0 for a null wrapper.
 */
package com.galdaro.android.ar.cpp;

public class SWIGTYPE_p_long_long {
    private long swigCPtr;

    protected SWIGTYPE_p_long_long(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    @SuppressWarnings("unused")
    protected SWIGTYPE_p_long_long() {
        swigCPtr = 0;
    }

    protected static long getCPtr(SWIGTYPE_p_long_long obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
