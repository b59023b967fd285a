package audio;

/**
 * Told when a voice recording ends: its length in seconds and the file it was written to (0 and
 * null when the recorder could not start).
 */
public interface AudioRecordFinishListener {
    void onFinished(float seconds, String filePath);
}
