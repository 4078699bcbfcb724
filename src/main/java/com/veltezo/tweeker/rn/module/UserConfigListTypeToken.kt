/*
 * Gson TypeToken capturing List<String?>, so a JSON list of nullable strings deserializes with its
 * element type kept.
 */
package com.veltezo.tweeker.rn.module

import com.google.gson.reflect.TypeToken

class UserConfigListTypeToken internal constructor() : TypeToken<List<String?>>()
