/*
 * Groups nullable version, file name and absolute path strings, all initially null.
 */
package com.veltezo.tweeker.rn.model

class RnModuleConfig {
    var rnVersion: String? = null
    var fileName: String? = null
    var absolutePath: String? = null
}
