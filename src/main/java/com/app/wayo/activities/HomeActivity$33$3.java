/*
 * Click listener making the same downloadGroupsV2 call with idNewGroup taken from the enclosing
 * HomeActivity$33.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$33$3
implements View.OnClickListener {
    final HomeActivity$33 this$1;

    HomeActivity$33$3(HomeActivity$33 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        this.this$1.this$0.downloadGroupsV2(this.this$1.val$idNewGroup);
    }
}
