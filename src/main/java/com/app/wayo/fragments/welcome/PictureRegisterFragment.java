/*
 * Lets the user take a photo or pick one from the gallery during registration, crops it to a
 * square, and uploads it as the user's avatar. uploadPhoto shows a two-option dialog that leads to
 * openCamera, which first creates a target file through createImageFile and records its path in
 * currentPhotoPath, or to openGallery. Both return through onActivityResult, which passes the
 * image URI to startCropActivity. When the crop result arrives, the cropped file's path goes into
 * pathImage and uploadPhotoToServer sends it. After a successful upload the returned user is
 * stored globally and the host WelcomeActivity advances.
 */
package com.app.wayo.fragments.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.facebook.CallbackManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_register4)
public class PictureRegisterFragment extends RegisterFragment {

    /**
     * These request codes go to startActivityForResult and are matched again in onActivityResult,
     * which sorts gallery, camera and UCrop.REQUEST_CROP results in one place, so the three codes
     * must stay distinct.
     */
    public static final int REQUEST_SELECT_PICTURE = 0x01;
    public static final int REQUEST_IMAGE_CAPTURE = 2;

    /**
     * Output URI of the last successful crop; its path is copied into pathImage.
     */
    Uri resultUri;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById(R.id.welcome_register_image4)
    ImageView registerImage4;

    SharedPreferencesManager sharedPreferencesManager;
    LoginRegisterResponse userData;
    /**
     * File-system path of the cropped image read by uploadPhotoToServer; it is set only in
     * onActivityResult, just before the upload starts.
     */
    String pathImage;
    private CallbackManager mCallbackManager;
    /**
     * Saved with the instance state, so the path written by createImageFile is still available if
     * the fragment is recreated while the camera app is in front; onActivityResult parses it to
     * find the captured photo.
     */
    @InstanceState
    String currentPhotoPath;

    /**
     * Runs after the annotated views are injected. The layout listener runs on every global layout
     * pass and hides the header image while a large part of the root view is not given to
     * mainContent. Any exception inside the listener is swallowed, so a failure during layout, for
     * example with no context, only leaves the visibility as it was.
     */
    @AfterViews
    void init() {
        sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mCallbackManager = CallbackManager.Factory.create();

        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Example at 3x density: 200 dp is 600 px, so with a 1900 px root and
                            // mainContent shrunk to 1100 px the 800 px gap hides the image, while
                            // a 300 px gap shows it.
                            int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
                            if (heightDiff > Utils.dpToPx(getContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                                registerImage4.setVisibility(View.GONE);

                            } else {
                                registerImage4.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Always reports success, so this step never blocks the wizard from moving on.
     */
    @Override
    public boolean obtainData() {
        return true;
    }

    /**
     * No item is preselected (-1). Index 0 opens the camera and 1 the gallery, which relies on the
     * order of the photo_options array; any other index only dismisses the dialog.
     */
    public void uploadPhoto(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = getResources().getStringArray(R.array.photo_options);
        builder.setTitle(getString(R.string.choose_option));
        builder.setSingleChoiceItems(options, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Dismissal and the launch run 250 ms after the tap, so the chosen item
                        // stays visible until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                switch (which) {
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
     * Sends the stored token and the cropped file as one multipart request; a missing token falls
     * back to an empty string. The loader shown here is hidden in both callbacks: with argument 3
     * after any HTTP response, and with 2 on a network failure.
     */
    private void uploadPhotoToServer() {
        ((WelcomeActivity)getActivity()).showLoader();
        UsersService usersService = ServicesFactory.getInstance().getUsersService();
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        RequestBody tokenRequest =
                RequestBody.create(MediaType.parse("text/plain"), token);
        // pathImage must already hold the cropped file's path; onActivityResult sets it right
        // before calling this method.
        File file = new File(pathImage);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("Avatar", file.getName(), requestFile);

        Call<UserData> request = usersService.updateUserAvatar(tokenRequest, body);
        request.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                // Only a 2xx response stores the returned user and advances; any other code just
                // hides the loader and leaves the user on this step.
                if (response.isSuccessful()) {
                    GlobalDataManager.getInstance().getGlobalData().setUser(response.body());
                    ((WelcomeActivity)getActivity()).nextButton();
                }
                ((WelcomeActivity)getActivity()).hideLoader(3);
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                ((WelcomeActivity)getActivity()).hideLoader(2);
            }
        });
    }

    //region camera / gallery
    private void openCamera() {
        // Does nothing when no app can handle the capture intent or the target file can't be
        // created. Otherwise EXTRA_OUTPUT makes the camera write the full image into that file,
        // and onActivityResult later reads it back through currentPhotoPath.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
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
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Files go into the app's external pictures directory. createTempFile adds its own unique part
     * after the timestamp prefix, so two shots in the same second still get different names.
     */
    private File createImageFile () throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "photo_" + timeStamp;
        File storageDir = getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * ACTION_GET_CONTENT limited to images and wrapped in a chooser, so the user can pick any app
     * that provides image content; the picked URI comes back in the result data.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent,
                "Choose photo"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Every result goes to the callback manager first. Results that are not RESULT_OK, such as a
     * cancelled pick, capture or crop, are ignored and nothing is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == getActivity().RESULT_OK) {
            final Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == getActivity().RESULT_OK){
            // A camera result carries no image URI in data, so the file created before launch is
            // used instead.
            final Uri selectedUri = Uri.parse(currentPhotoPath);
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        }

        // This is a separate check rather than an else branch, because a crop result has its own
        // request code and must be handled independently of the two branches above.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == getActivity().RESULT_OK) {
            resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                pathImage = resultUri.getPath();
                uploadPhotoToServer();
            }
        }
    }

    /**
     * Writes the crop into a new temp file in the cache directory, with a 1:1 aspect ratio and at
     * most 300x300 px. If that file can't be created, the cropper never starts and no upload
     * happens.
     */
    private void startCropActivity(@NonNull Uri uri) {
        try {
            File destinationFile = File.createTempFile("cropped", ".jpg", getActivity().getCacheDir());
            UCrop uCrop = UCrop.of(uri, Uri.fromFile(destinationFile));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarTitle(getString(R.string.edit_profile_adjust_image));
            options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.white));
            options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.sand));
            uCrop = uCrop.withOptions(options);
            uCrop = uCrop.withMaxResultSize(300, 300).withAspectRatio(1,1); //aspect ratio
            uCrop.start(getActivity());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    //endregion
}
