/*
 * Runs the friend request sync and then the phone contact sync. It then calls stub and sends code
 * 0, so the handler stops the service even after a failure.
 */
package com.zalremex.chejia.service;

class FriendsDataThread extends Thread {

    final SycFriendsDataService service;

    FriendsDataThread(SycFriendsDataService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // An exception here skips the contact sync.
            service.requestAcceptFriends();
            service.syncPhoneContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        service.stub();
        service.handler.sendEmptyMessage(0);
    }
}
