// Stand-in for PictureSelector's ImageEngine (com.luck.picture.lib, not served): how the gallery grid loads a
// thumbnail (the app passes its Glide-based engine).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadGridImage(Context context, String url, ImageView imageView);
}
