/*
 * Lets a developer switch the network environment among four presets and leave through a save
 * button. Each preset button fills the server IP and port fields, persists the environment type
 * through Env, marks that button selected, and clears the locally stored mobile config. onCreate
 * wires every button to one shared listener and then programmatically clicks the button matching
 * the stored environment, so opening the screen repeats that save and config clearing.
 */
package ctrip.android.debug.activity;

import static ctrip.android.basebusiness.env.Env.getNetworkEnvType;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Env.eNetworkEnvType;
import ctrip.android.debug.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.common.AppInitializer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class DebugEnvActivity extends Activity {
  EditText serverIp;
  EditText serverPort;
  TextView currentEnvView;
  /**
   * Read when the instance is created, before any click, so it keeps the environment active on
   * entry even after later saves; only the cleanup log uses it.
   */
  private eNetworkEnvType currentEnvType = getNetworkEnvType();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug_env);
    serverIp = (EditText) findViewById(R.id.serverIp);
    serverPort = (EditText) findViewById(R.id.serverPort);
    findViewById(R.id.uat).setOnClickListener(clickListener);
    findViewById(R.id.fat).setOnClickListener(clickListener);
    findViewById(R.id.baolei).setOnClickListener(clickListener);
    findViewById(R.id.prod).setOnClickListener(clickListener);
    findViewById(R.id.save).setOnClickListener(clickListener);
    // performClick goes through the shared listener, so this both highlights the current button
    // and re-runs its save and cleanup; an environment outside these four leaves nothing selected.
    if (Env.getNetworkEnvType() == Env.eNetworkEnvType.FAT) {
      findViewById(R.id.fat).performClick();
    } else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.UAT) {
      findViewById(R.id.uat).performClick();
    } else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.BAOLEI) {
      findViewById(R.id.baolei).performClick();
    } else if (Env.getNetworkEnvType() == Env.eNetworkEnvType.PRD) {
      findViewById(R.id.prod).performClick();
    }
  }


  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting",
              Context.MODE_PRIVATE).edit();
      // UAT alone also saves a rec env type string and FAT alone sets the primary host; every
      // preset ends with updateStatus followed by cleanup.
      if (v.getId() == R.id.uat) {
        serverIp.setText("10.2.29.231");
        serverPort.setText("443");
        Env.saveNetworkEnv(eNetworkEnvType.UAT);
        Env.saveRecEnvType("UAT");
        updateStatus(R.id.uat);
        cleanLocalMobileConfig(eNetworkEnvType.UAT);
      } else if (v.getId() == R.id.prod) {
        serverIp.setText("203.0.113.21");
        serverPort.setText("443");
        Env.saveNetworkEnv(eNetworkEnvType.PRD);
        updateStatus(R.id.prod);
        cleanLocalMobileConfig(eNetworkEnvType.PRD);
      } else if (v.getId() == R.id.fat) {
        serverIp.setText("10.2.240.118");
        serverPort.setText("443");
        AppInitializer.primaryHost = "10.2.240.118";
        Env.saveNetworkEnv(eNetworkEnvType.FAT);
        updateStatus(R.id.fat);
        cleanLocalMobileConfig(eNetworkEnvType.FAT);
      } else if (v.getId() == R.id.baolei) {
        serverIp.setText("203.0.113.66");
        serverPort.setText("443");
        Env.saveNetworkEnv(eNetworkEnvType.BAOLEI);
        updateStatus(R.id.baolei);
        cleanLocalMobileConfig(eNetworkEnvType.BAOLEI);
      } else if (v.getId() == R.id.save) {
        // Save only closes the screen, since each environment was already persisted when its
        // button was clicked.
        finish();
      }

    }
  };

  /**
   * Logs the environment on entry and the new one, then wipes the local mobile config even when
   * the type is unchanged.
   */
  private void cleanLocalMobileConfig(eNetworkEnvType type) {
    LogUtil.d("DebugEnvActivity",
        "cleanLocalMobileConfig before:" + currentEnvType.getName() + ";current:" + type.getName());
    CtripMobileConfigManager.cleanLocalMCDConfig();
  }

  /**
   * Keeps at most one button selected: the previous view is cleared before the new one is looked
   * up and marked.
   */
  public void updateStatus(int id) {
    if (currentEnvView != null) {
      currentEnvView.setSelected(false);
    }
    currentEnvView = (TextView) findViewById(id);
    currentEnvView.setSelected(true);
  }
}
