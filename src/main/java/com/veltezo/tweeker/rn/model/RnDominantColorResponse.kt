/*
 * Wraps a single nullable color string named domainColor, null by default.
 */
package com.veltezo.tweeker.rn.model

class RnDominantColorResponse {
    var domainColor: String? = null
}
