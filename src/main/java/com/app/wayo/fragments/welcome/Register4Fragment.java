/*
 * Fourth registration step: lets the user pick a profile photo from the camera or the gallery,
 * crops it to a square with uCrop and hands the result URI to the host WelcomeActivity before
 * moving to fragment index 5. uploadPhoto opens the choice dialog, and openCamera or openGallery
 * start a picker with its own request code. onActivityResult routes each picker result into
 * startCropActivity, and the crop result into uploadPhotoToServer. currentPhotoPath carries the
 * camera file location between starting the capture and receiving its result.
 */
package com.app.wayo.fragments.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponse;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.facebook.CallbackManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register4)
public class Register4Fragment extends Fragment {

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById(R.id.welcome_register_image4)
    ImageView registerImage4;

    SharedPreferencesManager sharedPreferencesManager;
    LoginRegisterResponse userData;

    private CallbackManager mCallbackManager;


    @AfterViews
    void init() {
        // mCallbackManager stays null until init runs, and onActivityResult calls it
        // unconditionally.
        mCallbackManager = CallbackManager.Factory.create();

        // Hide the image while the soft keyboard takes up the screen
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
                    if (heightDiff > Utils.dpToPx(getContext(), 200)) {
                        registerImage4.setVisibility(View.GONE);
                    } else {
                        registerImage4.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    public void uploadPhoto() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] menuOptions = getResources().getStringArray(R.array.photo_options);

        builder.setTitle(getString(R.string.choose_option));


        // -1 leaves no item preselected, so the first tap is the choice.
        builder.setSingleChoiceItems(menuOptions, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int number) {
                // Dismissal and the picker start run 250 ms after the tap. Index 0 maps to the
                // camera and 1 to the gallery, following the order of R.array.photo_options; any
                // other index only dismisses.
                new Handler().postDelayed(new Runnable() {
                    @Override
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

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Request codes tell onActivityResult which picker answered; the crop result uses
     * UCrop.REQUEST_CROP instead.
     */
    public static final int REQUEST_SELECT_PICTURE = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 2;
    Uri resultUri;
    /**
     * Kept in the fragment's saved instance state, so the path survives if the fragment is
     * recreated while the camera app is in front.
     */
    @InstanceState
    String currentPhotoPath;
    String pathImage;


    /**
     * Stores the cropped URI on the activity and moves to fragment index 5; no network call
     * happens in this method.
     */
    private void uploadPhotoToServer() {
        ((WelcomeActivity) getActivity()).setPhotoUri(resultUri);
        ((WelcomeActivity) getActivity()).replaceFrament(5, false, true);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full image into photoFile, so the
                // capture result is read back through currentPhotoPath rather than from the result
                // Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile inserts a random number between this prefix and the .jpg suffix, so two
        // photos taken in the same second still get distinct files.
        String imageFileName = "photo_" + timeStamp;
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The file: scheme prefix lets Uri.parse in onActivityResult produce a file URI for uCrop.
        currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose photo"), REQUEST_SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PICTURE && Activity.RESULT_OK == resultCode) {
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && Activity.RESULT_OK == resultCode) {
            Uri selectedUri = Uri.parse(currentPhotoPath);
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        }

        // This check is separate from the picker branches because the crop arrives as its own
        // result after startCropActivity.
        if (requestCode == UCrop.REQUEST_CROP && Activity.RESULT_OK == resultCode) {
            resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                pathImage = resultUri.getPath();
                uploadPhotoToServer();
            }
        }
    }

    private void startCropActivity(Uri uri) {
        try {
            // Each crop writes to a new temp file in the app cache. If an IOException occurs while
            // creating that file, cropping is skipped and the user stays on this step.
            File fileToSave = File.createTempFile("cropped", ".jpg", getActivity().getCacheDir());
            UCrop.Options options = new UCrop.Options();
            options.setToolbarTitle(getString(R.string.ucrop_menu_crop));
            options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.vpi__bright_foreground_inverse_holo_dark));
            options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.purple));
            // The output is limited to 300x300 at a 1:1 ratio. It is launched for the host
            // activity, so REQUEST_CROP results are delivered to that activity's onActivityResult.
            UCrop.of(uri, Uri.fromFile(fileToSave))
                    .withOptions(options)
                    .withMaxResultSize(300, 300)
                    .withAspectRatio(1, 1)
                    .start(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
