/*
 * Creates RouteSearch.WalkRouteQuery instances from a Parcel for Android's parceling, and sized
 * arrays of them; the constructor is package-private, so only this package can instantiate the
 * creator.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public final class p
  implements Parcelable.Creator
{
  p()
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

  public RouteSearch.WalkRouteQuery a(Parcel parcel)
  {
    return new RouteSearch.WalkRouteQuery(parcel);
  }

  public RouteSearch.WalkRouteQuery[] a(int size)
  {
    return new RouteSearch.WalkRouteQuery[size];
  }
}
