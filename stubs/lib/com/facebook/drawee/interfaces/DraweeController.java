// Stand-in for Fresco 1.13.0's DraweeController: what a SimpleDraweeView is given to load.
package com.facebook.drawee.interfaces;

/**
 * Empty, unlike Fresco's.
 */
public interface DraweeController {
}
