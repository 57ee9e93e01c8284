// Stand-in for the ad network SDK (com.facebook.ads), an outside ad service that is not rebuilt here:
// no ad ever loads, so every screen goes on by its own no-ad branch.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
