package app.evbera.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide,
                               Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder this manager creates is an ImageRequestBuilder that shares the manager's glide
     * and context.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The Bitmap builder always has RequestManager's Bitmap decode options applied before it is
     * returned (super.asBitmap builds it through as).
     */
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    /**
     * super.setRequestOptions always receives a RequestOptionsImpl. Other options are merged into
     * a new instance, and an existing instance is passed through unchanged.
     */
    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof RequestOptionsImpl) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new RequestOptionsImpl().apply(requestOptions));
        }
    }
}
