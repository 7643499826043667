package com.branoro.map.sdk.event;

parcelable RefreshModuleFailEvent;
