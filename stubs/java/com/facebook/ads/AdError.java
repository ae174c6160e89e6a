// Stand-in for Facebook Audience Network's AdError: the reason given to AdListener.onError (a load without a connection).
package com.facebook.ads;

/**
 * Carries no code or message here, unlike Audience Network's AdError, which gives getErrorCode and
 * getErrorMessage.
 */
public class AdError {
}
