// Stand-in for the AdMob interstitial ad (used by AdManager): no ad network here, it loads and shows no ad.
package com.mivorio.dev128364.app179053;

final class AdMobInterstitial extends Interstitial {
    final String adUnitId;

    AdMobInterstitial(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
