/*
 * Gson type token describing a LinkedHashMap from String keys to values.
 */
package com.veltezo.tweeker.rn.module

import com.google.gson.reflect.TypeToken

class SetUserConfigLinkedMapToken : TypeToken<LinkedHashMap<String, Any>>()
