/*
 * Checkbox listener that saves the inverse of the checked state under
 * shared_preferences_show_again_request_historic, creating the activity's preferences manager
 * first if it is null.
 */
package com.app.wayo.activities;

import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;

class HomeActivity$35$3
implements PopUpOncheckedChangeListener {
    final HomeActivity$35 this$1;

    HomeActivity$35$3(HomeActivity$35 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onCheckedChange(boolean checked) {
        if (this.this$1.this$0.sharedPreferencesManager == null) {
            this.this$1.this$0.sharedPreferencesManager = new SharedPreferencesManager(this.this$1.this$0.getApplicationContext());
        }
        // checked ^ true negates the flag: a checked box (true) writes false, an unchecked box
        // (false) writes true.
        this.this$1.this$0.sharedPreferencesManager.writeIntoPreferences("shared_preferences_show_again_request_historic", checked ^ true);
    }
}
