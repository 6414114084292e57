/*
 * Keeps a single MyAppGlideModule for its whole life and passes Glide's options, component and
 * manifest questions on to it. It skips no module classes and supplies the factory through which
 * Glide builds its request managers.
 */
package com.bumptech.glide;

import android.content.Context;

import com.dalvarel.cpul.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated-style Glide registration (what Glide's annotation processor would write):
 * Glide looks this class up by name, builds it with the application Context, hands the module
 * calls on to MyAppGlideModule and makes its RequestManagers ImageRequestManagers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    /**
     * The Context is not read here; the constructor takes it because Glide builds this class
     * through a constructor with that signature.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules declared in the manifest is up to MyAppGlideModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No module class is skipped.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new factory.
        return new GeneratedRequestManagerFactory();
    }
}
