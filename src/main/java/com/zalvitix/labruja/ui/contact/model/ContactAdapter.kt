/*
 * Shows a list of social-media labels as cards, each with its name and a matching icon. The labels
 * are compared against the string constants in Constants.SocialMedia to choose a drawable, which
 * Glide loads. Each row's holder sends a click to the shared OnContactListener as a position only.
 * The listener therefore has to look up the label in the same list it gave this adapter.
 */
package com.zalvitix.labruja.ui.contact.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalvitix.labruja.R
import com.zalvitix.labruja.helpers.Constants

import java.util.ArrayList

class ContactAdapter(private val list: ArrayList<String>, onContactListener: OnContactListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This single listener is handed to every holder the adapter creates.
     */
    private val listener = onContactListener

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cardview_contact, parent, false),
            listener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView) {

            // The same label is both displayed and used to choose the icon, so the text must match
            // a Constants.SocialMedia value exactly.
            val label = list[position]

            findViewById<TextView>(R.id.textViewName).text = label

            // Matching uses string equality, in this order. A label that matches none of these
            // loads nothing into the icon view.
            if (label == Constants.SocialMedia.facebook) {

                // Passing the item view ties the Glide request to that view's lifecycle.
                Glide.with(this).load(R.drawable.ic_facebook).into(findViewById<ImageView>(R.id.imageViewIcon))

            } else if (label == Constants.SocialMedia.twitter) {

                Glide.with(this).load(R.drawable.ic_twitter).into(findViewById<ImageView>(R.id.imageViewIcon))

            } else if (label == Constants.SocialMedia.instagram) {

                Glide.with(this).load(R.drawable.ic_instagram).into(findViewById<ImageView>(R.id.imageViewIcon))

            } else if (label == Constants.SocialMedia.spotify) {

                Glide.with(this).load(R.drawable.ic_spotify).into(findViewById<ImageView>(R.id.imageViewIcon))

            } else if (label == Constants.SocialMedia.web) {

                Glide.with(this).load(R.drawable.ic_web).into(findViewById<ImageView>(R.id.imageViewIcon))

            } else if (label == Constants.SocialMedia.whatsapp) {

                Glide.with(this).load(R.drawable.ic_whatsapp).into(findViewById<ImageView>(R.id.imageViewIcon))

            }

        }
    }

    /**
     * The class is nested, not inner, so it cannot reach the adapter and gets the listener through
     * its constructor.
     */
    class ContactHolder(itemView: View, onContactListener: OnContactListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener
    {
        private val contactListener = onContactListener

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
           // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION (-1)
           // when the holder is no longer bound to an item.
           contactListener.onContactClick(adapterPosition)
        }
    }
}
