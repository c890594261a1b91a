// Stand-in for the ad service's request, which no registry here serves. It asks for no ad.
package com.google.android.gms.ads;

public class AdRequest {
}
