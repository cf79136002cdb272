// Stand-in for ExtractorMediaSource, which ExoPlayer 2.14.2 no longer has: its Factory and its
// constructor hand on to ProgressiveMediaSource.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

object ExtractorMediaSource {
    const val DEFAULT_LOADING_CHECK_INTERVAL_BYTES = ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES

    /**
     * Unlike the library's Factory, which has setters such as setExtractorsFactory and setTag,
     * this stub has none, so its media sources take ProgressiveMediaSource's defaults.
     */
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): MediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    operator fun invoke(
        uri: Uri,
        dataSourceFactory: DataSource.Factory,
        extractorsFactory: ExtractorsFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        customCacheKey: String?,
        continueLoadingCheckIntervalBytes: Int,
        tag: Any?,
        drmSessionManager: DrmSessionManager?
    ): MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        .setCustomCacheKey(customCacheKey)
        .setContinueLoadingCheckIntervalBytes(continueLoadingCheckIntervalBytes)
        .setTag(tag)
        .setDrmSessionManager(drmSessionManager)
        .createMediaSource(MediaItem.fromUri(uri))
}
