/*
 * Queries the device MediaStore for images, newest modified first, and reports them as one list of
 * PicItem through a Task. thumbSize and padding are pixel constants computed once from
 * DisplayUtils when the class is first loaded.
 */
package gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import entity.PicItem;

import background.IoScheduler;

import task.Emitter;
import task.Task;
import task.TaskBody;

import foreground.MainScheduler;

public abstract class GalleryUtils {
    /**
     * Integer division of the width left after dp2px(16) into ten parts. For example, a width of
     * 1080 and a dp2px(16) of 48 give (1080 - 48) / 10 = 103, with the remainder 2 dropped.
     */
    public static final int thumbSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(16)) / 10;
    public static final int padding = (DisplayUtils.dp2px(62));


    public static Task loadImages(final Context context) {

        return Task.create(new TaskBody() {
            @Override
            public void subscribe(Emitter emitter) {

                List<PicItem> imageItems = new ArrayList<>();
                ContentResolver contentResolver = context.getContentResolver();

                try {
                    // A null projection returns every column, and sorting by DATE_MODIFIED desc
                    // puts the most recently changed images first.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                    if (cursor != null) {

                        while (cursor.moveToNext()) {
                            PicItem image = new PicItem();
                            image.setDescription(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION)));
                            image.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            image.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                            // Both name and displayName are filled from the same DISPLAY_NAME
                            // column.
                            image.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));

                            imageItems.add(image);
                        }
                        // The whole list is emitted once, after the loop, so observers get a
                        // single onNext. With a null cursor there is none.
                        emitter.onNext(imageItems);
                        cursor.close();
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // Reached on every path, including after onError.
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get());
    }

}
