/*
 * Mirrors the RequestOptions chain methods with RequestOptionsImpl return types, so options built
 * from new RequestOptionsImpl() keep this class through every chained call.
 * ImageRequestManager.setRequestOptions relies on this when it passes an instance through, or
 * merges other options into a new one with apply. Each override only casts super's result, which
 * is this object or, once autoClone is on, a clone of it with the same runtime class.
 */
package app.evbera.main;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class RequestOptionsImpl extends RequestOptions implements Cloneable {

    @Override
    public RequestOptionsImpl autoClone() {
        // autoClone locks the options and makes each later change work on a copy, leaving the
        // shared instance untouched.
        return (RequestOptionsImpl) super.autoClone();
    }

    @Override
    public RequestOptionsImpl decode(Class<?> resourceClass) {
        return (RequestOptionsImpl) super.decode(resourceClass);
    }

    @Override
    public RequestOptionsImpl diskCacheStrategy(DiskCacheStrategy strategy) {
        return (RequestOptionsImpl) super.diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptionsImpl downsample(DownsampleStrategy downsampling) {
        return (RequestOptionsImpl) super.downsample(downsampling);
    }

    @Override
    public RequestOptionsImpl error(Drawable drawable) {
        return (RequestOptionsImpl) super.error(drawable);
    }

    @Override
    public RequestOptionsImpl optionalCenterCrop() {
        return (RequestOptionsImpl) super.optionalCenterCrop();
    }

    @Override
    public RequestOptionsImpl optionalCenterInside() {
        return (RequestOptionsImpl) super.optionalCenterInside();
    }

    @Override
    public RequestOptionsImpl optionalFitCenter() {
        return (RequestOptionsImpl) super.optionalFitCenter();
    }

    @Override
    public RequestOptionsImpl override(int width, int height) {
        // width and height are pixel sizes, and Glide uses them in place of the target's own size.
        return (RequestOptionsImpl) super.override(width, height);
    }

    @Override
    public RequestOptionsImpl placeholder(Drawable drawable) {
        // The drawable is shown while the load runs, and error supplies the one shown on failure.
        return (RequestOptionsImpl) super.placeholder(drawable);
    }

    @Override
    public RequestOptionsImpl priority(Priority priority) {
        return (RequestOptionsImpl) super.priority(priority);
    }

    @Override
    public <Y> RequestOptionsImpl set(Option<Y> option, Y value) {
        // Y binds the value type to the option's type, so a mismatched pair fails to compile.
        return (RequestOptionsImpl) super.set(option, value);
    }

    @Override
    public RequestOptionsImpl signature(Key key) {
        // The key is mixed into the cache key, so changing it makes cached results for the same
        // model miss.
        return (RequestOptionsImpl) super.signature(key);
    }

    @Override
    public RequestOptionsImpl skipMemoryCache(boolean flag) {
        return (RequestOptionsImpl) super.skipMemoryCache(flag);
    }

    @Override
    public RequestOptionsImpl useAnimationPool(boolean flag) {
        return (RequestOptionsImpl) super.useAnimationPool(flag);
    }

    /**
     * This is declared to return RequestOptionsImpl, so ImageRequestManager.setRequestOptions can
     * pass the merged result straight to super.setRequestOptions.
     */
    @Override
    public RequestOptionsImpl apply(BaseRequestOptions<?> options) {
        return (RequestOptionsImpl) super.apply(options);
    }

    /**
     * Locks this same instance and returns it.
     */
    @Override
    public RequestOptionsImpl lock() {
        return (RequestOptionsImpl) super.lock();
    }

    /**
     * clone is BaseRequestOptions.clone, and the result must be a RequestOptionsImpl.
     */
    @Override
    public RequestOptionsImpl clone() {
        return (RequestOptionsImpl) super.clone();
    }
}
