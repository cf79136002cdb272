/*
 * Carries one integer percent through a broadcast. writeToParcel writes it as a single int and
 * CREATOR reads that one int back, so the two must change together.
 */
package app.lessons.media.download

import android.os.Parcel
import android.os.Parcelable

/**
 * A download's progress in percent, as DownloadService broadcasts it.
 */
class Download(val progress: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(progress)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Download> {
        override fun createFromParcel(source: Parcel) = Download(source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Download>(size)
    }
}
