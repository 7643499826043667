package net.sourceforge.zbar;

/**
 * Stands in for zbar's scanner (the native zbar library is not served): it finds no symbol, so
 * callers go on to their other decoder.
 */
public class ImageScanner {

    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        return 0;
    }

    public SymbolSet getResults() {
        return new SymbolSet();
    }
}
