// Stand-in for React Native (a JS engine and renderer, not rebuilt): marks a view manager's setter
// for the JS prop of that name (see ViewManager.updateProperties).
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();
}
