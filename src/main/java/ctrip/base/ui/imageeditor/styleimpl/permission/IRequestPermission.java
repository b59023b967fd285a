package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.app.Activity;

/**
 * How the image editor asks for its permissions; an app may supply its own way.
 */
public interface IRequestPermission {
    void doRequestPermissions(Activity activity, RequestPermissionsParam params, OnRequestPermissionsCallback listener);

    RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam();
}
