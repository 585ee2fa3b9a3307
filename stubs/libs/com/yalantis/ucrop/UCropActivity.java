// Stand-in for uCrop's crop screen: shows the picture cut to the middle at the aspect ratio asked
// and scaled down to at most the size asked; its button writes it as JPEG to the output Uri and
// answers RESULT_OK with that Uri. Going back, or a picture that can't be read, answers
// RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        try {
            cropped = crop(input, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y),
                    extras.getInt(UCrop.EXTRA_MAX_SIZE_X), extras.getInt(UCrop.EXTRA_MAX_SIZE_Y));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= 21 && extras.containsKey(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
        }

        TextView title = new TextView(this);
        title.setText(extras.getString(UCrop.Options.EXTRA_TOOLBAR_TITLE, "Crop"));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        title.setTextColor(extras.getInt(UCrop.Options.EXTRA_TOOLBAR_WIDGET_COLOR, Color.WHITE));

        ImageView image = new ImageView(this);
        image.setImageBitmap(cropped);

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("OK");
        done.setTextColor(Color.WHITE);
        done.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_ACTIVE_WIDGET_COLOR, Color.DKGRAY));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
                try {
                    // The callers give a file Uri in their cache directory.
                    OutputStream out = new FileOutputStream(output.getPath());
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
                } catch (IOException e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    /**
     * Cuts the largest middle part of the picture with the ratio ratioX:ratioY (none: the whole
     * picture) and scales it down to fit maxWidth x maxHeight (0: no limit).
     */
    private Bitmap crop(Uri input, float ratioX, float ratioY, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(input);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();

        // Halves the picture while it stays at least as large as the size asked.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        in = getContentResolver().openInputStream(input);
        Bitmap picture = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (picture == null) {
            return null;
        }

        int width = picture.getWidth();
        int height = picture.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap result = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);

        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return result;
    }
}
