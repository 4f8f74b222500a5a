/*
 * Shows a list of Frequency entries as city and dial cards in a RecyclerView and reports taps by
 * position. onCreateViewHolder inflates a card and wraps it in a FrequencyHolder that forwards
 * clicks to the shared listener. onBindViewHolder then fills the card's two text views from the
 * list entry at that position.
 */
package com.zalvitix.labruja.ui.frequencies.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvitix.labruja.R

class FrequenciesAdapter(
    private val list: ArrayList<Frequency>,
    private val listener: OnFrequencyListener
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cardview_frequency, parent, false)
        
        // Every holder gets the same listener, so all cards report to one receiver.
        return FrequencyHolder(view, listener)
    }
    
    override fun getItemCount(): Int {
        return list.size
    }
    
    class FrequencyHolder(
        itemView: View,
        private val frequencyListener:OnFrequencyListener
        ):RecyclerView.ViewHolder(itemView), View.OnClickListener {
        
        init {
            itemView.setOnClickListener(this)
        }
        
        override fun onClick(view: View?) {
            frequencyListener.onClick(adapterPosition)
        }
        
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        
        // position indexes list directly, so list must not shrink without the adapter being
        // notified.
        val frequency = list[position]
        
        with(view){
            findViewById<TextView>(R.id.textViewCity).text = frequency.city
            findViewById<TextView>(R.id.textViewDial).text = frequency.dial
        }
    }
    
}
