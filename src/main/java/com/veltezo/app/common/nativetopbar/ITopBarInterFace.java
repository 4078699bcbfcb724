/*
 * Lets a top bar part take a fade alpha, with a flag for a second level, and hand back its root
 * view.
 */
package com.veltezo.app.common.nativetopbar;

import android.view.View;

public interface ITopBarInterFace {
    void setAlpha(float alpha, boolean withLevel2);
    View getView();
}
