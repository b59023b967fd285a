package callback;

/**
 * The owner of a chat's voice messages: the player and the played marks are kept per
 * controller, so each chat page clears its own when it closes.
 */
public interface AudioController {
}
