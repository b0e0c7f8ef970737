/*
 * Runs local data setup and then the server sync on one background thread, so syncing starts only
 * after setup finishes.
 */
package com.zalremex.chejia.service;

class ResourceInitThread extends Thread {

    final SycResourceService service;

    ResourceInitThread(SycResourceService service){
        this.service = service;
    }

    @Override
    public void run() {
        service.initLocalData();
        service.syncServerData();
    }
}
