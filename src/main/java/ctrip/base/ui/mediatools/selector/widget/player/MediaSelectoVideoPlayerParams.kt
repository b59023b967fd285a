/*
 * Carries the video address, which must be non-empty to play, and the cover image address.
 */
package ctrip.base.ui.mediatools.selector.widget.player

class MediaSelectoVideoPlayerParams {
    var videoUrl: String = ""
    var coverImageUrl: String? = ""
}
