// Stand-in for React Native's ImageSource (the RN runtime is a host that is not rebuilt).
package com.facebook.react.views.imagehelper;

public class ImageSource {
    private final String source;

    public ImageSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
