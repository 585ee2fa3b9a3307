/*
 * Image view that loads pictures through Picasso, either from a URL with placeholder and error
 * drawables or from a drawable resource. For a resource it chooses the Picasso request by which
 * ids are non-zero. Each constructor fetches the Picasso instance for its context.
 */
package com.app.wayo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class CachedImageView extends ImageView{

    //------------------------------ MEMBERS ----------------------------------

    private Picasso mPicasso;
    private boolean rounded;

    //---------------------------- CONSTRUCTORS -------------------------------

    public CachedImageView(Context context) {
        super(context);
        mPicasso = Picasso.with(context);
    }

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicasso = Picasso.with(context);
    }

    public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPicasso = Picasso.with(context);
    }

    //---------------------------- PUBLIC METHODS -----------------------------

    public void loadImageUrl(String url, int placeHorlder, int errorImage) {

        if (mPicasso != null) {

            mPicasso.load(url)
                    .placeholder(placeHorlder)
                    .error(errorImage)
                    .into(this);
        }
    }

    public void loadImageResource(int imageRes, int placeholder, int error) {
        // A zero id means no drawable. With both extras set, all three ids are used; with only a
        // placeholder, the error drawable is dropped; otherwise the image loads bare if its id is
        // non-zero. Example: (img, 0, err) skips err and calls loadImage(img).
        if (placeholder!=0 && error!=0){
            loadImage(imageRes, placeholder, error);
        } else if (placeholder!=0){
            loadImage(imageRes, placeholder);
        } else if (imageRes!=0){
            // When all three ids are zero nothing is loaded and the current image stays.
            loadImage(imageRes);
        }

    }



    //----------------------------- PRIVATE METHODS ---------------------------

    private void loadImage(int imageRes) {

        mPicasso.load(imageRes)
                .into(this);
    }

    private void loadImage(int imageRes, int placeHolder) {

        if (mPicasso != null) {

            mPicasso.load(imageRes)
                    .placeholder(placeHolder)
                    .into(this);
        }
    }

    private void loadImage(int imageRes, int placeHolder, int errorHolder) {

        if (mPicasso != null) {

            mPicasso.load(imageRes)
                    .placeholder(placeHolder)
                    .error(errorHolder)
                    .into(this);
        }
    }

}
