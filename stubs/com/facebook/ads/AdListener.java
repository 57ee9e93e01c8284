// Stand-in for the ad network SDK (com.facebook.ads), an outside ad service that is not rebuilt here:
// no ad ever loads, so every screen goes on by its own no-ad branch.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
