/*
 * A serializable, chainable description of one download that travels to DownloadService as the
 * "param" intent extra. DownloadTask copies its values when the download starts. Most setters
 * return this so calls can be chained. Two setters return void, and their with* forms wrap them so
 * they can be chained too.
 */
package com.zalremex.chejia.service.download;

import com.zalremex.chejia.bean.OnSuccessListener;

import java.io.Serializable;

public class DownloadRequest implements Serializable {

	/**
	 * Pins the serialization version used when the request is stored in and read back from an
	 * intent extra.
	 */
	private static final long serialVersionUID = -2114099279709565220L;

	private String url;
	private String title;
	private String fileName;
	private String path;
	private boolean showNotification;
	/**
	 * Defaults to empty, so getMessage returns "" until withMessage or setMessage sets it.
	 */
	private String message = "";
	private OnSuccessListener listener;
	private boolean autoOpen;
	private String tag;


	public DownloadRequest withMessage(String msg) {
		this.setMessage(msg);
		return this;
	}

	public DownloadRequest setUrl(String url) {
		this.url = url;
		return this;
	}
	public DownloadRequest withAutoOpen(boolean autoOpen) {
		this.autoOpen = autoOpen;
		return this;
	}

	public DownloadRequest setTitle(String title) {
		this.title = title;
		return this;
	}

	public DownloadRequest setPath(String path) {
		this.path = path;
		return this;
	}

	public DownloadRequest withShowNotification(boolean show) {
		this.showNotification = show;
		return this;
	}

	public DownloadRequest withListener(OnSuccessListener listener) {
		this.setListener(listener);
		return this;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	public boolean isShowNotification() {
		return showNotification;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public OnSuccessListener getListener() {
		return listener;
	}

	public void setListener(OnSuccessListener listener) {
		this.listener = listener;
	}

	public boolean isAutoOpen() {
		return autoOpen;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The tag becomes DownloadTask.toastMessage, which is shown as a toast when the download
	 * succeeds.
	 */
	public DownloadRequest setTag(String tag) {
		this.tag = tag;
		return this;
	}
}
