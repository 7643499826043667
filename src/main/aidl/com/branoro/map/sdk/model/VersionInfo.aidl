package com.branoro.map.sdk.model;

parcelable VersionInfo;
