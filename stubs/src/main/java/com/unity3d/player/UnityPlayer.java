/*
 * Stand-in for Unity's player: UnitySendMessage, which the engine would deliver to a game object,
 * prints one line "UnitySendMessage obj method msg" and keeps the messages for tests.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
  public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

  public static void UnitySendMessage(String obj, String method, String msg) {
    messages.add(obj + " " + method + " " + msg);
    System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
  }
}
