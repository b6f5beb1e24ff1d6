// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// error information about why an ad load failed.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    LoadAdError() {
    }
}
