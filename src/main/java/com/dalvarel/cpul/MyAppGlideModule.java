/*
 * An empty AppGlideModule subclass that keeps Glide's default configuration.
 */
package com.dalvarel.cpul;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {}
