/*
 * An autoplay flag and per-city strings, all nullable and initially null.
 */
package com.zalvitix.labruja.ui.home.model

class RadioModel {
    
    val autoplay: Boolean? = null
    val guayaquil:String? = null
    val quito:String? = null
    
}
