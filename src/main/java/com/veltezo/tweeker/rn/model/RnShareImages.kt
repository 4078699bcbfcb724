/*
 * Wraps one nullable java.util.ArrayList of image strings, null until set.
 */
package com.veltezo.tweeker.rn.model

import java.util.ArrayList

class RnShareImages {
    var images: ArrayList<String>? = null
}
