/*
 * Holds nullable page and event names plus jump and replace flags, both false by default.
 */
package com.veltezo.tweeker.rn.model

class TrackRequest {
    var currentPageName: String? = null
    var eventName: String? = null
    var isJump: Boolean = false
    var isReplace: Boolean = false
}
