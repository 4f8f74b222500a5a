/*
 * Callback for a banner tap, given the tapped item's adapter position.
 */
package com.zalvitix.labruja.ui.home.model

interface OnBannerListener {
    
    fun onBannerClick(position: Int)
}
