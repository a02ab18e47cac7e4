package com.example.yugong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
