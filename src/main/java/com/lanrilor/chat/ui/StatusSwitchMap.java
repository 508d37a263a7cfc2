/*
 * Holds two lookup tables that turn ConversationEventEnums.ConversationEventStatus and Status
 * constants into case numbers for switch statements. Each table is sized to its enum's constant
 * count, indexed by ordinal, and filled once when the class loads. Slots for constants not listed
 * here stay 0 and match no case.
 */
package com.lanrilor.chat.ui;

import com.lanrilor.chat.database.provider.ConversationEventEnums;
import com.lanrilor.chat.net.stomp.dto.Status;

// Maps ConversationEventStatus and Status ordinals to switch case indices.
final class StatusSwitchMap
{
  /**
   * Maps SUCCESS to 1, FAILED 2, PENDING 3, IN_PROGRESS 4 and ACK_PENDING 5. For example,
   * FAILED.ordinal() selects the slot holding 2.
   */
  static final int[] $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus = new int[ConversationEventEnums.ConversationEventStatus.values().length];
  static final int[] $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status;

  static
  {
    // Each store has its own try, so a constant absent from the enum at run time raises
    // NoSuchFieldError, which is ignored while the remaining entries still load.
    try
    {
      $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus[ConversationEventEnums.ConversationEventStatus.SUCCESS.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus[ConversationEventEnums.ConversationEventStatus.FAILED.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus[ConversationEventEnums.ConversationEventStatus.PENDING.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus[ConversationEventEnums.ConversationEventStatus.IN_PROGRESS.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError4) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$database$provider$ConversationEventEnums$ConversationEventStatus[ConversationEventEnums.ConversationEventStatus.ACK_PENDING.ordinal()] = 5;
    }
    catch (NoSuchFieldError localNoSuchFieldError5) {}
    // Built after the first table is filled. It maps AVAILABLE to 1, BUSY 2, OFFLINE 3 and IDLE 4,
    // the same way.
    $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status = new int[Status.values().length];
    try
    {
      $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status[Status.AVAILABLE.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError6) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status[Status.BUSY.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError7) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status[Status.OFFLINE.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError8) {}
    try
    {
      $SwitchMap$com$lanrilor$chat$net$stomp$dto$Status[Status.IDLE.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError9) {}
  }
}
