package callback;

/**
 * What AudioPlayer tells the chat while it fetches and plays an audio message: the download's
 * start and end (with the local file), then playback starting, stopping and finishing.
 */
public interface AudioMessageCallback {
    void onDownloadStarted();

    void onDownloadComplete(boolean success, String filePath);

    void onAudioStarted();

    void onAudioStop();

    void onAudioFinished();
}
