/*
 * Runs a screen that adds a tracking device or edits an existing one, depending on whether a
 * device came in as an extra. The user fills in an IMEI (typed or read from a QR code), a name, a
 * colour swatch and an avatar picked from the camera or gallery, and can toggle membership rows
 * built from the groups list. Views and extras are injected before init runs, and init then
 * switches the layout between add and edit mode. Camera, gallery, QR and crop results all return
 * through onActivityResult, which feeds pictures into the cropper and the cropped image into the
 * avatar. The submit button validates the fields and finishes with RESULT_OK.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.entities.WayoDevice;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_wayo_device)
public class AddWayoDeviceActivity extends ActivityLifeCycle {

    /**
     * Selects which field editField configures its dialog for and how the accept button validates
     * it.
     */
    private enum Field {
        IMEI,
        NAME
    }

    public enum WAYO_MODE {
        ACTIVE,
        HISTORIC,
        STANDBY
    }

    /**
     * Request codes that onActivityResult compares to tell apart the QR reader, gallery and camera
     * results; the crop result uses UCrop's own code.
     */
    public static final int REQUEST_QR_CODE = 1234;
    public static final int REQUEST_SELECT_PICTURE = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 2;
    public static final String PARAM_EDIT_DEVICE = "param_edit_device";
    public static final String PARAM_LIST_GROUPS = "param_list_groups";
    /**
     * Extra key under which the QR reader activity returns the decoded text.
     */
    public static final String PARAM_QR_CODE = "param_qr_code";

    /**
     * When non-null, the screen runs in edit mode for this device; when null, it adds a new one.
     */
    @Extra(PARAM_EDIT_DEVICE)
    WayoDevice wayoDevice = null;

    /**
     * Groups shown as toggleable rows; null and empty lists both show the "no groups" message
     * instead.
     */
    @Extra(PARAM_LIST_GROUPS)
    ArrayList<GroupInfoData> groupsList = null;

    @ViewById
    LinearLayout addWayoDeviceGroupsList;
    @ViewById
    TextView addWayoDeviceNoListGroupAvailable;

    @ViewById
    LinearLayout addWayoDeviceColorBlack;
    @ViewById
    LinearLayout addWayoDeviceColorOrange;
    @ViewById
    LinearLayout addWayoDeviceColorCian;
    @ViewById
    LinearLayout addWayoDeviceColorPink;
    @ViewById
    LinearLayout addWayoDeviceColorBlue;
    @ViewById
    LinearLayout addWayoDeviceColorWhite;

    @ViewById
    RelativeLayout addWayoDeviceImeiBox;
    @ViewById
    TextView addWayoDeviceImeiHint;
    @ViewById
    TextView addWayoDeviceImeiText;

    @ViewById
    TextView addWayoDeviceNameHint;
    @ViewById
    TextView addWayoDeviceNameText;

    @ViewById
    LinearLayout addWayoDeviceReadQrButton;

    @ViewById
    TextView addWayoDeviceUnlinkButton;
    @ViewById
    Button addWayoDeviceButton;

    @ViewById
    ImageView addWayoDeviceAvatarImage;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;

    /**
     * Colour chosen by tapping a swatch; it stays null until a swatch is tapped, and checkEmpties
     * rejects an add while it is null.
     */
    WayoDevice.WayoDeviceColors colorSelected = null;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.add_wayo_device_title));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // The toolbar's back arrow behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Edit mode: the IMEI cannot change, so the QR button is hidden, the box is disabled so
        // tapping it no longer opens the IMEI dialog, and the IMEI is shown in the hint view while
        // the text view stays empty and hidden.
        if (wayoDevice != null) {
            /** ESTAMOS EN MODO EDICIÓN */
            addWayoDeviceReadQrButton.setVisibility(View.GONE);

            addWayoDeviceImeiBox.setEnabled(false);
            addWayoDeviceImeiHint.setText(wayoDevice.getIMEI());
            addWayoDeviceImeiHint.setVisibility(View.VISIBLE);
            addWayoDeviceImeiText.setVisibility(View.GONE);

            addWayoDeviceNameText.setText(wayoDevice.getName());
            addWayoDeviceNameText.setVisibility(View.VISIBLE);
            addWayoDeviceNameHint.setVisibility(View.GONE);

            Picasso.with(getApplicationContext()).load(wayoDevice.getTmpAvatar()).into(addWayoDeviceAvatarImage);
            // Only the swatch view is marked here; colorSelected is not set from the device
            // colour, so it stays null unless the user taps a swatch.
            switch (wayoDevice.getColor()) {
                case BLACK:
                    addWayoDeviceColorBlack.setSelected(true);
                    break;
                case ORANGE:
                    addWayoDeviceColorOrange.setSelected(true);
                    break;
                case CIAN:
                    addWayoDeviceColorCian.setSelected(true);
                    break;
                case PINK:
                    addWayoDeviceColorPink.setSelected(true);
                    break;
                case BLUE:
                    addWayoDeviceColorBlue.setSelected(true);
                    break;
                case WHITE:
                    addWayoDeviceColorWhite.setSelected(true);
                    break;
            }

            // The unlink button and the "save changes" label exist only in edit mode.
            addWayoDeviceUnlinkButton.setVisibility(View.VISIBLE);
            addWayoDeviceButton.setText(getString(R.string.add_wayo_device_save_changes));
        }

        if (groupsList != null) {
            if (groupsList.isEmpty()) {
                addWayoDeviceNoListGroupAvailable.setVisibility(View.VISIBLE);
            } else {
                addWayoDeviceNoListGroupAvailable.setVisibility(View.GONE);

                for (final GroupInfoData item : groupsList) {
                    // Footer items in the list are skipped and get no row.
                    if (!item.isFooter()) {
                        // Each row is inflated with attachToRoot false and added explicitly by
                        // addView below, so the list's layout params apply without attaching
                        // twice.
                        View viewGroup = LayoutInflater.from(this
                                ).inflate(R.layout.row_search_groups_item,
                                addWayoDeviceGroupsList, false);

                        TextView numberMembers =
                                (TextView) viewGroup.findViewById(R.id.row_search_groups_number_members);
                        TextView title =
                                (TextView) viewGroup.findViewById(R.id.row_search_groups_title);
                        TextView creator =
                                (TextView) viewGroup.findViewById(R.id.row_search_groups_creator);
                        TextView description =
                                (TextView) viewGroup.findViewById(R.id.row_search_groups_description);
                        final LinearLayout button =
                                (LinearLayout) viewGroup.findViewById(R.id.row_search_groups_item_button);
                        final TextView buttonText =
                                (TextView) viewGroup.findViewById(R.id.row_search_groups_button_text);

                        // Concatenating with an empty string gives a String, so the CharSequence
                        // overload of setText is used rather than the one that takes a resource
                        // id.
                        numberMembers.setText("" + item.getMembers());
                        title.setText(item.getName());
                        if (StringUtils.isEmptyOrNull(item.getCreatorName())) {
                            creator.setText(getString(R.string.unknown));
                        } else {
                            creator.setText(getString(R.string.search_groups_created_by, item.getCreatorName()));
                        }
                        description.setText(item.getDescription());
                        // The add/added state lives only in the button's selected flag; tapping
                        // flips it and swaps the label to match.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.isSelected()) {
                                    v.setSelected(false);
                                    buttonText.setText(getString(R.string.btn_add));
                                } else {
                                    v.setSelected(true);
                                    buttonText.setText(getString(R.string.btn_added));
                                }
                            }
                        });
                        if (wayoDevice != null) {
                            /** ESTAMOS EN MODO EDICIÓN */
                            button.setSelected(false);
                            buttonText.setText(getString(R.string.btn_add));
                        } else {
                            /** ESTAMOS EN MODO AÑADIR */
                            button.setSelected(false);
                            buttonText.setText(getString(R.string.btn_add));
                        }
                        addWayoDeviceGroupsList.addView(viewGroup);
                    }
                }
            }
        } else {
            addWayoDeviceNoListGroupAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every swatch so the colour click handlers can keep exactly one swatch marked.
     */
    private void unselectAll() {
        addWayoDeviceColorBlack.setSelected(false);
        addWayoDeviceColorOrange.setSelected(false);
        addWayoDeviceColorCian.setSelected(false);
        addWayoDeviceColorPink.setSelected(false);
        addWayoDeviceColorBlue.setSelected(false);
        addWayoDeviceColorWhite.setSelected(false);
    }

    @Click(R.id.add_wayo_device_color_black)
    void blackClick() {
        unselectAll();
        addWayoDeviceColorBlack.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.BLACK;
    }

    @Click(R.id.add_wayo_device_color_orange)
    void orangeClick() {
        unselectAll();
        addWayoDeviceColorOrange.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.ORANGE;
    }

    @Click(R.id.add_wayo_device_color_cian)
    void cianClick() {
        unselectAll();
        addWayoDeviceColorCian.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.CIAN;
    }

    @Click(R.id.add_wayo_device_color_pink)
    void pinkClick() {
        unselectAll();
        addWayoDeviceColorPink.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.PINK;
    }

    @Click(R.id.add_wayo_device_color_blue)
    void blueClick() {
        unselectAll();
        addWayoDeviceColorBlue.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.BLUE;
    }

    @Click(R.id.add_wayo_device_color_white)
    void whiteClick() {
        unselectAll();
        addWayoDeviceColorWhite.setSelected(true);
        colorSelected = WayoDevice.WayoDeviceColors.WHITE;
    }

    @Click(R.id.add_wayo_device_imei_box)
    void clickImei() {
        editField(Field.IMEI);
    }

    @Click(R.id.add_wayo_device_name_box)
    void clickName() {
        editField(Field.NAME);
    }

    /**
     * Builds a one-field text dialog for the IMEI or the name, prefilled with the current value
     * and the cursor placed at its end.
     */
    private void editField(Field field) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddWayoDeviceActivity.this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        dialogBuilder.setView(dialogView);

        final TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        final EditText edt = (EditText) dialogView.findViewById(R.id.dialog_edit_text);
        final TextView errorText = (TextView) dialogView.findViewById(R.id.dialog_error_text);
        switch (field) {
            case IMEI:
                title.setText(getString(R.string.add_wayo_device_imei));
                // The IMEI dialog asks for a numeric keyboard; the name dialog uses text with
                // sentence capitalisation.
                edt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                edt.setText(addWayoDeviceImeiText.getText().toString());
                edt.setSelection(edt.getText().length());
                break;

            case NAME:
                title.setText(getString(R.string.edit_profile_name));
                edt.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                edt.setText(addWayoDeviceNameText.getText().toString());
                edt.setSelection(edt.getText().length());
                break;
        }
        // The positive button gets a null listener here and a real one in onShow, because
        // AlertDialog's own button handler would dismiss the dialog even when the input is
        // rejected.
        dialogBuilder.setPositiveButton(getString(R.string.btn_accept), null);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Asks for the soft keyboard to open as soon as the dialog appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (field) {
                            case IMEI:
                                // An IMEI that fails Utils.checkIMEI leaves the dialog open and
                                // shows a toast; an accepted value updates the text view, or hides
                                // it and shows the hint again when the accepted value is empty.
                                if (Utils.checkIMEI(edt.getText().toString())) {
                                    if (!StringUtils.isEmptyOrNull(edt.getText().toString())) {
                                        addWayoDeviceImeiText.setText(edt.getText());
                                        addWayoDeviceImeiText.setVisibility(View.VISIBLE);
                                        addWayoDeviceImeiHint.setVisibility(View.GONE);
                                    } else {
                                        addWayoDeviceImeiText.setText("");
                                        addWayoDeviceImeiText.setVisibility(View.GONE);
                                        addWayoDeviceImeiHint.setVisibility(View.VISIBLE);
                                    }
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(AddWayoDeviceActivity.this,
                                            getString(R.string.add_wayo_device_imei_invalid),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case NAME:
                                // Any name is accepted; a non-empty name replaces the hint, and an
                                // empty one clears the text and brings the hint back.
                                if (!StringUtils.isEmptyOrNull(edt.getText().toString())) {
                                    addWayoDeviceNameText.setText(edt.getText());
                                    addWayoDeviceNameText.setVisibility(View.VISIBLE);
                                    addWayoDeviceNameHint.setVisibility(View.GONE);
                                } else {
                                    addWayoDeviceNameText.setText("");
                                    addWayoDeviceNameText.setVisibility(View.GONE);
                                    addWayoDeviceNameHint.setVisibility(View.VISIBLE);
                                }
                                alertDialog.dismiss();
                                break;
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Click(R.id.add_wayo_device_read_qr_button)
    void readQrCode() {
        // Opens the QR reader for a result; its text arrives in onActivityResult under
        // REQUEST_QR_CODE.
        Intent intent = new Intent();
        intent.setClass(this, QReaderActivity.class);
        startActivityForResult(intent, REQUEST_QR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop check below is a separate if, not part of the else-if chain, so a crop result
        // is handled whatever the earlier branches did.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_QR_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text goes straight into the IMEI view without the Utils.checkIMEI
                // test that the typed dialog applies.
                String result = data.getStringExtra(PARAM_QR_CODE);
                addWayoDeviceImeiText.setText(result);
                addWayoDeviceImeiText.setVisibility(View.VISIBLE);
                addWayoDeviceImeiHint.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // currentPhotoPath was stored with a "file:" prefix, so parsing it yields a file Uri
            // pointing at the photo the camera app just wrote.
            Uri selectedUri = Uri.parse(currentPhotoPath);
            if (selectedUri != null) {
                startCropActivity(selectedUri);
            }
        }

        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The cropped image's Uri is kept in resultUri and its file path in pathImage, and the
            // image is shown as the avatar.
            resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                pathImage = resultUri.getPath();
                Picasso.with(getApplicationContext()).load(resultUri).into(addWayoDeviceAvatarImage);
            }
        }
    }

    @Click(R.id.add_wayo_device_avatar_edit)
    void uploadImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] options = getResources().getStringArray(R.array.photo_options);
        builder.setTitle(getString(R.string.choose_option));
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int number) {
                // Dismissal and the launch wait 250 ms, so the tapped item briefly shows as
                // checked before the dialog closes.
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
        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The camera is launched only when some activity can handle the capture intent and the target
     * file was created; otherwise nothing happens apart from a logged stack trace.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera app write the full-size photo into the file
                // created here, whose path createImageFile saved in currentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Saved in the instance state so the photo path survives if the activity is recreated while
     * the camera app is in front.
     */
    @InstanceState
    String currentPhotoPath;

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "photo_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the prefix and ".jpg", so two photos taken
        // in the same second still get distinct names in the app's external pictures directory.
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );

        // The "file:" prefix lets onActivityResult turn this string back into a file Uri with
        // Uri.parse.
        currentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void openGallery() {
        Intent intent = new Intent();
        // ACTION_GET_CONTENT with an image MIME type inside a chooser lets the user pick any app
        // that returns an image; its Uri comes back under REQUEST_SELECT_PICTURE.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose photo"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Uri of the last cropped avatar image, set when the crop result arrives.
     */
    Uri resultUri;

    /**
     * Sends the picked or captured image to the cropper, writing into a new temp file in the cache
     * directory with a fixed 1:1 aspect ratio; the result returns under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        try {
            File outDir = File.createTempFile("cropped", ".jpg", getCacheDir());
            UCrop.of(uri, Uri.fromFile(outDir))
                    .withAspectRatio(1, 1)
                    .start(AddWayoDeviceActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * File path of the last cropped avatar image, taken from resultUri.
     */
    String pathImage;

    @Click(R.id.add_wayo_device_button)
    void linkWayo() {
        if (wayoDevice != null) {
            /** ESTAMOS EN MODO EDICIÓN */
            if (StringUtils.isEmptyOrNull(addWayoDeviceNameText.getText().toString())) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.add_wayo_name_mandatory), Snackbar.LENGTH_LONG);
            } else {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        } else {
            /** ESTAMOS EN MODO ADD */
            WayoDevice.WayoDeviceColors color = colorSelected;
            // In add mode the IMEI is read from the text view, which is filled either by the IMEI
            // dialog or by a QR result.
            String imei = addWayoDeviceImeiText.getText().toString();
            String name = addWayoDeviceNameText.getText().toString();

            if (checkEmpties(color, imei, name)) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }

    }

    /**
     * Returns true only when the IMEI and name are both non-empty and a colour is chosen;
     * otherwise it shows one snackbar naming the first problem found. For example, imei "123",
     * name "" and colour BLUE shows the "data mandatory" message and returns false, while both
     * strings filled and a null colour shows the "colour mandatory" message.
     */
    private boolean checkEmpties(WayoDevice.WayoDeviceColors color, String imei, String name) {
        if (!StringUtils.isEmptyOrNull(imei) && !StringUtils.isEmptyOrNull(name)) {
            if (color == null) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.add_wayo_color_mandatory), Snackbar.LENGTH_LONG);
            } else {
                return true;
            }
        } else {
            Utils.showSnackBar(coordinatorLayout, getString(R.string.add_wayo_data_mandatory), Snackbar.LENGTH_LONG);
        }
        return false;
    }

    @Click(R.id.add_wayo_device_unlink_button)
    void unLinkWayo() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.add_wayo_device_unlink_question))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .show();
    }

}
