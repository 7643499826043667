package com.example.ormlite_cipher;

public final class R {
}
