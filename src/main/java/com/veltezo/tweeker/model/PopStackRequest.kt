package com.veltezo.tweeker.model

/**
 * popBackStack's request: how many React Native pages to close, the current one first.
 */
class PopStackRequest {
    var popCount: Int = 0
}
