/*
 * Gson type token describing a Map with any key and value types.
 */
package com.veltezo.tweeker.rn.module

import com.google.gson.reflect.TypeToken

class SetUserConfigMapToken : TypeToken<Map<*, *>>()
