// Stand-in for the travel platform's base UI library: CtripDialogManager shows the dialog a
// model describes, under the model's tag, replacing a dialog of the same tag.
package ctrip.base.component.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CtripDialogManager {

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                               Fragment targetFragment, FragmentActivity activity) {
        return showDialogFragment(manager, model, null, targetFragment, activity);
    }

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                               CtripDialogCallBackContainer callBackContainer,
                                                               Fragment targetFragment, FragmentActivity activity) {
        if (model == null) {
            return null;
        }
        if (manager == null && activity != null) {
            manager = activity.getSupportFragmentManager();
        }
        if (manager == null || manager.isDestroyed()) {
            return null;
        }
        CtripBaseDialogFragmentV2 fragment = model.getType() == CtripDialogType.PROGRESS
                ? new CtripProcessDialogFragmentV2() : new CtripBaseDialogFragmentV2();
        fragment.bind(model, callBackContainer, targetFragment);
        Fragment old = manager.findFragmentByTag(model.getTag());
        if (old instanceof CtripBaseDialogFragmentV2) {
            ((CtripBaseDialogFragmentV2) old).dismissSelf();
        }
        manager.beginTransaction().add(fragment, model.getTag()).commitAllowingStateLoss();
        return fragment;
    }
}
