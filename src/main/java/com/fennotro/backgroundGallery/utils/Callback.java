/*
 * Single-method listener taking an untyped result that may be null, as AnimationHelper passes it.
 */
package com.fennotro.backgroundGallery.utils;

public interface Callback {

   void onResult(Object value);
}
