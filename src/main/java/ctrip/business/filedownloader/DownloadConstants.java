/*
 * Declares an empty final class that has no members.
 */
package ctrip.business.filedownloader;

public final class DownloadConstants {}
