package com.branoro.im.sdk.model;

parcelable IMUserInfo;
