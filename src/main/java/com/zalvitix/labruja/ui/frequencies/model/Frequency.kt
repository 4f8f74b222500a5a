/*
 * Holds a city name and its dial label, and supplies a fixed catalogue of thirty such pairs for
 * the frequencies screen. getFrequencies builds a fresh ArrayList on every call, so a caller such
 * as an adapter owns its copy and changing it does not affect later calls.
 */
package com.zalvitix.labruja.ui.frequencies.model

class Frequency( val city:String, val dial:String){
    
    companion object{
        /**
         * Insertion order below is the order returned, so an adapter shows the cards in exactly
         * this sequence.
         */
        fun getFrequencies(): ArrayList<Frequency> {
            val frequencies = ArrayList<Frequency>()
            // Dial values are plain display strings, not parsed numbers, and several places share
            // one: 91.3FM is used for Azuay, Cañar and Cuenca, and 98.5FM for Guayaquil,
            // Montañita, Península de Santa Elena, Punta Blanca and Salinas.
            frequencies.add(Frequency("Atacames","107.1FM"))
            frequencies.add(Frequency("Azuay","91.3FM"))
            frequencies.add(Frequency("Bahía de Caráquez","101.3FM"))
            frequencies.add(Frequency("Cañar","91.3FM"))
            frequencies.add(Frequency("Chimborazo","97.3FM"))
            frequencies.add(Frequency("Casa Blanca","107.1FM"))
            frequencies.add(Frequency("Cotopaxi","97.3FM"))
            frequencies.add(Frequency("Cuenca","91.3FM"))
            frequencies.add(Frequency("El Oro","103.1FM"))
            frequencies.add(Frequency("Esmeraldas","107.1FM"))
            frequencies.add(Frequency("Guayaquil","98.5FM"))
            frequencies.add(Frequency("Imbabura","105.9FM"))
            frequencies.add(Frequency("Loja","107.3FM"))
            frequencies.add(Frequency("Los Ríos","103.1FM"))
            frequencies.add(Frequency("Manabí","101.3FM"))
            frequencies.add(Frequency("Machala","103.1FM"))
            frequencies.add(Frequency("Manta","101.3FM"))
            frequencies.add(Frequency("Montañita","98.5FM"))
            frequencies.add(Frequency("Napo","97.3FM"))
            frequencies.add(Frequency("Pastaza","97.3FM"))
            frequencies.add(Frequency("Península de Santa Elena","98.5FM"))
            frequencies.add(Frequency("Pichincha","107.3FM"))
            frequencies.add(Frequency("Portoviejo","101.3FM"))
            frequencies.add(Frequency("Punta Blanca","98.5FM"))
            frequencies.add(Frequency("Quevedo","103.1FM"))
            frequencies.add(Frequency("Quito","107.3FM"))
            frequencies.add(Frequency("Salinas","98.5FM"))
            frequencies.add(Frequency("Santo Domingo de los Tsáchilas","107.3FM"))
            frequencies.add(Frequency("Sur de Colombia","95.3FM"))
            frequencies.add(Frequency("Tungurahua","97.3FM"))

            return frequencies
        }
    }
    
}
