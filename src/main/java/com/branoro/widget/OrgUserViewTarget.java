package com.branoro.widget;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.branoro.model.OrganizationUser;

/**
 * A Glide target that receives an organisation user (loaded by OrgUserObjLoader) for a view.
 */
public abstract class OrgUserViewTarget<V extends View> extends ViewTarget<V, OrganizationUser> {

    public OrgUserViewTarget(V view) {
        super(view);
    }
}
