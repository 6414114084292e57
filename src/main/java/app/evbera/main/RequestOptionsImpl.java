package app.evbera.main;

import android.graphics.drawable.Drawable;

import d.b.a.n.n;
import d.b.a.r.e_2;

/**
 * Each override calls the superclass method and casts the result to RequestOptionsImpl, so a
 * result of any other type fails here with ClassCastException.
 */
public final class RequestOptionsImpl extends e_2 implements Cloneable {

    @Override
    public d.b.a.r.a b() {
        return (RequestOptionsImpl) super.b();
    }

    @Override
    public d.b.a.r.a c_5() {
        return (RequestOptionsImpl) super.c_5();
    }

    @Override
    public d.b.a.r.a d(Class resourceClass) {
        return (RequestOptionsImpl) super.d(resourceClass);
    }

    @Override
    public d.b.a.r.a e(d.b.a.n.u.k_2 strategy) {
        return (RequestOptionsImpl) super.e(strategy);
    }

    @Override
    public d.b.a.r.a f(d.b.a.n.w.c.l_2 downsampling) {
        return (RequestOptionsImpl) super.f(downsampling);
    }

    @Override
    public d.b.a.r.a g(Drawable drawable) {
        return (RequestOptionsImpl) super.g(drawable);
    }

    @Override
    public d.b.a.r.a j() {
        return (RequestOptionsImpl) super.j();
    }

    @Override
    public d.b.a.r.a k() {
        return (RequestOptionsImpl) super.k();
    }

    @Override
    public d.b.a.r.a l() {
        return (RequestOptionsImpl) super.l();
    }

    @Override
    public d.b.a.r.a n(int width, int height) {
        return (RequestOptionsImpl) super.n(width, height);
    }

    @Override
    public d.b.a.r.a o(Drawable drawable) {
        return (RequestOptionsImpl) super.o(drawable);
    }

    @Override
    public d.b.a.r.a p(d.b.a.f_2 priority) {
        return (RequestOptionsImpl) super.p(priority);
    }

    @Override
    public d.b.a.r.a r(n option, Object value) {
        return (RequestOptionsImpl) super.r(option, value);
    }

    @Override
    public d.b.a.r.a s(d.b.a.n.m key) {
        return (RequestOptionsImpl) super.s(key);
    }

    @Override
    public d.b.a.r.a t(boolean flag) {
        return (RequestOptionsImpl) super.t(flag);
    }

    @Override
    public d.b.a.r.a w(boolean flag) {
        return (RequestOptionsImpl) super.w(flag);
    }

    /**
     * This is declared to return RequestOptionsImpl, so ImageRequestManager.o can pass the merged
     * result straight to super.o.
     */
    @Override
    public RequestOptionsImpl a(d.b.a.r.a<?> options) {
        return (RequestOptionsImpl) super.a(options);
    }

    /**
     * Sets u on this same instance and returns it, without calling super.i.
     */
    @Override
    public d.b.a.r.a i() {
        this.u = true;

        return this;
    }

    /**
     * clone goes through c_5 rather than Object.clone, and the result must be a
     * RequestOptionsImpl.
     */
    @Override
    public Object clone() {
        return (RequestOptionsImpl) super.c_5();
    }
}
