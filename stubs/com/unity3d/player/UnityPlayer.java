// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage, which hands a message to a method
// of a game object in the scripts, prints "UnitySendMessage object.method(message)" to System.out
// so a run shows what the game received.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
