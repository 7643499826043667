package com.branoro.im.sdk.model;

parcelable TeamInfo;
