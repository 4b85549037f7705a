package cn.braderen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
