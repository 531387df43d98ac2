// Stand-in for the Facebook Audience Network SDK, which the registry does not serve: no network, no real ads.
package com.facebook.ads;

/** Why an ad failed; only the message is read. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
