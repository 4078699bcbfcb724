/*
 * Wraps a single nullable image URL string, null by default.
 */
package com.veltezo.tweeker.rn.model

class RnDominantColorRequest {
    var imageURLStr: String? = null
}
