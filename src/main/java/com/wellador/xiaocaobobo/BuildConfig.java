package com.wellador.xiaocaobobo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
