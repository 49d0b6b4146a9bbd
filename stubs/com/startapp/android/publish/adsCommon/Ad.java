// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): an ad as the listeners see it.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
