/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.veltezo.app.common.view;

public class VeltezoImageView$1 {
}
