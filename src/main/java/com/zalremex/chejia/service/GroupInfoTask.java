/*
 * Fetches group details for queued group IDs and stores them locally. All instances share one
 * static list of group IDs, to which each constructor adds its ID once. enqueue hands the task to
 * a one-thread executor, so runs never overlap. Each run drains the whole list, so a later task
 * that finds the list already empty just ends. After each group is saved, a local broadcast tells
 * listeners to refresh.
 */
package com.zalremex.chejia.service;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.GroupInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppDbUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpException;

public class GroupInfoTask implements Runnable {

	private final Context context;

	/**
	 * Check-then-add and removal both happen under this list's lock, so an ID is never queued
	 * twice while it is still pending.
	 */
	private static List<String> pendingGroups = Collections.synchronizedList(new ArrayList<String>());

	private static Executor executor = Executors.newFixedThreadPool(1);

	public GroupInfoTask(Context ctx, String groupId) {
		// Holds the application context, so a queued task does not keep an activity alive.
		this.context = ctx.getApplicationContext();
		synchronized (pendingGroups) {
			if (!pendingGroups.contains(groupId)) {
				pendingGroups.add(groupId);
			}
		}
	}

	public synchronized void enqueue() {
		executor.execute(this);
	}

	@Override
	public void run() {
		while (!pendingGroups.isEmpty()) {
			String groupId = null;
			synchronized (pendingGroups) {
				if (pendingGroups.size() > 0) {
					groupId = pendingGroups.remove(0);
				} else {
					return;
				}
			}
			if (groupId != null) {
				try {
					BaseGsonBean<GroupInfo> response = NetLib.getInstance().getGroupInfo(groupId);
					if (response != null && response.isSuccess()) {
						// 存储群信息
						AppDbUtils.saveGroupInfo(response.data);
						AppDbUtils.updateUnreadGroupInfo(response.data.group_name, response.data.head_pic, groupId);
						LocalBroadcastManager.getInstance(context).sendBroadcast(ChatIntents.groupInfoSyncIntent());
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
