/*
 * Starts CalendarActivity with a CtripCalendarModel in its intent. The activity creates the
 * fragment class the model names, or CtripCalendarViewForSingle when it names none, and passes it
 * the same model under the same key. KEY_MODEL serves as both the intent extra and the fragment
 * argument.
 */
package ctrip.basebusiness.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens the calendar page: an activity that shows the model's calendar fragment.
 */
public class CalendarLauncher {
    private static final String KEY_MODEL = "key_CtripCalendarModel";

    public static void launch(Activity activity, CtripCalendarModel model) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra(KEY_MODEL, model);
        activity.startActivity(intent);
    }

    public static class CalendarActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The fragment transaction adds into this id, and the same id lets a recreated
            // activity put its restored fragment back.
            container.setId(R.id.calendar_page);
            setContentView(container);
            // After recreation the fragment manager restores the fragment itself; adding another
            // here would stack a second copy.
            if (savedInstanceState != null) {
                return;
            }
            CtripCalendarModel model = (CtripCalendarModel) getIntent().getSerializableExtra(KEY_MODEL);
            Class<?> fragmentClass = model.getCalendarFragment() != null ? model.getCalendarFragment() : CtripCalendarViewForSingle.class;
            // The factory creates the fragment by class name, so the class must be a Fragment with
            // a public no-argument constructor.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
            Bundle args = new Bundle();
            args.putSerializable(KEY_MODEL, model);
            // The fragment is always told false for this flag when opened from here.
            args.putBoolean("key_calendar_jumpfirst", false);
            fragment.setArguments(args);
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.calendar_page, fragment).commitNow();
        }
    }
}
