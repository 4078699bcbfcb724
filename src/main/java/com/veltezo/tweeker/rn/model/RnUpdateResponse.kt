/*
 * Per-module reply where the full and patch details may be null and canUpdate defaults to false.
 */
package com.veltezo.tweeker.rn.model

class RnUpdateResponse {

    var moduleId = 0

    var all: RnUpdateDetail? = null

    var patch: RnUpdateDetail? = null

    var canUpdate = false
}
