// Stand-in for the AppNexus SDK's result codes.
package com.appnexus.opensdk;

public enum ResultCode {
    INVALID_REQUEST, NETWORK_ERROR, UNABLE_TO_FILL
}
