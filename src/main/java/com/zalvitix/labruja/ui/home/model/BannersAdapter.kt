/*
 * Displays banner images in a RecyclerView and reports taps by position through OnBannerListener.
 * Each inflated card gets a BannerHolder that forwards its clicks. Binding loads the banner's
 * imagen into the card's ImageView with Glide.
 */
package com.zalvitix.labruja.ui.home.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalvitix.labruja.R

class BannersAdapter(
    private val list: List<BannerModel>,
    private val listener: OnBannerListener
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cardview_banner,parent, false)
        
        return BannerHolder(view, listener)
    }
    
    class BannerHolder(
        itemView: View,
        private val bannerListener: OnBannerListener
    ):RecyclerView.ViewHolder(itemView),View.OnClickListener{
    
        init {
            itemView.setOnClickListener(this)
        }
        
        override fun onClick(view: View?) {
            // adapterPosition is the holder's current index into the list given to this adapter,
            // so the listener can look the banner up there.
            bannerListener.onBannerClick(adapterPosition)
        }
        
        
    }
    
    override fun getItemCount(): Int {
        return list.size
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
    
        val banner = list[position]
    
        // Loading into the card's ImageView lets Glide replace any earlier request on that view
        // when a recycled card is bound again.
        Glide
            .with(view)
            .load(banner.imagen)
            .into(view.findViewById<ImageView>(R.id.imageView))
    }
    
}
