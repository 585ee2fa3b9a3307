/*
 * Screen for viewing and editing the signed-in user's profile. It fills the header from the
 * UserData extra and a global login snapshot, and it edits the name or email through a validated
 * dialog that posts the value with the stored token. It replaces the avatar through the camera or
 * gallery, a square UCrop step and a multipart upload. Request codes route results through
 * onActivityResult: camera and gallery results start cropping, and the crop result starts the
 * upload, while every result is first passed to the Facebook CallbackManager created in init. Any
 * 401 reply hands over to the token-expired login flow, and leaving the screen returns the
 * possibly updated UserData to the caller.
 */
package com.app.wayo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.components.TextViewMontserratRegular;
import com.app.wayo.components.TextViewOpenSansSemiBold;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateAvatarEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.FaceBookManager;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_edit_profile)
public class EditProfileActivity extends ActivityLifeCycle implements FaceBookManager.FaceBookManagerListener {

    //region View binding

    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    ImageView editProfileAvatarImage;

    @ViewById
    TextViewMontserratRegular editProfileName;
    /**
     * Explicit ids are given where the field name does not match the layout id; the other views
     * are bound by field name.
     */
    @ViewById(R.id.edit_profile_email)
    TextViewMontserratRegular editProfileEmail;
    @ViewById
    RelativeLayout editProfileFacebookButton;
    @ViewById(R.id.edit_profile_number_credits)
    TextViewOpenSansSemiBold editProfileNumberCredits;

    /**
     * Shows the group count that populateData derives from the global login data, not a value
     * taken from UserData.
     */
    @ViewById(R.id.edit_profile_number_groups)
    TextViewOpenSansSemiBold editProfileGroups;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarTitle;

    @ViewById
    LinearLayout toolbarTitleLayout;

    //endregion

    //region Extras

    @Extra(PARAM_FROM_LOGIN_REGISTER_INCOMPLETE_DATA)
    boolean fromIncompleteData = false;

    /**
     * Profile passed in by the caller; it is updated after successful edits, replaced after a
     * Facebook login and handed back in onBackPressed. When it is null, populateData leaves every
     * view as laid out.
     */
    @Extra(PARAM_USER_DATA)
    UserData mUserData = null;

    //endregion

    //region Constant

    public static final int REQUEST_SELECT_PICTURE = 1;
    /**
     * onActivityResult dispatches on these codes, so they must stay distinct from each other and
     * from UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 2;

    /**
     * Callers must put the completion flag and the UserData under these keys for the injected
     * extras to be filled.
     */
    public static final String PARAM_FROM_LOGIN_REGISTER_INCOMPLETE_DATA = "param_from_login_register_incomplete_data";
    public static final String PARAM_USER_DATA = "param_user_data";

    //endregion

    //region Attributes

    EventBus eventBus;

    /**
     * Kept from onCreateOptionsMenu so the edit callback can retitle the skip item once the
     * profile is complete.
     */
    Menu menu;

    /**
     * Created in init; LogoutClickListener reaches it through this package-private field to clear
     * the session.
     */
    SharedPreferencesManager sharedPreferencesManager;

    /**
     * A file: URI string of the camera output, set by createImageFile and kept across recreation
     * so the capture result can still be located.
     */
    String currentPhotoPath;
    /**
     * Cropped image URI, kept so the upload callback can display the local file after the server
     * accepts it.
     */
    Uri resultUri;
    boolean hasPassword = false;

    /**
     * File system path of the cropped image; uploadPhotoToServer reads it on the first attempt and
     * on every retry.
     */
    String pathImage;

    //endregion

    //region Attributes

    // Creating a callbackManager for facebook
    private CallbackManager mCallbackManager;
    // Instantiating a class to handle facebook logins
    private FaceBookManager mFacebookManager;

    //endregion

    //region INIT

    @AfterViews
    void init() {
        //Facebook initializations
        FacebookSdk.sdkInitialize(this);

        //Facebook callbackManager initialize
        mCallbackManager = CallbackManager.Factory.create();

        // The toolbar must become the support action bar before getSupportActionBar is used below.
        setSupportActionBar(toolbar);
        // In the completion flow the title asks the user to complete their data instead of showing
        // the normal edit title.
        if (fromIncompleteData)
            toolbarTitle.setText(getResources().getString(R.string.edit_profile_complete_data));
        else
            toolbarTitle.setText(getResources().getString(R.string.edit_profile_title));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom toolbarTitle view carries the title, so the built-in title is hidden.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // populateData runs before sharedPreferencesManager, eventBus and mFacebookManager are
        // assigned, so it must not use any of them.
        populateData();

        // Handle navigation icon press
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // The up arrow goes through onBackPressed, so the result intent with the current UserData
        // is set just as it is for the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedPreferencesManager = new SharedPreferencesManager(this);

        eventBus = EventBus.getDefault();

        // The manager gets the same CallbackManager that onActivityResult forwards to, which is
        // how Facebook login results reach it.
        mFacebookManager = new FaceBookManager(this, this, mUserData, mCallbackManager);
    }

    //endregion

    //region Lifecycle methods

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the pending camera photo path is saved
        outState.putString("current_photo_path", currentPhotoPath);
    }

    /**
     * Restores the camera output path so a capture result delivered after the activity was
     * recreated can still be parsed in onActivityResult.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState.
        currentPhotoPath = savedInstanceState.getString("current_photo_path");
    }

    //endregion

    //region Private methods

    private void populateData() {

        // Without UserData nothing is filled in and the views keep their layout defaults.
        if (mUserData != null) {
            // An empty or null URL loads the bundled default avatar; otherwise the remote image is
            // fitted to the view, with the default shown if loading fails.
            if (StringUtils.isEmptyOrNull(mUserData.getAvatarUrl())) {
                Picasso.with(this)
                        .load(R.drawable.avatar_default)
                        .into(editProfileAvatarImage);
            } else {
                Picasso.with(this)
                        .load(mUserData.getAvatarUrl())
                        .fit().error(R.drawable.avatar_default)
                        .into(editProfileAvatarImage);
            }
            editProfileName.setText(mUserData.getName());
            editProfileEmail.setText(mUserData.getEmail());
            // Concatenating with an empty string passes a String to setText; an int would be taken
            // as a string resource id.
            editProfileNumberCredits.setText("" + mUserData.getCredits());

            LoginRegisterResponseV2 loginData = GlobalDataManager.getInstance().getGlobalData();
            // The count starts at one and adds each group in the global login data, so three
            // stored groups display 4, and missing global data displays 1.
            int groups = 1;
            if (loginData != null && loginData.getGroups() != null)
                groups = groups + loginData.getGroups().size();

            editProfileGroups.setText("" + groups);
            // A linked Facebook id makes the link button invisible while it keeps its space in the
            // layout.
            if (mUserData.getFacebookId() != null) {
                editProfileFacebookButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The back key, the up arrow and the skip item all come here, so each returns the current
     * UserData under param_edit_user_data with RESULT_OK, set before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("param_edit_user_data", mUserData);
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The normal edit flow gets the edit_profile menu, and the completion flow gets the skip
        // menu.
        if (!fromIncompleteData)
            getMenuInflater().inflate(R.menu.edit_profile, menu);
        else
            getMenuInflater().inflate(R.menu.skip, menu);
        // The skip item exists only in the skip menu, which is inflated when fromIncompleteData is
        // set, the same flag the edit callback checks before retitling it.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case R.id.action_terms:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/privacy-policy"));
                startActivity(browserIntent);
                result = true;
                break;
            // Skipping leaves through onBackPressed so the caller still receives the result
            // intent.
            case R.id.action_skip:
                onBackPressed();
                result = true;
                break;
            case R.id.action_logout:
                // Accepting the logout popup runs LogoutClickListener, which clears the session
                // and leaves the screen; cancelling runs DismissClickListener, which only closes
                // the popup.
                PopUp popUp = PopUpFactory.create(PopUp.Type.LOGOUT, new Bundle());
                popUp.showPopUp(getSupportFragmentManager());
                popUp.setPositiveListener(new LogoutClickListener(this));
                popUp.setNegativeListener(new DismissClickListener(this));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    //endregion

    //region CLICK METHODS

    @Click(R.id.edit_profile_name_data)
    void clickName() {
        editField(EditProfileActivity.Field.NAME);
    }

    @Click(R.id.edit_profile_email_data)
    void clickEmail() {
        editField(EditProfileActivity.Field.EMAIL);
    }


    /**
     * Builds and shows one edit dialog for the field. Validation and the server update run from
     * the positive button; the dialog stays open while validation fails and closes once the server
     * answers, except on 401, where the login flow takes over.
     */
    private void editField(Field field) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView;

        // PASSWORD uses a two-field layout for the repeated entry, and every other field uses the
        // single-field layout.
        if (field != Field.PASSWORD) {
            dialogView = inflater.inflate(R.layout.dialog_edittext, null);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_two_edittext, null);
        }

        dialogBuilder.setView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        final EditText edt = (EditText) dialogView.findViewById(R.id.dialog_edit_text);
        final TextView error = (TextView) dialogView.findViewById(R.id.dialog_error_text);
        // A one-element array lets the anonymous listener read the second field through a final
        // reference.
        final EditText[] edt2 = {null};

        // NAME and EMAIL copy the text currently on screen into the field and move the cursor to
        // its end.
        switch (field) {
            case NAME:
                title.setText(getString(R.string.edit_profile_name));
                edt.setHint(getString(R.string.edit_profile_name));
                // Names get word capitalisation, while the email case below uses the email-address
                // input variation.
                edt.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                edt.setText(editProfileName.getText());
                edt.setSelection(edt.getText().length());
                break;
            case EMAIL:
                title.setText(getString(R.string.edit_profile_email));
                edt.setHint(getString(R.string.edit_profile_email));
                edt.setRawInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                edt.setText(editProfileEmail.getText());
                edt.setSelection(edt.getText().length());
                break;
        }

        // A null listener here, with the real one attached in onShow, keeps AlertDialog from
        // closing on every press, so a validation error can stay visible.
        dialogBuilder.setPositiveButton(getString(R.string.btn_accept), null);

        final AlertDialog b = dialogBuilder.create();

        // Asks for the soft keyboard to open together with the dialog.
        b.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The positive button only exists once the dialog is shown, so its click listener is
        // attached here.
        b.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b2 = b.getButton(AlertDialog.BUTTON_POSITIVE);
                b2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        boolean validData;
                        // Non-password fields pass an empty repeated value, which checkData
                        // ignores for them.
                        if (field != Field.PASSWORD) {
                            validData = checkData(field, edt.getText().toString(), "", error);
                        } else {
                            validData = checkData(field, edt.getText().toString(), edt2[0].getText().toString(), error);
                        }
                        if (validData) {

                            // The stored token, empty when none is saved, is sent as a plain-text
                            // part alongside the new value.
                            String tokenString = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                            UsersService service = ServicesFactory.getInstance().getUsersService();
                            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), tokenString);
                            RequestBody value = RequestBody.create(MediaType.parse("text/plain"), edt.getText().toString());

                            Call<UserData> response = null;

                            switch (field) {
                                case NAME:
                                    response = service.updateNameUser(token, value);
                                    break;
                                case EMAIL:
                                    response = service.updateEmailUser(token, value);
                                    break;
                            }

                            assert response != null;
                            // Retrofit on Android runs the call off the main thread and delivers
                            // this callback on it, so views are changed directly inside.
                            response.enqueue(new Callback<UserData>() {
                                @Override
                                public void onResponse(Call<UserData> call, Response<UserData> response) {
                                    if (response != null) {
                                        // A 200 reply updates the screen and mUserData and then
                                        // closes the dialog; 401 goes to the token-expired flow;
                                        // any other code closes the dialog and shows a server
                                        // error.
                                        if (response.code() == 200) {
                                            switch (field) {
                                                case NAME:
                                                    editProfileName.setText(edt.getText());
                                                    if (mUserData != null)
                                                        mUserData.setName(edt.getText().toString());
                                                    Utils.showSnackBar(coordinatorLayout, getResources().getString(R.string.edit_progile_name_success), Snackbar.LENGTH_LONG);
                                                    break;
                                                case EMAIL:
                                                    editProfileEmail.setText(edt.getText());
                                                    Utils.showSnackBar(coordinatorLayout, getResources().getString(R.string.edit_progile_email_success), Snackbar.LENGTH_LONG);
                                                    if (mUserData != null)
                                                        mUserData.setEmail(edt.getText().toString());
                                                    break;
                                            }
                                            // When name and email are both set, the
                                            // password-changed preference is true and this is the
                                            // completion flow, the skip item takes the accept
                                            // label, so leaving reads as confirming.
                                            if (mUserData != null
                                                    && !StringUtils.isEmptyOrNull(mUserData.getName())
                                                    && !StringUtils.isEmptyOrNull(mUserData.getEmail())
                                                    && sharedPreferencesManager.readPreference("shared_preferences_password_changed", false)
                                                    && fromIncompleteData) {
                                                MenuItem bedMenuItem = menu.findItem(R.id.action_skip);
                                                bedMenuItem.setTitle(getString(R.string.btn_accept));
                                            }
                                            b.dismiss();
                                        } else if (response.code() == 401) {
                                            tokenExpired();
                                        } else {
                                            b.dismiss();
                                            Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                            error.setText(getResources().getString(R.string.server_response_error));
                                        }
                                    } else {
                                        b.dismiss();
                                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                        error.setText(getResources().getString(R.string.server_response_error));
                                    }
                                }

                                // Network failures close the dialog and show the same server error
                                // as a bad reply.
                                @Override
                                public void onFailure(Call<UserData> call, Throwable t) {
                                    b.dismiss();
                                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                    error.setText(getResources().getString(R.string.server_response_error));
                                }
                            });
                        }
                    }
                });
            }
        });

        b.show();

    }

    /**
     * Shared handling for any 401 from the name, email or avatar requests.
     */
    final void tokenExpired() {
        Utils.goToLoginTokenExpired(this, getApplicationContext());
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * Returns true only when the value meets the field's rule; otherwise it writes the reason into
     * the dialog's error view and returns false. NAME and PHONE need a non-empty value, EMAIL also
     * needs StringUtils.checkEmail to accept it, and PASSWORD needs both entries non-empty and
     * equal, so "abc" and "abd" give the password-different message.
     */
    private boolean checkData(Field field, String value, String repeatedValue, TextView error) {
        boolean validData = false;
        switch (field) {
            case NAME:
                if (StringUtils.isEmptyOrNull(value)) {
                    error.setText(getResources().getString(R.string.error_all_data_mandatory));
                } else {
                    validData = true;
                }
                break;
            case PHONE:
                if (StringUtils.isEmptyOrNull(value)) {
                    error.setText(getResources().getString(R.string.error_all_data_mandatory));
                } else {
                    validData = true;
                }
                break;
            case EMAIL:
                if (StringUtils.isEmptyOrNull(value)) {
                    error.setText(getResources().getString(R.string.error_all_data_mandatory));
                } else {
                    if (!StringUtils.checkEmail(value)) {
                        error.setText(getResources().getString(R.string.error_email_incorrect));
                    } else {
                        validData = true;
                    }
                }
                break;
            case PASSWORD:
                if (StringUtils.isEmptyOrNull(value) || StringUtils.isEmptyOrNull(repeatedValue)) {
                    error.setText(getResources().getString(R.string.error_all_data_mandatory));
                } else {
                    if (!value.equals(repeatedValue)) {
                        error.setText(getResources().getString(R.string.error_password_different));
                    } else {
                        validData = true;
                    }
                }
                break;
        }

        return validData;
    }

    //endregion

    //region PHOTO METHODS

    @Click(R.id.edit_profile_avatar_image)
    void uploadPhoto() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] options = getResources().getStringArray(R.array.photo_options);

        builder.setTitle(getString(R.string.choose_option));
        // The photo_options array is shown with nothing preselected; index 0 opens the camera,
        // index 1 the gallery, and any other index does nothing.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int number) {
                // The dialog closes and the chosen action starts 250 ms after the tap, posted
                // through a Handler on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();

                        switch (number) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openGallery();
                                break;
                        }
                    }
                }, 250);
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * The camera starts only if some app handles the capture intent and the output file could be
     * created; otherwise the method returns without telling the user.
     */
    final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the full photo to this file URI instead of returning it in the
                // result data, which is why onActivityResult reads currentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * createTempFile adds random characters between the prefix and the suffix, so a name is photo_
     * plus the yyyyMMdd-HHmmss stamp, those characters and .jpg, and two photos taken in the same
     * second still get distinct files in app-specific storage.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        String imageFileName = "photo_" + dateFormat.format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path so the captured photo can be read in onActivityResult
        currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Lets the user pick any image through a system chooser; the picked content URI comes back in
     * the result data.
     */
    final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose photo"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Every result is forwarded to the Facebook CallbackManager first, then the gallery, camera
     * and crop codes are handled. Gallery and camera results both lead to startCropActivity, whose
     * result returns here under UCrop.REQUEST_CROP and starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == this.RESULT_OK) {
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Camera results are read from the saved file URI because the capture intent carried
            // EXTRA_OUTPUT.
            Uri selectedUri = Uri.parse(currentPhotoPath);
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        }

        // A cancelled or failed crop leaves the current avatar and stored URL untouched.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == this.RESULT_OK) {
            resultUri = UCrop.getOutput(data);

            if (resultUri != null) {
                // The path is kept in a field so a retry from the snackbar uploads the same file.
                pathImage = resultUri.getPath();
                //Upload file to server
                uploadPhotoToServer();
            }
        }
    }

    /**
     * Sends the token as a text part and the cropped file as a multipart part named Avatar. On 200
     * the new URL goes into mUserData and preferences, the local image is shown, and a sticky
     * UpdateAvatarEvent is posted; 401 goes to the login flow, and any other outcome offers a
     * retry.
     */
    private void uploadPhotoToServer() {
        String tokenString = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), tokenString);

        File file = new File(pathImage);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Avatar", file.getName(), requestFile);

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<UserData> response = service.updateUserAvatar(token, body);

        response.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        // The server's URL is stored, while the view is filled from the local
                        // cropped file in resultUri.
                        mUserData.setAvatarUrl(response.body().getAvatarUrl());
                        Picasso.with(getApplicationContext())
                                .load(resultUri)
                                .into(editProfileAvatarImage);

                        //SAVE IMAGE TO SHARED PREFERENCES
                        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_sos_avatar", mUserData.getAvatarUrl());

                        // Posted sticky, so a subscriber that registers later still receives the
                        // latest avatar URL.
                        eventBus.postSticky(new UpdateAvatarEvent(response.body().getAvatarUrl()));
                    } else if (response.code() == 401) {
                        tokenExpired();
                    } else {
                        showRetrySnackBar();
                    }
                } else {
                    showRetrySnackBar();
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                showRetrySnackBar();
            }
        });
    }

    /**
     * The retry action calls uploadPhotoToServer again with the same pathImage, so it can be
     * repeated after each failure.
     */
    private void showRetrySnackBar() {
        Utils.showSnackBar(coordinatorLayout,
                getString(R.string.server_response_error),
                getString(R.string.btn_retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadPhotoToServer();
                    }
                });
    }

    /**
     * Crops into a new temporary file in the cache directory with a forced 1:1 ratio and at most
     * 300x300 pixels, so a 1200x900 photo becomes a square no larger than 300x300. If the
     * temporary file cannot be created, no crop starts and the user is not told.
     */
    private void startCropActivity(Uri uri) {
        try {
            File destFile = File.createTempFile("cropped", ".jpg", getCacheDir());
            UCrop.Options options = new UCrop.Options();
            options.setToolbarTitle(getString(R.string.edit_profile_adjust_image));
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.sand));

            UCrop.of(uri, Uri.fromFile(destFile))
                    .withOptions(options)
                    .withMaxResultSize(300, 300)
                    .withAspectRatio(1, 1)
                    .start(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region FaceBook methods

    @Click(R.id.edit_profile_facebook_button)
    void clickFacebookButton() {
        // The manager is registered with the shared CallbackManager before login starts, so the
        // result forwarded from onActivityResult reaches it.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookManager);
        loginWithFacebook();
    }

    /**
     * Takes the profile returned after linking and redraws the header, which hides the link button
     * when a Facebook id is now present.
     */
    @Override
    public void onFaceBookLoged(UserData userData) {
        mUserData = userData;
        populateData();
    }

    /**
     * A stored Facebook id removes the button from the layout entirely, and needRelogin starts the
     * login again.
     */
    @Override
    public void onFaceBookLogedFailed(boolean needRelogin) {
        if (mUserData.getFacebookId() != null) {
            editProfileFacebookButton.setVisibility(View.GONE);
        }

        if (needRelogin)
            loginWithFacebook();
    }

    private void loginWithFacebook() {
        // Requests read access to the public profile, friends list and email.
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "user_friends", "email"));
    }

    //endregion

    //region INNER CLASSES

    private enum Field {
        /**
         * checkData has a validation rule for each of these fields.
         */
        NAME, PHONE, EMAIL, PASSWORD
    }

    //endregion
}
