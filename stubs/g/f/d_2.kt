// Stand-in for the obfuscated video view g.f.d_2: an android.widget.VideoView with a(Int) seeking,
// and the callbacks a of a screen that plays in it.
package g.f

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.VideoView

class d_2(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    fun a(position: Int) = seekTo(position)

    interface a {
        fun a(mediaPlayer: MediaPlayer)

        fun b(mediaPlayer: MediaPlayer)

        fun a(bFullScreen: Boolean)
    }
}
