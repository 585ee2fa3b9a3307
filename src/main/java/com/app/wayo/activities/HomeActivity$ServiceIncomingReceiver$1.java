/*
 * Runnable that writes a success status into the activity's mTestPostPosition view, appending the
 * timestamp captured when the runnable was built.
 */
package com.app.wayo.activities;

class HomeActivity$ServiceIncomingReceiver$1
implements Runnable {
    final HomeActivity.ServiceIncomingReceiver this$1;
    final String val$timestamp;

    HomeActivity$ServiceIncomingReceiver$1(HomeActivity.ServiceIncomingReceiver outer, String timestamp) {
        this.this$1 = outer;
        this.val$timestamp = timestamp;
    }

    @Override
    public void run() {
        this.this$1.this$0.mTestPostPosition.setText(("POST POSITION OK. Last: " + this.val$timestamp));
    }
}
