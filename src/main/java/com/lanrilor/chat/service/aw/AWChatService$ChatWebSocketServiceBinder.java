/*
 * Binder that AWChatService.onBind returns to clients, so a bound client can reach the service
 * instance that created it; getService narrows the return type to AWChatService.
 */
package com.lanrilor.chat.service.aw;

import com.lanrilor.chat.service.ConnectionServiceBinder;

public class AWChatService$ChatWebSocketServiceBinder extends ConnectionServiceBinder
{
    final AWChatService service;

    public AWChatService$ChatWebSocketServiceBinder(AWChatService service)
    {
        super();
        this.service = service;
    }

    /**
     * returns the service this binder belongs to
     */
    @Override
    public AWChatService getService()
    {
        return service;
    }
}
