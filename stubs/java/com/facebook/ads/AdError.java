// Stand-in for Facebook Audience Network's AdError: the reason given to AdListener.onError (stand-in loads never fail).
package com.facebook.ads;

public class AdError {
}
