/*
 * Keeps one process-wide stack of activities that callers push and remove. Code elsewhere can then
 * finish all of them, finish every activity except one class, send a logout broadcast first, or
 * check which activity class is on top.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.im.chat.ChatIntents;

import java.util.Stack;

public class ActivityStack {
	static ActivityStack instance = null;
	public Stack<Activity> stack = new Stack<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void push(Activity activity) {
		stack.push(activity);
	}

	public void remove(Activity activity) {
		if (!stack.isEmpty()) {
			stack.remove(activity);
		}
	}

	public synchronized void finishAll() {
		while (!stack.isEmpty()) {
			Activity activity = stack.pop();
			activity.finish();
		}
		stack.clear();
	}

	/**
	 * The top activity is used only as the Context for LocalBroadcastManager, so the broadcast has
	 * to go out before finishAll empties the stack. With an empty stack nothing is sent or
	 * finished.
	 */
	public synchronized void logoutAll(boolean broadcast) {
		if (!stack.isEmpty()) {
			Activity activity = stack.peek();
			if(broadcast){
				LocalBroadcastManager.getInstance(activity).sendBroadcast(ChatIntents.serviceManagerIntent());
			}
			finishAll();
		}
	}

	public synchronized void finishOthers(String clsName) {
		int cSize = stack.size();
		// Walks from the top down, so removing index i never shifts an entry that has not been
		// visited yet.
		for (int i = cSize - 1; i >= 0; i--) {
			Activity activity = stack.get(i);
			if (!activity.getClass().getName().equals(clsName)) {
				stack.remove(i);
				activity.finish();
			}
		}
	}

	public boolean isTop(Class cls) {
		return !(stack == null || stack.isEmpty())
				&& cls.getName().equals(stack.peek().getClass().getName());
	}

	public void removeIfFinishing(Activity activity) {
		if (activity.isFinishing()) {
			remove(activity);
		}
	}

}
