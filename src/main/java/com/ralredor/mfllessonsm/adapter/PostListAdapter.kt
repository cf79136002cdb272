package com.ralredor.mfllessonsm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralredor.mfllessonsm.R

/**
 * Lists lessons: a tap on a row plays its lesson, the row's Download button offers to download it.
 */
class PostListAdapter(private val items: List<Item>, private val listener: Listener) :
    RecyclerView.Adapter<PostListAdapter.ViewHolder>() {

    /** A lesson: title is its playable address, content its file path or name. */
    class Item(val title: String?, val content: String?)

    interface Listener {
        fun playVideo(vh: ViewHolder, position: Int)
        fun showDownloadDialog(vh: ViewHolder, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: Item? = null
        val name: TextView = view.findViewById(R.id.post_title)
        val download: Button = view.findViewById(R.id.post_download)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_post, parent, false))
        vh.itemView.setOnClickListener { listener.playVideo(vh, vh.adapterPosition) }
        vh.download.setOnClickListener { listener.showDownloadDialog(vh, vh.adapterPosition) }
        return vh
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        vh.item = items[position]
        vh.name.text = items[position].content ?: items[position].title
    }

    override fun getItemCount() = items.size
}
