// Stand-in for React Native (a JS engine and renderer, not rebuilt): the base of a view manager
// whose view needs no shadow node of its own beyond the layout one.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
