// Stand-in for the Google Mobile Ads SDK's InterstitialAd: MainActivity only declares a field of
// this type, so it has no members.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
