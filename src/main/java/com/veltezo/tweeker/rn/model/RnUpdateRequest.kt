/*
 * Per-module request entry: module id defaults to 0 and the test flag to false.
 */
package com.veltezo.tweeker.rn.model

class RnUpdateRequest {

    var packageVersion: String? = null

    var moduleId = 0

    var test = false
}
