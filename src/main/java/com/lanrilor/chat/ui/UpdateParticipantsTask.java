package com.lanrilor.chat.ui;

import android.os.Handler;

/**
 * Reloads the conversation to participant mapping, then refreshes the UI on the handler's thread.
 */
final class UpdateParticipantsTask implements Runnable
{
    final UIControllerBase controller;
    private final Handler handler;

    UpdateParticipantsTask(UIControllerBase controller, Handler handler)
    {
        this.controller = controller;
        this.handler = handler;
    }

    public final void run()
    {
        controller.updateParticipantMapping();
        handler.post(controller::updateUI);
    }
}
