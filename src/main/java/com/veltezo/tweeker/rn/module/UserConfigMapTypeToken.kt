/*
 * Gson TypeToken for LinkedHashMap<String, Any?>, so parsed JSON objects keep their key order.
 */
package com.veltezo.tweeker.rn.module

import com.google.gson.reflect.TypeToken

class UserConfigMapTypeToken internal constructor() : TypeToken<LinkedHashMap<String, Any?>>()
