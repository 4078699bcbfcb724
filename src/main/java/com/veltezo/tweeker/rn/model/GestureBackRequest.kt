/*
 * Carries one boolean flag, open, which is false until set.
 */
package com.veltezo.tweeker.rn.model

class GestureBackRequest {
    var open : Boolean = false
}
