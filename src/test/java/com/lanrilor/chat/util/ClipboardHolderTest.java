package com.lanrilor.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanrilor.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHolderTest {

    @Test
    public void copiedTextStaysInTheAppAndTheSystemClipboardGetsThePlaceholder() {
        Context context = RuntimeEnvironment.getApplication();
        ClipData copied = ClipData.newPlainText("chat", "secret text");

        ClipboardHolder.getInstance(context).setClip(copied);

        assertSame(copied, ClipboardHolder.getInstance(context).getClip());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(context.getString(R.string.custom_clipboard_text_for_restricted_data),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copying this text out of the app is not allowed.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
