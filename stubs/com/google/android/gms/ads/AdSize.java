// Stand-in for Google Mobile Ads: a banner size.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * This BANNER carries no size, unlike the library's 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
