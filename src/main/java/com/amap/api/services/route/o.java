/*
 * Parcel creator for RouteSearch.FromAndTo; each interface method forwards to an a overload that
 * returns either a new instance read from the parcel or a null-filled array.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public final class o
  implements Parcelable.Creator
{
  o()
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

  public RouteSearch.FromAndTo a(Parcel parcel)
  {
    return new RouteSearch.FromAndTo(parcel);
  }

  public RouteSearch.FromAndTo[] a(int size)
  {
    return new RouteSearch.FromAndTo[size];
  }
}
