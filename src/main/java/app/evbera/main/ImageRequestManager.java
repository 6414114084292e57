package app.evbera.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import d.b.a.r.e_2;

public class ImageRequestManager extends d.b.a.j_2 {

    public ImageRequestManager(d.b.a.c_2 glide,
                               d.b.a.o.h_2 lifecycle,
                               d.b.a.o.m treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder this manager creates is an ImageRequestBuilder that shares the manager's b and
     * c_4.
     */
    @Override
    public d.b.a.i_2 i(Class resourceClass) {
        return new ImageRequestBuilder(b, this, resourceClass, c_4);
    }

    /**
     * The Bitmap builder always has the static options m applied before it is returned.
     */
    @Override
    public d.b.a.i_2 j() {
        return (ImageRequestBuilder<Bitmap>) i(Bitmap.class).y_3(
                d.b.a.j_2.m);
    }

    @Override
    public d.b.a.i_2 k() {
        return (ImageRequestBuilder<Drawable>) i(Drawable.class);
    }

    /**
     * super.o always receives a RequestOptionsImpl. Other options are merged into a new instance,
     * and an existing instance is passed through unchanged.
     */
    @Override
    public void o(e_2 requestOptions) {
        if (requestOptions instanceof RequestOptionsImpl) {
            super.o(requestOptions);
        } else {
            super.o(new RequestOptionsImpl().a(requestOptions));
        }
    }
}
