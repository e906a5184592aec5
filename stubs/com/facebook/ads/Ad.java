/*
 * Stand-in for the Audience Network SDK's Ad (ad services are not rebuilt): the type its
 * callbacks hand on.
 */
package com.facebook.ads;

public interface Ad {
}
