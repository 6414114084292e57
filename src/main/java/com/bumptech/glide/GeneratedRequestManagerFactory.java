/*
 * Implements Glide's RequestManagerFactory by passing all four arguments unchanged to
 * ImageRequestManager. Every request manager that Glide builds through it is therefore the app's
 * subclass.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.evbera.main.ImageRequestManager;

/**
 * The app's generated-style request-manager factory (what Glide's annotation processor would
 * write): every RequestManager that Glide.with(..) returns is an ImageRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle,
                                RequestManagerTreeNode treeNode, Context context) {
        return new ImageRequestManager(glide, lifecycle, treeNode, context);
    }
}
