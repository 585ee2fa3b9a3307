/*
 * Circular image view that loads avatars through Picasso from a URL, optionally resized, or sets a
 * drawable directly. Only the single-argument URL loader falls back to a default avatar on a null
 * or empty URL; the sized loaders leave the current image unchanged in that case.
 */
package com.app.wayo.components;

import android.content.Context;
import android.util.AttributeSet;

import com.app.wayo.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleCachedImageView extends CircleImageView {

    //------------------------------ MEMBERS ----------------------------------

    private Picasso mPicasso;
    private boolean fliped;
    private Context mContext;
    /**
     * Last non-empty URL requested; only written in this class.
     */
    private String mUrl;

    //---------------------------- CONSTRUCTORS -------------------------------

    public CircleCachedImageView(Context context) {
        super(context);

        mPicasso = Picasso.with(context);
        mContext = context;
    }

    public CircleCachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPicasso = Picasso.with(context);
        mContext = context;
    }

    public CircleCachedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPicasso = Picasso.with(context);
        mContext = context;
    }

    //---------------------------- PUBLIC METHODS -----------------------------

    public void loadImageUrl(String url) {

        if (url != null && !url.isEmpty()) {

            mUrl = url;
            mPicasso.load(url)
                    .into(this);
        }else{
            // Set directly on the view, bypassing Picasso.
            loadImageResource(R.drawable.avatar_default);
        }
    }

    public void loadImageUrl(String url, int dimenBounds) {

        if (url != null && !url.isEmpty()) {

            mUrl = url;
            // getDimension returns pixels as a float, which is cast down to an int, so 48.6 px
            // becomes a 48 px square that centerCrop fills without distortion.
            float dimen = mContext.getResources().getDimension(dimenBounds);

            mPicasso.load(url)
                    .resize((int) dimen, (int) dimen)
                    .centerCrop()
                    .into(this);
        }
    }

    public void loadImageUrl(String url, int widthBounds, int heightBounds) {

        if (url != null && !url.isEmpty()) {

            mUrl = url;

            // Sizes are raw pixels and no crop mode is set, so the bitmap is scaled to exactly
            // these bounds.
            mPicasso.load(url)
                    .resize(widthBounds, heightBounds)
                    .into(this);
        }
    }

    public void loadImageResource(int imageRes) {

        this.setImageResource(imageRes);
    }

}
