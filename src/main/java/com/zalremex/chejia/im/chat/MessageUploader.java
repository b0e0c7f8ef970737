/*
 * Uploads chat image and voice files one at a time and reports outcomes through a Handler. While
 * the static uploading flag is set, startUpload queues further requests; otherwise it makes the
 * request current and starts an UploadThread. That thread runs uploadImage or uploadVoice on the
 * shared message, position and progressRatio fields and posts codes to UploadHandler, which
 * applies them and, on the end code, starts the next queued request. progressMap keeps the last
 * percentage per list position.
 */
package com.zalremex.chejia.im.chat;

import android.os.Handler;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.FileExtensions;
import com.zalremex.chejia.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageUploader {
    
    /**
     * A request waiting for the uploader: the message and its list position.
     */
    public class QueuedMessage {
        public ChatMessageBean message;
        public int position;
        
        public QueuedMessage(ChatMessageBean message, int position) {
            this.message = message;
            this.position = position;
        }
    }
    
    static MessageUploader instance;
    
    /**
     * Set to true in startUpload and cleared by the handler when it receives the end code.
     */
    static boolean uploading;
    
    protected boolean uploadFinished;
    ConcurrentLinkedQueue<QueuedMessage> pending = new ConcurrentLinkedQueue<QueuedMessage>();
    ChatMessageBean message;
    HashMap<Integer,Integer> progressMap = new HashMap<Integer,Integer>();
    int position;
    float progressRatio;
    /**
     * Handler() binds to the looper of the thread that creates the instance, so the first
     * getInstance call must come from a thread with a looper, such as the main thread.
     */
    Handler handler = new UploadHandler(this);
    
    public synchronized static MessageUploader getInstance() {
        if(instance == null) instance = new MessageUploader();
        return instance;
    }
    
    public void send(ChatMessageBean message, int position) {
        startUpload(message, position);
    }
    
    public void resend(ChatMessageBean message, int position) {
        startUpload(message, position);
    }
    
    /**
     * While busy, a position already in progressMap is not queued again; only its stored progress
     * is reapplied. Example: busy with position 2, send(m, 5) queues position 5 at 0%, and a
     * second send(m, 5) just shows 0% again. When idle, the request becomes the current upload and
     * runs on a new UploadThread.
     */
    final synchronized void startUpload(ChatMessageBean message, int position) {
        if(uploading) {
            if(!progressMap.containsKey(position)) {
                pending.add(new QueuedMessage(message, position));
                progressMap.put(position, 0);
            }
            message.setProgress(progressMap.get(position), position);
            return;
        }
        uploading = true;
        this.message = message;
        this.position = position;
        if(!progressMap.containsKey(position))
            progressMap.put(position, 0);
        message.setProgress(progressMap.get(position), position);
        new UploadThread(this).start();
    }
    
    public static void reset() {
        
    }
    
    final void uploadVoice() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Fallback used when no ChatCarInfoBean is stored for the friend.
        String messageId = "-1000";
        ChatCarInfoBean info = AppDbUtils.getChatCarInfo(message.getFriendId());
        if(info != null) messageId = info.message_id;
        params.add(new BasicNameValuePair("", messageId));
        params.add(new BasicNameValuePair("", message.getAid()));
        params.add(new BasicNameValuePair("chat_uid", message.getUid()));
        
        try {
            String filePath = message.getLocalPath();
            Logger.debug("" + filePath + (new File(filePath).length()));
            // The server-side file name is the hash of the message text.
            String result = NetLib.getInstance().uploadFile(filePath, params, null, HashUtil.hash(message.message) + "", "userfile");
            BaseGsonBean<UploadImage> uploadResult = 
                    new Gson().fromJson(result, new FileResultType(this).getType());
            // A response without data makes this line throw, and the catch then posts the failure
            // code.
            Logger.debug("文件服务器地址:" + uploadResult.data.url);
            if (uploadResult.isSuccess()){ 
                // Swaps the local url inside the message text for the server url before the
                // success code sends the message.
                message.message = message.message.replace(message.getUrl(), uploadResult.data.url);
                handler.sendEmptyMessage(20);
            }
            else 
                handler.sendEmptyMessage(10);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(10);
        }
    }
    
    final void uploadImage() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("", "-168"));
        try {
            String filePath = message.getFilePath();
            Logger.debug(filePath);
            // 已是网络地址的图片不再上传
            if (!filePath.startsWith("http://")) {
                String result = NetLib.getInstance().chatSendImg(filePath,params,new UploadProgressListener(this),"chemi_img"+FileExtensions.getFileExtension(filePath),"userfile");
                Logger.debug(result);
                BaseGsonBean<UploadImage> uploadResult = new Gson().fromJson(result, new ImageResultType(this).getType());
                message.message = message.message.replace(message.getUrl(), uploadResult.data.url);
            }
            handler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(10);
        }
    }

}
