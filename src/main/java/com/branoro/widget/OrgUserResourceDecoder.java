/*
 * Passes the OrganizationUser produced by the fetcher straight through as a Glide resource without
 * transforming it, so the fetched record reaches the target unchanged.
 */
package com.branoro.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.branoro.model.OrganizationUser;

import java.io.IOException;

public class OrgUserResourceDecoder implements ResourceDecoder<OrganizationUser, OrganizationUser> {
    @Override
    public boolean handles(@NonNull OrganizationUser source, @NonNull Options options) throws IOException {
        return true;
    }

    @Nullable
    @Override
    public Resource<OrganizationUser> decode(@NonNull OrganizationUser source, int width, int height,
                                             @NonNull Options options) throws IOException {
        // Width, height and options are ignored, and SimpleResource wraps the very object it is
        // given.
        return new SimpleResource<>(source);
    }
}
