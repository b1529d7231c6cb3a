// Stand-in for the ad network's interstitial ad (used by AdManager): no ad network here, it shows no ad.
package com.mivorio.dev128364.app179053;

public abstract class Interstitial {
    boolean active;
}
