package com.ctrip.implus.kit.contract;

import com.ctrip.implus.kit.view.fragment.BaseFragment;

/**
 * An activity that keeps a stack of the kit's fragments: a fragment tells it when it becomes the
 * current one and when it leaves.
 */
public interface BackHandlerInterface {

    void setCurrentFragment(BaseFragment fragment);

    void removeCurrentFragment(BaseFragment fragment, boolean animation);
}
