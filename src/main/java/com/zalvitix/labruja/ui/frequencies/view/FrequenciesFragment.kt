/*
 * Builds the frequencies screen by inflating its layout, giving the RecyclerView gray dividers and
 * a vertical linear layout, and then attaching a FrequenciesAdapter over the static catalogue. The
 * fragment passes itself to the adapter as its listener, so row taps arrive in its onClick with
 * the tapped position.
 */
package com.zalvitix.labruja.ui.frequencies.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvitix.labruja.R
import com.zalvitix.labruja.ui.frequencies.model.FrequenciesAdapter
import com.zalvitix.labruja.ui.frequencies.model.Frequency
import com.zalvitix.labruja.ui.frequencies.model.OnFrequencyListener

class FrequenciesFragment : Fragment(), OnFrequencyListener {
    
    private var adapter: FrequenciesAdapter? = null
    /**
     * Nullable and accessed only through safe calls, so if the layout lacks R.id.recyclerView the
     * setup steps below do nothing instead of throwing.
     */
    private var recyclerView: RecyclerView? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_frequencies, container, false)
        
        recyclerView = view.findViewById(R.id.recyclerView)
        
        DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            .let {
                // Wraps the color resource in a ColorDrawable so the divider is drawn in that
                // color rather than the theme's default divider.
                it.setDrawable(ColorDrawable(ContextCompat.getColor(inflater.context, R.color.gray_background)))
                recyclerView?.addItemDecoration(it)
            }
        
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        
        setAdapter()
        
        return view
    }
    
    private fun setAdapter() {
        adapter = FrequenciesAdapter(Frequency.getFrequencies(), this)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }
    
    override fun onClick(position: Int) {
    
    }
    
}
