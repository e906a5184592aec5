/*
 * Stand-in for the Audience Network SDK's AdError (ad services are not rebuilt): the type of the
 * error callback's argument.
 */
package com.facebook.ads;

public class AdError {
}
