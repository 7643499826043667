package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.target.ViewTarget;
import com.branoro.wrap.R;
import com.branoro.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The glue of Glide's generated API that Glide looks up by name: it makes Glide.with() return the
 * app's GlideRequests, as GlideApp.with() expects, and registers the chat-image loader.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Chat image messages load through IMMessageLoader (the file socket).
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(com.branoro.im.sdk.model.IMMessage.class, java.io.InputStream.class,
                new com.branoro.glide.IMMessageLoader.Factory(context));
    }

    static {
        // As the app's module (MideaGlideModule, Glide 3 API, out of the build) does: Glide keeps its
        // request in its own tag id, so views may carry their own tag (GlideUtil keeps the user there).
        // Set once, before Glide's first request.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
