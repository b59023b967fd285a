/*
 * Final main-thread step of the QR scan: asks the bus route qrcode/scanQRCode to run the scanner
 * for the plugin's activity, and ScanQRCodeResultListener delivers the outcome.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

class ScanQRCodeTask implements Runnable {

    final H5UtilPlugin plugin;
    final H5URLCommand command;

    ScanQRCodeTask(H5UtilPlugin h5UtilPlugin, H5URLCommand command) {
        this.plugin = h5UtilPlugin;
        this.command = command;
    }

    @Override
    public void run() {
        Bus.asyncCallData(plugin.parentActivity, "qrcode/scanQRCode", new ScanQRCodeResultListener(this));
    }
}
