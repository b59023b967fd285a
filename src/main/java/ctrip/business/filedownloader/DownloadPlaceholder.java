/*
 * Empty public final class with no members.
 */
package ctrip.business.filedownloader;

public final class DownloadPlaceholder {}
