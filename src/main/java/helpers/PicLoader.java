package helpers;

import android.app.Activity;

import gallery.GalleryUtils;

import s0.g_2;

public class PicLoader {
    public Activity activity;

    /**
     * Each call makes a new loader bound to the given activity, which the images are loaded with.
     */
    public static PicLoader with(Activity activity) {
        PicLoader loader = new PicLoader();
        loader.activity = activity;
        return loader;
    }

    /**
     * The subscriber gets one list of PicItem from the device's images, on the main thread.
     */
    public void load(g_2 subscriber) {
        GalleryUtils.loadImages(activity).subscribe(subscriber);
    }
}
