/*
 * Off the UI thread, builds a SinaUploadTask from weiboAuth, keeps it in SinaShare.worker, and
 * sends the edited text and loaded image to requestListener.
 */
package com.zalremex.chejia.share;

class SinaShareThread extends Thread {
	final SinaShare sinaShare;

	SinaShareThread(SinaShare sinaShare) {
		this.sinaShare = sinaShare;
	}

	@Override
	public void run() {
		sinaShare.worker = new SinaUploadTask(sinaShare.weiboAuth);
		sinaShare.worker.send(sinaShare.contentEdit.getText().toString(), SinaShare.loadBitmap(sinaShare.activity, sinaShare.shareImageUrl), null, null, sinaShare.requestListener);
	}
}
