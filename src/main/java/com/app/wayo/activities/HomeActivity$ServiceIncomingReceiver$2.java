/*
 * Runnable that writes a failure status into the activity's mTestPostPosition view, appending the
 * timestamp captured when the runnable was built.
 */
package com.app.wayo.activities;

class HomeActivity$ServiceIncomingReceiver$2
implements Runnable {
    final HomeActivity.ServiceIncomingReceiver this$1;
    final String val$timestamp2;

    HomeActivity$ServiceIncomingReceiver$2(HomeActivity.ServiceIncomingReceiver outer, String timestamp) {
        this.this$1 = outer;
        this.val$timestamp2 = timestamp;
    }

    @Override
    public void run() {
        this.this$1.this$0.mTestPostPosition.setText(("POST POSITION FAILED. Last: " + this.val$timestamp2));
    }
}
