package com.jude.library.imageprovider;

import android.net.Uri;

/**
 * Stand-in for jude ImageProvider's listener: told when a picture is chosen, when its file is
 * ready (a file:// Uri), or that it could not be had.
 */
public interface OnImageSelectListener {
    void onImageSelect();

    void onImageLoaded(Uri uri);

    void onError();
}
