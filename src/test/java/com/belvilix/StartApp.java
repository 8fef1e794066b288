/*
 * Prints an example run: the launcher screen, then the Dashboard of a newly registered account,
 * each as an indented dump of the texts it shows.
 */
package com.belvilix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.appscode4.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): starts the backend stand-in, runs Launcher under Robolectric, registers a demo
 * account and prints what each screen it reaches shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Flow.startBackend();
        show(AccountsTest.start());
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "demo-pass");
        RecyclerView list = dashboard.findViewById(R.id.rv_list);
        // The Dashboard is printed only once its list has an adapter and at least one row, so the
        // dump shows loaded data.
        Flow.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        show(dashboard);
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            // Text fields print as [hint: text], so empty ones still show what they ask for.
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only a RecyclerView's rows get extra indent; other groups keep their parent's
                // indent.
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
