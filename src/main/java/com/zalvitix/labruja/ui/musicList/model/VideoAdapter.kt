/*
 * Feeds a fixed list of Video objects into a RecyclerView, with one card per entry. Each card is
 * inflated in onCreateViewHolder, and its holder reports taps by position to the shared listener.
 * onBindViewHolder fills the image through Glide and the three texts from the Video at that
 * position.
 */
package com.zalvitix.labruja.ui.musicList.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalvitix.labruja.R

class VideoAdapter(private val list: List<Video>,
                   onVideoListener: OnVideoListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: OnVideoListener = onVideoListener

    /**
     * One holder is made per inflated card, and the card itself is its click target.
     */
    class VideoHolder(itemView: View, onVideoListener: OnVideoListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var videoListener: OnVideoListener = onVideoListener

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition is the holder's current index in the adapter; RecyclerView reports
            // NO_POSITION (-1) when the holder has none.
            videoListener.onVideoClick(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        return VideoHolder(layoutInflater.inflate(R.layout.cardview_video, parent, false), listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardView = holder.itemView
        val video = list[position]

        Glide.with(cardView).load(video.getImagen()).into(cardView.findViewById<ImageView>(R.id.imageVideo))
        // A null field becomes an empty string, so a recycled card never keeps the previous
        // video's text.
        cardView.findViewById<TextView>(R.id.textViewName).text = video.getTitulo() ?: ""
        cardView.findViewById<TextView>(R.id.textViewArtist).text = video.getArtista() ?: ""
        cardView.findViewById<TextView>(R.id.textViewPosition).text = video.getPosicion() ?: ""
    }
}
