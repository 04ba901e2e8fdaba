/*
 * Static helpers that wrap a raw string with class_2561.method_43470 and send it as chat, a title
 * pair or an action bar, either to one class_3222 or to every entry of the server's
 * method_3760().method_14571() list. The broadcast variants just loop over the single-player
 * senders.
 */
package com.galsavia.util;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5894;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

public final class MessageUtil {
    private MessageUtil() {}

    public static void broadcastMessage(MinecraftServer s, String m) {
        s.method_3760().method_43514(class_2561.method_43470(m), false);
    }

    public static void sendMessage(class_3222 p, String m) {
        p.method_7353(class_2561.method_43470(m), false);
    }

    public static void broadcastTitle(MinecraftServer s, String t, String sub) {
        s.method_3760().method_14571().forEach(p -> sendTitle(p, t, sub));
    }

    public static void sendTitle(class_3222 p, String t, String sub) {
        // Three packets go out in order: class_5905 with 10, 60 and 20 first, then the title text,
        // then the subtitle.
        p.field_13987.method_14364(new class_5905(10, 60, 20));
        p.field_13987.method_14364(new class_5904(class_2561.method_43470(t)));
        p.field_13987.method_14364(new class_5903(class_2561.method_43470(sub)));
    }

    /**
     * Sends the same text to each player in the list; there is no per-player filtering.
     */
    public static void broadcastActionBar(MinecraftServer s, String m) {
        s.method_3760().method_14571().forEach(p -> sendActionBar(p, m));
    }

    public static void sendActionBar(class_3222 p, String m) {
        p.field_13987.method_14364(new class_5894(class_2561.method_43470(m)));
    }
}
