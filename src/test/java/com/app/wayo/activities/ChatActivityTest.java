/*
 * Opens the chat screen with a plain intent and checks that its list shows MockupData's chat in
 * order: a "HOY" date row first, another user's message second and the user's own message fourth,
 * laid out inside the list.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.MockupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Opened as Home's drawer opens it: date rows, others' and own messages of the mock chat. */
    @Test
    public void showsTheConversation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_.class);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity_.class, intent).setup().get();
        // Idles the main looper so the RecyclerView binds and lays out its rows before they are
        // read.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chatList);
        assertEquals(MockupData.getChatList().size(), list.getAdapter().getItemCount());
        assertEquals("HOY", ((TextView) list.getChildAt(0).findViewById(R.id.chat_date_layout_text)).getText().toString());
        assertEquals(MockupData.getChatList().get(1).getText(),
                ((TextView) list.getChildAt(1).findViewById(R.id.chat_message_others_text)).getText().toString());
        // Row 3 is an own message, so it has the own-text view, not the others' one.
        TextView own = (TextView) list.getChildAt(3).findViewById(R.id.chat_message_own_text);
        assertEquals(MockupData.getChatList().get(3).getText(), own.getText().toString());
        // The own bubble's container must start inside the list, not off its left edge.
        assertTrue(((View) own.getParent()).getLeft() >= 0);
    }
}
