/*
 * Wizard page whose start button is bound by AndroidAnnotations and calls exitWizard on the host
 * activity. The host must be a WizardActivity, or the cast throws ClassCastException.
 */
package com.app.wayo.fragments;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WizardActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_wizard4)
public class Wizard4Fragment extends Fragment {

    @ViewById
    LinearLayout wizardStartButton;

    @Click(R.id.wizardStartButton)
    void startButtonClick() {
        ((WizardActivity) getActivity()).exitWizard();
    }
}
