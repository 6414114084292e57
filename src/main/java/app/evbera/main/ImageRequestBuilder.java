package app.evbera.main;

import android.content.Context;
import android.graphics.drawable.Drawable;

import d.b.a.n.n;
import d.b.a.r.d_2;

/**
 * Overrides cast the superclass result to ImageRequestBuilder, so a result of any other builder
 * type fails with ClassCastException.
 */
public class ImageRequestBuilder<TranscodeType> extends d.b.a.i_2<TranscodeType> implements Cloneable {
    public ImageRequestBuilder(d.b.a.c_2 glide, d.b.a.j_2 requestManager,
                               Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The value returned by super.x is ignored, and this builder is returned instead.
     */
    @Override
    public d.b.a.i_2 x(d_2 requestListener) {
        super.x(requestListener);

        return this;
    }

    @Override
    public d.b.a.i_2 y_3(d.b.a.r.a requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.y_3(requestOptions);
    }

    /**
     * E and D both store the model in G and set J themselves, without calling super. E takes only
     * a String, while D takes any Object, null included.
     */
    @Override
    public d.b.a.i_2 E(String string) {
        this.G = string;
        this.J = true;

        return this;
    }

    @Override
    public d.b.a.i_2 D(Object object) {
        this.G = object;
        this.J = true;

        return this;
    }

    /**
     * placeholder and error are named aliases for g and o with the same cast.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.g(drawable);
    }

    public ImageRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.o(drawable);
    }

    /**
     * clone returns c_5, which is an ImageRequestBuilder rather than a shallow Object copy.
     */
    @Override
    public Object clone() {
        return c_5();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c_5() {
        return (ImageRequestBuilder<TranscodeType>) super.c_5();
    }

    /**
     * a routes through super.y_3, not super.a, so a and y_3 apply options the same way on this
     * builder.
     */
    @Override
    public d.b.a.r.a a(d.b.a.r.a requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.y_3(requestOptions);
    }

    @Override
    public d.b.a.r.a d(Class resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public d.b.a.r.a e(d.b.a.n.u.k_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public d.b.a.r.a f(d.b.a.n.w.c.l_2 downsampling) {
        return (ImageRequestBuilder<TranscodeType>) super.f(downsampling);
    }

    @Override
    public d.b.a.r.a g(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.g(drawable);
    }

    @Override
    public d.b.a.r.a j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public d.b.a.r.a k() {
        return (ImageRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public d.b.a.r.a l() {
        return (ImageRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public d.b.a.r.a n(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.n(width, height);
    }

    @Override
    public d.b.a.r.a o(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.o(drawable);
    }

    @Override
    public d.b.a.r.a p(d.b.a.f_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.p(priority);
    }

    @Override
    public d.b.a.r.a r(n option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.r(option, value);
    }

    @Override
    public d.b.a.r.a s(d.b.a.n.m key) {
        return (ImageRequestBuilder<TranscodeType>) super.s(key);
    }

    @Override
    public d.b.a.r.a t(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.t(flag);
    }

    @Override
    public d.b.a.r.a w(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.w(flag);
    }
}
