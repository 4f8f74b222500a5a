/*
 * Social and web contact details, each a nullable string that starts as null.
 */
package com.zalvitix.labruja.ui.home.model

class ContactModel {
    
    val facebook:String? = null
    val facebookId:String? = null
    val instagram:String? = null
    val spotify:String? = null
    val twitter:String? = null
    val web:String? = null
    val whatsapp: String? = null
    
}
