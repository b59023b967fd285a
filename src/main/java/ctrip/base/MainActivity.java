/*
 * Shows a list of buttons built from the bundled asset module_config.json and runs the chosen
 * entry by reflection. onCreate parses the asset into ActionEntry records. The RecyclerView
 * adapter turns each record into a Button. A click loads the class named in className, creates an
 * instance and calls its action(Activity) method with this activity.
 */
package ctrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.map.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CtripBaseActivity {

  private RecyclerView listView;
  /**
   * Starts empty, so the adapter reports zero rows when the asset cannot be read.
   */
  private List<ActionEntry> itemActions = new ArrayList<>();

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    try (InputStream in = getAssets().open("module_config.json");
         BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      String line = null;
      StringBuilder sb = new StringBuilder();
      // Lines are joined without separators, which is harmless for JSON because line breaks there
      // are only whitespace.
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      // Expects a JSON array of objects with title and className fields; for example, one object
      // with title "Map" gives one button labelled Map.
      itemActions = JSON.parseArray(sb.toString(), ActionEntry.class);
    } catch (IOException e) {
      e.printStackTrace();
    }

    listView = findViewById(R.id.list);
    listView.setLayoutManager(new LinearLayoutManager(this));
    listView.setAdapter(new RecyclerView.Adapter<ActionItemHolder>() {

      @Override public int getItemCount() {
        return itemActions.size();
      }

      @Override public void onBindViewHolder(ActionItemHolder actionItemHolder, int position) {
        actionItemHolder.button.setText(itemActions.get(position).title);
        actionItemHolder.button.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {

            try {
              // The named class needs a public no-argument constructor and a public action method
              // taking an Activity. A missing class, method or constructor, or an exception thrown
              // inside action, is caught below and only printed.
              Class<?> aClass = Class.forName(itemActions.get(position).className);
              Method action = aClass.getMethod("action", Activity.class);
              Object o = aClass.newInstance();
              action.invoke(o, MainActivity.this);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }

      @Override public ActionItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row is a bare Button created in code, so no layout is inflated and the holder can
        // cast the view straight back.
        return new ActionItemHolder(new Button(MainActivity.this));
      }
    });
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  public static class ActionItemHolder extends RecyclerView.ViewHolder {
    public Button button;

    public ActionItemHolder(View itemView) {
      super(itemView);
      button = (Button) itemView;
    }
  }

  public static class ActionEntry {
    public String title;
    public String className;

    /**
     * The no-argument constructor and public fields let fastjson fill entries from the parsed
     * JSON.
     */
    public ActionEntry() {
    }

    public ActionEntry(String title, String className) {
      this.title = title;
      this.className = className;
    }
  }
}
