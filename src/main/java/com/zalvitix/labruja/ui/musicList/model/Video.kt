/*
 * Plain record of one video with five nullable text fields, readable only through getters; no
 * constructor or setter here assigns them.
 */
package com.zalvitix.labruja.ui.musicList.model

class Video {
    private val url: String? = null
    private val titulo: String? = null
    private val artista: String? = null
    private val posicion: String? = null
    private val imagen: String? = null

    fun getUrl(): String? { return url }
    fun getTitulo(): String? { return titulo }
    fun getArtista(): String? { return artista }
    fun getPosicion(): String? { return posicion }
    fun getImagen(): String? { return imagen }
}
