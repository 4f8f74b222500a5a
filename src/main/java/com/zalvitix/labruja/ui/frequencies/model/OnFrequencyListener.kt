/*
 * Callback a list adapter uses to report which row index was tapped.
 */
package com.zalvitix.labruja.ui.frequencies.model

interface OnFrequencyListener {
    fun onClick(position: Int)
    
}
