/*
 * Event object carrying a booked city's code and name; it implements BaseEvent.
 */
package com.veltezo.tweeker.common.event

import com.veltezo.app.model.event.BaseEvent

class BookCityEvent(val cityCode: String?, val cityName: String?) : BaseEvent
