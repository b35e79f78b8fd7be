/*
 * Gives PictureSelector its image loading through Glide, with one shared instance from
 * createGlideEngine serving every call. The preview load fetches a whole Bitmap and picks, from
 * its proportions, either the zoomable SubsamplingScaleImageView or the plain ImageView, reporting
 * loading state to an optional callback. Folder covers and grid thumbnails are cropped and decoded
 * small, with a placeholder shown until they arrive.
 */
package cydalin.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import mt.cydalin.mobiletrans.R;

/**
 * PictureSelector's image loading done by Glide: previews, folder covers and grid thumbnails.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created on the first createGlideEngine call and returned by every later one.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The lock is taken only while no instance exists, and the second null check inside it stops
     * two threads that both saw null from each creating one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: a long image goes into the zoomable longImageView, any other into imageView.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // A CustomTarget receives the Bitmap itself, because its width and height must be known
        // before choosing which view shows it.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // A long image can only go to longImageView when one was passed; without it, every
                // image goes to imageView.
                boolean longImage = longImageView != null
                        && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImageView != null) {
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                }
                // Only one of the two views is left visible, so the page shows one picture, not
                // both.
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) {
                    // Reached only when longImage is true, which already required a non-null
                    // longImageView; zoom and quick scale let the user move along the length.
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The spinner is hidden on failure too; neither view is changed.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // sizeMultiplier(0.5f) decodes at half the target's size, enough for a small cover.
        Glide.with(context).asBitmap().load(url).centerCrop().sizeMultiplier(0.5f)
                .placeholder(R.mipmap.default_photo).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Every thumbnail is decoded at 200 by 200 pixels whatever the cell size, then cropped to
        // fill the cell.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.mipmap.default_photo).into(imageView);
    }
}
