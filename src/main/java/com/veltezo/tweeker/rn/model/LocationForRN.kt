/*
 * Pairs a nullable city name with a nullable city code, both set by the constructor.
 */
package com.veltezo.tweeker.rn.model

class LocationForRN (var cityName: String?, var cityCode: String?)
