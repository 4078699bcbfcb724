/*
 * Declares four getters, each returning one module object (back, title, icon and tab);
 * implementations choose the instances and callers read them through this contract.
 */
package com.veltezo.app.common.nativetopbar;

import com.veltezo.app.common.nativetopbar.module.BackModule;
import com.veltezo.app.common.nativetopbar.module.IconModule;
import com.veltezo.app.common.nativetopbar.module.TabModule;
import com.veltezo.app.common.nativetopbar.module.TitleModule;

public interface TopBarBuildStrategy {

    BackModule getBackModule();

    TitleModule getTitleModule();

    IconModule getIconModule();

    TabModule getTabModule();
}
