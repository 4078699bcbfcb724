/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.veltezo.tweeker.rn.load;

public class RNLoadEvent {
}
