/*
 * Return the text after the first ".com/", or the whole string if that marker is absent; a blank
 * result gives a fixed fallback profile URI.
 */
package com.zalvitix.labruja.helpers

fun String.getInstagramUserName() : String {
    val url = substringAfter(".com/")
    return if(url.isNotBlank()){
        url
    } else "instagram://user?username=exampleradio"
}
fun String.getTwitterUserName() : String {
    val url = substringAfter(".com/")
    return if(url.isNotBlank()){
        url
    } else "twitter://exampleradio"
}
