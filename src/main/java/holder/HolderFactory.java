package holder;

import com.ctrip.implus.kit.extend.ChatExtendBaseHolder;

/**
 * Makes the chat row of a custom message type that a business registers with the IM SDK.
 */
public interface HolderFactory {
    ChatExtendBaseHolder createHolder(Class interfaceClazz, boolean isSdkCall);
}
