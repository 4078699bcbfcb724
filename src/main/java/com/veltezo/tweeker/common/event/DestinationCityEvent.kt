/*
 * Plain holder for a destination city's code and name; it does not implement BaseEvent.
 */
package com.veltezo.tweeker.common.event

class DestinationCityEvent(val cityCode: String?, val cityName: String?)
