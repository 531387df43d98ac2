// Stand-in for the Facebook Audience Network SDK, which the registry does not serve: no network, no real ads.
package com.facebook.ads;

/** Any ad handed to a listener. */
public interface Ad {
}
