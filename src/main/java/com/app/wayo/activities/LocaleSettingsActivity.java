/*
 * Lets the user pick the app language from thirteen rows, one per language code. init wires every
 * row to this activity as click listener and marks the row for the current language. That language
 * comes from the "shared_preferences_locale" preference or, when that is empty, from the device
 * language. A click clears all rows, marks the tapped one and passes its code to
 * Utils.changeLocale, then sets RESULT_OK and leaves the screen so the caller can react. The
 * choice is kept only in the views' selected flags; no field tracks it.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_locale_settings)
public class LocaleSettingsActivity extends ActivityLifeCycle implements View.OnClickListener {

  //------------------------------------- VIEWS ------------------------------------------------->
  @ViewById Toolbar toolbar;
  @ViewById TextView toolbarTitle;
  @ViewById RelativeLayout settingsLocaleAr;
  @ViewById RelativeLayout settingsLocaleCa;
  @ViewById RelativeLayout settingsLocaleDe;
  @ViewById RelativeLayout settingsLocaleEn;
  @ViewById RelativeLayout settingsLocaleEs;
  @ViewById RelativeLayout settingsLocaleFr;
  @ViewById RelativeLayout settingsLocaleHi;
  @ViewById RelativeLayout settingsLocaleIt;
  @ViewById RelativeLayout settingsLocaleJa;
  @ViewById RelativeLayout settingsLocaleKo;
  @ViewById RelativeLayout settingsLocalePt;
  @ViewById RelativeLayout settingsLocaleRu;
  @ViewById RelativeLayout settingsLocaleZh;
  //------------------------------------- VIEWS ------------------------------------------------->

  //------------------------------------- ATTRIBUTES -------------------------------------------->
  SharedPreferencesManager sharedPreferencesManager;
  //------------------------------------- ATTRIBUTES -------------------------------------------->

  @AfterViews
  void init() {
    sharedPreferencesManager = new SharedPreferencesManager(this);
    setSupportActionBar(toolbar);
    toolbarTitle.setText(getString(R.string.settings_locale));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LocaleSettingsActivity.this.onBackPressed();
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // All thirteen rows share this activity as listener, so onClick tells them apart by view id.
    settingsLocaleAr.setOnClickListener(this);
    settingsLocaleCa.setOnClickListener(this);
    settingsLocaleDe.setOnClickListener(this);
    settingsLocaleEn.setOnClickListener(this);
    settingsLocaleEs.setOnClickListener(this);
    settingsLocaleFr.setOnClickListener(this);
    settingsLocaleHi.setOnClickListener(this);
    settingsLocaleIt.setOnClickListener(this);
    settingsLocaleJa.setOnClickListener(this);
    settingsLocaleKo.setOnClickListener(this);
    settingsLocalePt.setOnClickListener(this);
    settingsLocaleRu.setOnClickListener(this);
    settingsLocaleZh.setOnClickListener(this);

    // Fallback passed to readPreference below; it stays "en" when a code is stored, since the
    // stored value is then returned instead of the fallback.
    String defaulLocale = "en";
    // An empty or missing preference means no choice yet, so the device language is used: with
    // nothing stored and the device set to French, the code read below is "fr" and the French row
    // is selected.
    if (StringUtils.isEmptyOrNull(sharedPreferencesManager.readPreference("shared_preferences_locale",""))) {
      defaulLocale = Locale.getDefault().getLanguage();
    }

    // Each branch reads the preference again with the same fallback, so every branch compares the
    // same value.
    if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("ar")) {
      settingsLocaleAr.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("ca")) {
      settingsLocaleCa.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("de")) {
      settingsLocaleDe.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("en")) {
      settingsLocaleEn.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("es")) {
      settingsLocaleEs.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("fr")) {
      settingsLocaleFr.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("hi")) {
      settingsLocaleHi.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("it")) {
      settingsLocaleIt.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("ja")) {
      settingsLocaleJa.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("ko")) {
      settingsLocaleKo.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("pt")) {
      settingsLocalePt.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("ru")) {
      settingsLocaleRu.setSelected(true);
    } else if (sharedPreferencesManager.readPreference("shared_preferences_locale", defaulLocale).equals("zh")) {
      settingsLocaleZh.setSelected(true);
    } else {
      // Any code outside the thirteen listed, for example a device language of "nl" with nothing
      // stored, marks English.
      settingsLocaleEn.setSelected(true);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.settings_locale_ar:
        // Clearing every row first leaves exactly one row selected after the click.
        disableSelecteds();
        settingsLocaleAr.setSelected(true);
        // Receives the application context rather than this activity.
        Utils.changeLocale(getApplication(), "ar");
        break;
      case R.id.settings_locale_ca:
        disableSelecteds();
        settingsLocaleCa.setSelected(true);
        Utils.changeLocale(getApplication(), "ca");
        break;
      case R.id.settings_locale_de:
        disableSelecteds();
        settingsLocaleDe.setSelected(true);
        Utils.changeLocale(getApplication(), "de");
        break;
      case R.id.settings_locale_en:
        disableSelecteds();
        settingsLocaleEn.setSelected(true);
        Utils.changeLocale(getApplication(), "en");
        break;
      case R.id.settings_locale_es:
        disableSelecteds();
        settingsLocaleEs.setSelected(true);
        Utils.changeLocale(getApplication(), "es");
        break;
      case R.id.settings_locale_fr:
        disableSelecteds();
        settingsLocaleFr.setSelected(true);
        Utils.changeLocale(getApplication(), "fr");
        break;
      case R.id.settings_locale_hi:
        disableSelecteds();
        settingsLocaleHi.setSelected(true);
        Utils.changeLocale(getApplication(), "hi");
        break;
      case R.id.settings_locale_it:
        disableSelecteds();
        settingsLocaleIt.setSelected(true);
        Utils.changeLocale(getApplication(), "it");
        break;
      case R.id.settings_locale_ja:
        disableSelecteds();
        settingsLocaleJa.setSelected(true);
        Utils.changeLocale(getApplication(), "ja");
        break;
      case R.id.settings_locale_ko:
        disableSelecteds();
        settingsLocaleKo.setSelected(true);
        Utils.changeLocale(getApplication(), "ko");
        break;
      case R.id.settings_locale_pt:
        disableSelecteds();
        settingsLocalePt.setSelected(true);
        Utils.changeLocale(getApplication(), "pt");
        break;
      case R.id.settings_locale_ru:
        disableSelecteds();
        settingsLocaleRu.setSelected(true);
        Utils.changeLocale(getApplication(), "ru");
        break;
      case R.id.settings_locale_zh:
        disableSelecteds();
        settingsLocaleZh.setSelected(true);
        Utils.changeLocale(getApplication(), "zh");
        break;
    }

    // Runs after every click, even for an id that no case matches; the empty intent carries only
    // the RESULT_OK code.
    Intent returnIntent = new Intent();
    setResult(Activity.RESULT_OK, returnIntent);
    // Setting the result first lets the caller's onActivityResult see RESULT_OK when the screen
    // closes through onBackPressed.
    LocaleSettingsActivity.this.onBackPressed();
  }

  /**
   * Clears the selected flag on all thirteen rows; the click handler then sets it on one.
   */
  private void disableSelecteds() {
    settingsLocaleAr.setSelected(false);
    settingsLocaleCa.setSelected(false);
    settingsLocaleDe.setSelected(false);
    settingsLocaleEn.setSelected(false);
    settingsLocaleEs.setSelected(false);
    settingsLocaleFr.setSelected(false);
    settingsLocaleHi.setSelected(false);
    settingsLocaleIt.setSelected(false);
    settingsLocaleJa.setSelected(false);
    settingsLocaleKo.setSelected(false);
    settingsLocalePt.setSelected(false);
    settingsLocaleRu.setSelected(false);
    settingsLocaleZh.setSelected(false);
  }
}
