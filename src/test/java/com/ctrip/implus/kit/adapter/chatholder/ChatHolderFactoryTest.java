/*
 * Checks how ChatHolderFactory maps a message to a row type and builds the row for that type.
 * getHolderType turns a message into an int and createHolder builds the holder for that int, so
 * every check chains the two calls. A type registered through ChatHolderRegistry makes
 * createHolder return whatever the registered factory supplies.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ctrip.implus.kit.extend.ChatExtendBaseHolder;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.utils.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which chat row a message gets: own messages on the right and others' on the left, custom
 * messages by their action (a type registered from outside first), recalled messages as a notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatHolderFactoryTest {

    @Before
    public void setUp() {
        // As the IM session's start does.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static Message received(Message message) {
        message.setMessageDirection(MessageDirection.RECEIVE);
        return message;
    }

    @Test
    public void rowsFollowDirectionContentAndAction() {
        // Wraps the application in an AppCompat theme so that holder layouts using AppCompat
        // widgets can inflate.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        Message sent = MessageBuilder.createTextMessage(ConversationType.SINGLE, "agent2", "", "hi");
        Message got = received(MessageBuilder.createTextMessage(ConversationType.SINGLE, "agent2", "", "hi"));
        int sentType = ChatHolderFactory.getHolderType(sent);
        int gotType = ChatHolderFactory.getHolderType(got);
        // The content is identical and only the direction differs, yet the types differ, so
        // direction is part of the type.
        assertNotEquals(sentType, gotType);
        // A message built without a set direction gets the right-hand row, as a sent message does.
        assertTrue(((TextMessageHolder) ChatHolderFactory.createHolder(context, sentType)).right);
        assertTrue(!((TextMessageHolder) ChatHolderFactory.createHolder(context, gotType)).right);

        Message emotion = MessageBuilder.creatCustomMessage(ConversationType.SINGLE, "agent2", "", "{\"action\":\"CBZ05\"}");
        assertTrue(ChatHolderFactory.createHolder(context, ChatHolderFactory.getHolderType(emotion)) instanceof EmotionMessageHolder);

        // Once the received message is marked as recalled by the other side, it becomes a notice
        // row, whatever its content.
        got.setReadStatus(MessageReadStatus.OTHER_REVOKE);
        assertTrue(ChatHolderFactory.createHolder(context, ChatHolderFactory.getHolderType(got)) instanceof RevokeMessageHolder);
    }

    @Test
    public void registeredTypeGetsTheRowOfItsFactory() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        // An empty anonymous subclass, so the test holds the exact instance the factory should
        // return.
        ChatExtendBaseHolder row = new ChatExtendBaseHolder(new View(context)) {
        };
        ChatHolderRegistry.register("TST01", CustomMessage.class, (cls, isSdkCall) -> row);
        Message card = received(MessageBuilder.creatCustomMessage(ConversationType.GROUP, "g1", "", "{\"action\":\"TST01\"}"));
        // Both sides are the same instance, so createHolder must hand back the factory's row
        // rather than build one of its own.
        assertEquals(row, ChatHolderFactory.createHolder(context, ChatHolderFactory.getHolderType(card)));
    }
}
