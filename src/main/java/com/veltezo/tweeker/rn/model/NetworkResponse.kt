/*
 * Holds an integer network status type, zero until assigned.
 */
package com.veltezo.tweeker.rn.model

class NetworkResponse {
    var networkStatusType : Int = 0
}
