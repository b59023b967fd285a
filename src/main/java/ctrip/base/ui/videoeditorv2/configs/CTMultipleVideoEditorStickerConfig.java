package ctrip.base.ui.videoeditorv2.configs;

import java.io.Serializable;

/**
 * Turns the editor's sticker function on; the choices on offer come from the app's mobile config.
 */
public class CTMultipleVideoEditorStickerConfig implements Serializable {
}
