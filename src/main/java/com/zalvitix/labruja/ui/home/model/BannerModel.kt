/*
 * One banner record; every field is nullable and starts as null.
 */
package com.zalvitix.labruja.ui.home.model

class BannerModel {
    
    val activo: Boolean? = null
    val imagen: String? = null
    val nombre: String? = null
    val url: String? = null
}
