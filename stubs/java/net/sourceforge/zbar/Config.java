package net.sourceforge.zbar;

/** Stands in for zbar's Java binding (the native zbar library is not served): config keys. */
public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
