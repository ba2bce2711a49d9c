/*
 * Lets the calorie tests drive screens the way a user would, through static helpers built on
 * Robolectric. openCell builds the dashboard and follows a tapped cell into the screen it starts.
 * page then reaches one page's fragment, and view, type, text and click act on that fragment's
 * widgets. press answers the latest dialog, while alarm and fire stand in for the alarm manager
 * and its broadcast. Most helpers that act end in idle, so work posted to the main looper has run
 * before the test reads anything.
 */
package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmReceiver;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.IntakeDatabaseHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Drives the calorie screens as a user would: dashboard cell, pages, fields, dialogs. */
public abstract class CalDrive {
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The database helpers keep one instance in a static field; each test starts with its own app. */
    @Before
    public void setUpScreens() throws Exception {
        // Clears the static mInstance field of the requirement, intake and bmi database helpers,
        // so the next getInstance call builds a helper on this test's application; it has to run
        // before any screen opens.
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, IntakeDatabaseHelper.class,
                com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Taps the dashboard cell and starts the screen it opens. */
    public static <T extends FragmentActivity> T openCell(int cell, Class<T> type) {
        // setup runs the dashboard through create, start and resume, so its grid adapter is ready.
        DashboardActivity2 dash = Robolectric.buildActivity(DashboardActivity2.class).setup().get();
        GridView grid = (GridView) dash.findViewById(R.id.gridView);
        // A fresh cell view is taken from the adapter and its icon clicked; the screen it starts
        // is recorded by Robolectric instead of being launched.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.icon_img).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        // Fails at once if the cell opens a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the recorded intent, so it sees any extras the dashboard put
        // there.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Swipes to page 0 (calculator), 1 (history) or 2 (settings) and returns it. */
    public static Fragment page(FragmentActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Switching without smooth scrolling makes the pager create the page at once, and idling
        // runs the pending fragment work.
        idle();
        Fragment pages = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The pages sit in the child fragment manager of the fragment at the activity's content
        // view, under the tag FragmentPagerAdapter gives each page: "android:switcher:", then the
        // pager id, a colon and the position.
        return pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Fragment f, int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the caller
        // uses the result.
        return (V) f.getView().findViewById(id);
    }

    public static void type(Fragment f, int id, String text) {
        ((TextView) view(f, id)).setText(text);
    }

    public static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    public static void click(Fragment f, int id) {
        view(f, id).performClick();
        // Idles so that dialogs, toasts and list updates posted by the click exist before the test
        // looks.
        idle();
    }

    /** Presses a button of the latest alert dialog (also date and time pickers). */
    public static void press(int which) {
        // Date and time pickers are alert dialogs too, so their buttons are reached the same way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static ListView list(Fragment history) {
        // Idles first so that a pending adapter update has reached the list before it is read.
        idle();
        return view(history, R.id.listView);
    }

    public static String rowText(ListView list, int position, int id) {
        // The row is built fresh from the adapter, so this works whether or not the list has laid
        // out its children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void longPress(ListView list, int position) {
        // Calls the long-click listener directly and passes the position as both the position and
        // the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The pending alarm of a wcw reminder code, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(int code) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms are told apart by the request code of their pending intent; the first match
            // is returned.
            if (shadowOf(a.operation).getRequestCode() == code) {
                return a;
            }
        }
        return null;
    }

    /** Delivers the alarm's broadcast and returns the notification it posts. */
    public static Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int code) {
        // Runs the receiver directly with the intent saved in the alarm's pending intent, as if
        // the alarm had gone off.
        new AlarmReceiver().onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the reminder code, used as its id.
        return shadowOf(nm).getNotification(code);
    }

    public static Intent tapIntent(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    public static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
