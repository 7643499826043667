package net.sourceforge.zbar;

import java.util.ArrayList;

/** Stands in for zbar's Java binding (the native zbar library is not served): symbols found. */
public class SymbolSet extends ArrayList<Symbol> {
}
