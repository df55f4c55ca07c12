// Stand-in for the mobile ads SDK: the banner size is only a token.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
