/*
 * Receives the image uri picked from the album, or a notice that picking failed.
 */
package com.belnerel.lib.photo;

import android.net.Uri;

public interface OpenPhotosCallback {

    public void onSuccess(Uri imgUri);

    public void onFail();
}
