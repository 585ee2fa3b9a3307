/*
 * Click listener that calls the activity's downloadGroupsV2 with the idNewGroup value captured by
 * the enclosing HomeActivity$33.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$33$1
implements View.OnClickListener {
    final HomeActivity$33 this$1;

    HomeActivity$33$1(HomeActivity$33 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        this.this$1.this$0.downloadGroupsV2(this.this$1.val$idNewGroup);
    }
}
