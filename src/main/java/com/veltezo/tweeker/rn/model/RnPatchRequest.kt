/*
 * Mutable request holder for client type (default 0), app version and per-module version entries.
 */
package com.veltezo.tweeker.rn.model

/**
 * RN补丁请求
 */
class RnPatchRequest {

    var clientType: Int? = 0

    /**
     * 包内各模块版本
     */
    var modules: List<RnUpdateRequest>? = null

    var appVersion: String? = null
}
