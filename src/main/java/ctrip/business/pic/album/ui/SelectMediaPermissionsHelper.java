/*
 * Works out which media permissions the picker's view mode needs, asks for them through the
 * fragment, and turns the answer into view changes on that fragment. Both permission callbacks
 * re-read the status and pass it to dispatchStatus. dispatchStatus records it in lastStatus, sets
 * the tip and the add-more button, fixes the list's bottom margin, and then reports the status to
 * the fragment. onResume does nothing until a first dispatch has stored a status, and afterwards
 * it dispatches only when the status differs from that stored one.
 */
package ctrip.business.pic.album.ui;

import android.view.View;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.widget.PicSelectAddMoreButtonWidget;

/**
 * Asks for the media permissions of a picker page and tells the page what it may read. With
 * partial access (the user picked some photos only) the page shows the permission tip and the
 * "add more" button, which asks again.
 */
class SelectMediaPermissionsHelper {
    private final SelectMediaListFragment fragment;
    /**
     * Null until a dispatch runs while the fragment has an activity; onResume treats null as "not
     * asked yet" and skips its check.
     */
    private CTMediaToolsPermissionsUtilV2.PermissionStatus lastStatus;

    SelectMediaPermissionsHelper(SelectMediaListFragment fragment) {
        this.fragment = fragment;
    }

    String[] getPickerPermission() {
        AlbumConfig.ViewMode viewMode = fragment.getAlbumConfig().getViewMode();
        // VIDEO maps to VIDEO and IMG maps to IMAGE; every other view mode asks for the
        // permissions of both kinds (ALL).
        CTMediaToolsPermissionsUtilV2.PickerType pickerType = viewMode == AlbumConfig.ViewMode.VIDEO ? CTMediaToolsPermissionsUtilV2.PickerType.VIDEO
                : viewMode == AlbumConfig.ViewMode.IMG ? CTMediaToolsPermissionsUtilV2.PickerType.IMAGE : CTMediaToolsPermissionsUtilV2.PickerType.ALL;
        return CTMediaToolsPermissionsUtilV2.getOpenMediaPickerImagePermissions(pickerType);
    }

    void initRequestPermission() {
        final String[] permissions = getPickerPermission();
        CTPermissionHelper.requestPermissionsByFragment(fragment, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                // The status is re-read from the system instead of taken from permissionResults,
                // so a grant, a denial and a partial grant all go through one path.
                dispatchStatus(CTMediaToolsPermissionsUtilV2.checkMediaPermissionStatus(permissions));
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                // An error is handled like an answer: the status the system reports now still
                // decides what the page shows.
                dispatchStatus(CTMediaToolsPermissionsUtilV2.checkMediaPermissionStatus(permissions));
            }
        });
    }

    /**
     * Back from the settings or the system's photo choice, a changed permission state reloads the
     * page.
     */
    void onResume() {
        if (lastStatus == null) {
            return;
        }
        CTMediaToolsPermissionsUtilV2.PermissionStatus status = CTMediaToolsPermissionsUtilV2.checkMediaPermissionStatus(getPickerPermission());
        // A resume with an unchanged status does not dispatch again, so the page is not reloaded
        // for nothing.
        if (status != lastStatus) {
            dispatchStatus(status);
        }
    }

    private void dispatchStatus(CTMediaToolsPermissionsUtilV2.PermissionStatus status) {
        // A detached fragment gets no view updates and lastStatus stays as it was, so the next
        // onResume compares against the older status.
        if (fragment.getActivity() == null) {
            return;
        }
        lastStatus = status;
        boolean partial = status == CTMediaToolsPermissionsUtilV2.PermissionStatus.PART_AGREE;
        if (fragment.getMediaPermissionTip() != null) {
            fragment.getMediaPermissionTip().setVisibility(partial ? View.VISIBLE : View.GONE);
        }
        final PicSelectAddMoreButtonWidget addMoreButton = fragment.getPicSelectAddMoreButtonWidget();
        if (addMoreButton != null) {
            // Even with partial access the button stays hidden while the empty-state widget shows.
            addMoreButton.setVisibility(partial && !fragment.isShowingEmptyStateWidget() ? View.VISIBLE : View.GONE);
            // Each dispatch replaces the listener; a tap runs the whole request again, and its
            // callback dispatches the new status.
            addMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRequestPermission();
                }
            });
            // The bottom margin equals the button's layout height while the button shows, so the
            // list's last row is not hidden under it; otherwise it is 0.
            fragment.setListContentMarginBottom(addMoreButton.getVisibility() == View.VISIBLE ? addMoreButton.getLayoutParams().height : 0);
        }
        // The fragment is told last, after the tip, the button and the margin already match the
        // status.
        fragment.onMediaPermissionResult(status);
    }
}
