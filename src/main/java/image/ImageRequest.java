package image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class ImageRequest {
    public RequestBuilder<Drawable> builder;
    public int placeholderId;

    public ImageRequest(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    public ImageRequest placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    /**
     * The placeholder goes to Glide as a drawable of the view's context: Glide's own decoding of a
     * resource id needs AppCompat classes, which this app does not have.
     */
    public void into(ImageView view) {
        if (placeholderId != 0) {
            builder = builder.placeholder(view.getContext().getDrawable(placeholderId));
        }
        builder.into(view);
    }
}
