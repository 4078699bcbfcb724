/*
 * Holds a download url and an md5 value, both null until set.
 */
package com.veltezo.tweeker.rn.model

/**
 * RN包更新详情
 */
class RnUpdateDetail {

    var url: String? = null

    var md5: String? = null
}
