/*
 * Shows a list of file paths as rows that display only the file name, while each holder keeps the
 * full path in title for the listener. Click listeners are attached once per holder when it is
 * created and pass adapterPosition, so they report the row's current position rather than the one
 * it was bound at. During a layout change that position can be RecyclerView.NO_POSITION (-1), and
 * the listener receives it unchanged. The adapter only reads videoPaths.
 */
package app.lessons.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralredor.mfllessonsm.R

import java.io.File

/**
 * Lists the downloaded lessons by file name: a tap on a row selects it, its Delete button asks to
 * delete it.
 */
class PostListAdapter(
    private val videoPaths: List<String>,
    private val context: Context,
    private val listener: ItemListener
) : RecyclerView.Adapter<PostListAdapter.VideoViewHolder>() {

    interface ItemListener {
        fun onVideoSelected(vh: VideoViewHolder, position: Int)
        fun onDeleteRequested(vh: VideoViewHolder, position: Int)
    }

    /** title is the lesson's file path. */
    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: String? = null
        val name: TextView = view.findViewById(R.id.video_name)
        val delete: Button = view.findViewById(R.id.video_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val vh = VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false))
        vh.itemView.setOnClickListener { listener.onVideoSelected(vh, vh.adapterPosition) }
        vh.delete.setOnClickListener { listener.onDeleteRequested(vh, vh.adapterPosition) }
        return vh
    }

    override fun onBindViewHolder(vh: VideoViewHolder, position: Int) {
        vh.title = videoPaths[position]
        // File.name keeps the part after the last separator, so /data/user/0/x/files/a.mp4 shows
        // as a.mp4, and a path without separators shows whole.
        vh.name.text = File(videoPaths[position]).name
    }

    override fun getItemCount() = videoPaths.size
}
