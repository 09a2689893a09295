// Stand-in for Facebook's Audience Network SDK (see README): why no ad was given.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    /**
     * Takes only a message, while the SDK's AdError also has an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
