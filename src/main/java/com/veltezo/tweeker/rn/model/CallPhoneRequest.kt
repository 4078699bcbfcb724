/*
 * Mutable holder for one nullable phone number, null until set.
 */
package com.veltezo.tweeker.rn.model

class CallPhoneRequest {
    var number: String? = null
}
