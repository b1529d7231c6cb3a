/*
 * Chooses which interstitial ad to show. Static fields hold per-network percentages and cut-offs,
 * all starting at -1, plus an AdMob interstitial that pickInterstitial creates once and reuses on
 * later calls. The returned interstitial is flagged active before it is handed back. The other
 * static methods only copy the banner, request and slot fields into locals.
 */
package com.mivorio.dev128364.app179053;

import java.util.Random;

public final class AdManager {
    private static AdSlot slot;
    private static AdBanner banner;
    private static AdRequest adRequest;
    private static int tapgagePercentage = -1;
    private static boolean initialized = false;
    private static int adMobCutOff = -1;
    private static int adMobPercentage = -1;
    private static int airpushCutOff = -1;
    private static int airpushPercentage = -1;
    private static int amazonOff = -1;
    private static int amazonPercentage = -1;
    private static int appBrainCutOff = -1;
    private static int appBrainPercentage = -1;
    private static int appLovinOff = -1;
    private static int appLovinPercentage = -1;
    private static int millennialMediaCutOff = -1;
    private static int millennialMediaPercentage = -1;
    private static int mobPartnerCutOff = -1;
    private static int mobPartnerPercentage = -1;
    private static int mobileCoreCutOff = -1;
    private static int mobileCorePercentage = -1;
    private static int samsungAdHubOff = -1;
    private static int samsungAdHubPercentage = -1;
    private static int startAppCutOff = -1;
    private static int startAppPercentage = -1;
    private static int tapgageCutOff = -1;
    /**
     * Cached AdMob interstitial; null until the first pickInterstitial call that takes the AdMob
     * branch.
     */
    private static AdMobInterstitial interstitialAd;
    static void prepare() {
    }

    /**
     * Draws 0–99 and returns the AdMob interstitial when the draw is below adMobCutOff, otherwise
     * null. adMobPercentage is forced to 100 and copied into the cut-off while initialized is
     * false, and nothing in this class changes that flag. So a draw of 0 passes as 0 < 100 and a
     * draw of 99 passes as 99 < 100, and the AdMob branch is taken.
     */
    public static Interstitial pickInterstitial() {
        Interstitial interstitial = null;
        Random random = new Random();
        int randomValue = random.nextInt(100);
        if (adMobPercentage != 100) {
            adMobPercentage = 100;
        }
        if (!initialized) {
            adMobCutOff = adMobPercentage;
        }
        if (randomValue < adMobCutOff) {
            if (interstitialAd != null) {
                interstitial = interstitialAd;
            } else {
                AdMobInterstitial newInterstitial = new AdMobInterstitial("ca-app-pub-0000000000000000/0000000000");
                interstitial = newInterstitial;
                interstitialAd = newInterstitial;
            }
        }
        if (interstitial != null) {
            // Marks the picked ad active; a null result is returned untouched.
            interstitial.active = true;
        }
        return interstitial;
    }
    static void checkBannerAndRequest() {
        if (banner != null) {
            AdBanner currentBanner = banner;
        }
        if (adRequest != null) {
            AdRequest currentRequest = adRequest;
        }
    }
    static void checkSlot() {
        if (slot != null) {
            AdSlot currentSlot = slot;
        }
    }
    static void finish() {
    }

    static void checkRequest() {
        if (adRequest != null) {
            AdRequest currentRequest = adRequest;
        }
    }
    static void checkBannerAndSlot() {
        if (banner != null) {
            AdBanner currentBanner = banner;
        }
        if (slot != null) {
            AdSlot currentSlot = slot;
        }
    }
}
