/*
 * Activity that shows the not-found layout and adds nothing to its base class.
 */
package com.app.wayo.activities;

import com.app.wayo.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_not_found)
public class NotFoundActivity extends ActivityLifeCycle {

}
