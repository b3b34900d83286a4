// Stand-in for Facebook Audience Network: a failed load (the stand-in's loads never fail).
package com.facebook.ads;

/**
 * Empty here, while the library's AdError gives getErrorCode and getErrorMessage.
 */
public class AdError {
}
