// Stand-in for the ad network SDK (com.facebook.ads), an outside ad service that is not rebuilt here:
// no ad ever loads, so every screen goes on by its own no-ad branch.
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
