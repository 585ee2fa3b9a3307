/*
 * Subclasses Gson's TypeToken so the full generic type List<UserLastPosition> can be read at run
 * time.
 */
package com.app.wayo.activities;

import com.app.wayo.entities.httpResponse.positions.UserLastPosition;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HomeActivity$28$1
extends TypeToken<List<UserLastPosition>> {
    final HomeActivity$28 this$1;

    HomeActivity$28$1(HomeActivity$28 outer) {
        this.this$1 = outer;
    }
}
