package com.branoro.serviceno.info;

parcelable ServiceInfo;
