/*
 * Parcel creator for RouteSearch.BusRouteQuery: the untyped interface methods delegate to the
 * typed a overloads, which call the parcel constructor or allocate a null-filled array.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public final class m
  implements Parcelable.Creator
{
  m()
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

  public RouteSearch.BusRouteQuery a(Parcel parcel)
  {
    return new RouteSearch.BusRouteQuery(parcel);
  }

  public RouteSearch.BusRouteQuery[] a(int size)
  {
    return new RouteSearch.BusRouteQuery[size];
  }
}
