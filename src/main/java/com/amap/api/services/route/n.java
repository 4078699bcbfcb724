/*
 * Rebuilds RouteSearch.DriveRouteQuery objects from a Parcel through its parcel constructor, and
 * allocates arrays of the requested size whose slots all start as null.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public final class n
  implements Parcelable.Creator
{
  n()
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

  public RouteSearch.DriveRouteQuery a(Parcel parcel)
  {
    return new RouteSearch.DriveRouteQuery(parcel);
  }

  public RouteSearch.DriveRouteQuery[] a(int size)
  {
    return new RouteSearch.DriveRouteQuery[size];
  }
}
