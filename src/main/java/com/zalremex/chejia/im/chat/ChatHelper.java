/*
 * Static entry points that hand chat messages to AppDbUtils for caching and read the cached Report
 * list back from it.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.message.Report;

import java.util.ArrayList;

public class ChatHelper {
    public static void storeMessage(ChatMessageBean message) {
        AppDbUtils.cacheChatMessage(message);
    }
    
    public static ArrayList<Report> getMessages(){
        return AppDbUtils.getCachedMessagesAndClear();
    }
}
