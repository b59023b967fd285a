package callback;

/**
 * Told by AudioRecorder whether the recorder could be prepared and started.
 */
public interface RecordStateListener {
    void wellPrepared();

    void failedPrepares();
}
