package com.branoro.events;

parcelable AidlWXPayResultEvent;
