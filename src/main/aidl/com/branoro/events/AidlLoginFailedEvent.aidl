package com.branoro.events;

parcelable AidlLoginFailedEvent;
