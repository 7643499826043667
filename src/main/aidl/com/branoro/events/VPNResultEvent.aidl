package com.branoro.events;

parcelable VPNResultEvent;
