package com.branoro.events;

parcelable AidlKickedEvent;
