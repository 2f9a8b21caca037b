/*
 * Declares an empty class that holds no fields or methods.
 */
package com.zalvora.far.subluego.widget;

public class GaussianBlurView {
}
