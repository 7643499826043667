/*
 * Base class for item filters: subclasses decide in filter whether an item is refused, describing
 * the reason as an IncapableCause, and needFiltering limits that check to items whose content
 * matches one of the constrained MIME types, returning false for an empty set.
 */
package com.drarezo.matisse.filter;

import android.content.Context;

import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.internal.entity.IncapableCause;
import com.drarezo.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
  public static final int K = 1024;
  public static final int MIN = 0;
  public static final int MAX = Integer.MAX_VALUE;

  public abstract IncapableCause filter(Context context, Item item);

  protected abstract Set<MimeType> constraintTypes();

  protected boolean needFiltering(Context context, Item item) {
    for (MimeType type : constraintTypes()) {
      if (type.checkType(context.getContentResolver(), item.getContentUri())) {
        return true;
      }
    }
    return false;
  }
}
