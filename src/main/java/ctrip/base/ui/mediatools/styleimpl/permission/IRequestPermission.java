package ctrip.base.ui.mediatools.styleimpl.permission;

/**
 * How an app asks for the media tools' permissions in its own way; the app's default is used when
 * none is supplied.
 */
public interface IRequestPermission {
}
