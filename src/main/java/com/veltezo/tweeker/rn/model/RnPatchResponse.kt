package com.veltezo.tweeker.rn.model

/**
 * RN补丁回复
 */
class RnPatchResponse {

    /**
     * 包内各模块更新信息
     */
    var modules: List<RnUpdateResponse>? = null
}
