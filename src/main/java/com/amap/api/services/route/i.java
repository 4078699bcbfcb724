/*
 * Parcel creator for Path: createFromParcel and newArray hand off to the typed a overloads, which
 * build a Path or an empty array.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public final class i
  implements Parcelable.Creator
{
  i()
  {
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return a(size);
  }

  public Path a(Parcel parcel)
  {
    return new Path(parcel);
  }

  public Path[] a(int size)
  {
    return new Path[size];
  }
}
