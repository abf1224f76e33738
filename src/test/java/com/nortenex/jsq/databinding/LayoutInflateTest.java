/*
 * Inflates every layout named in LAYOUTS through DataBindingUtil and checks the result against the
 * binding class derived from the layout's name. Each layout runs inside its own try, so any
 * failure is recorded and the loop carries on, including a LinkageError from a class that cannot
 * load. All failures are reported together in one assertion at the end.
 */
package com.nortenex.jsq.databinding;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    // The 46 layouts com.nortenex.jsq.DataBinderMapperImpl maps, in its order. Looked up by name so
    // that one missing layout or binding class fails here instead of stopping the test build.
    private static final String[] LAYOUTS = {
            "activity_about", "activity_binding", "activity_binding_email", "activity_binding_number",
            "activity_change_password", "activity_collection", "activity_crach", "activity_device_info",
            "activity_feedback", "activity_forgot", "activity_login", "activity_main", "activity_node",
            "activity_open", "activity_register", "activity_safe_and_account", "activity_user",
            "activity_validate_number", "activity_web", "dialog_banner_layout", "dialog_lock_app",
            "dialog_login", "dialog_login_user", "dialog_no_internet", "dialog_notice", "dialog_permission",
            "dialog_permission_run_background", "dialog_purchase_package", "dialog_selected_node_delete",
            "dialog_show_advertisement", "dialog_switch_connect", "dialog_switch_proxy", "dialog_update",
            "dialog_vpn_not_found", "fragment_collection", "fragment_node_normal", "fragment_node_super",
            "fragment_tutorial", "main_view_normal", "main_view_super", "recycler_item_app",
            "recycler_item_collection", "recycler_item_login_devs", "recycler_item_node_normal",
            "recycler_item_node_super", "recycler_item_node_super_title",
    };

    /**
     * Each layout must come back as its own BindingImpl (a wrong root tag throws) with every view
     * field filled (a missing id or include leaves it null, a wrong view class throws).
     */
    @Test
    public void everyMappedLayoutInflatesToItsBindingWithAllViews() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (String name : LAYOUTS) {
            try {
                // Resolves the layout id by name at run time rather than through a compiled R
                // field.
                int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, null, false);
                // For example, "activity_safe_and_account" gives
                // ActivitySafeAndAccountBindingImpl. A missing class throws
                // ClassNotFoundException, which is recorded below.
                Class<?> expected = Class.forName("com.nortenex.jsq.databinding." + camel(name) + "BindingImpl");
                // The comparison is by exact class, so a subclass, the abstract Binding or a null
                // result all count as failures.
                if (binding == null || binding.getClass() != expected) {
                    failures.add(name + ": got " + binding);
                    continue;
                }
                // getFields returns every public field, inherited ones included. Statics are
                // skipped, and any public instance field still null after inflation is a failure.
                for (Field field : expected.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && field.get(binding) == null) {
                        failures.add(name + ": no view for " + field.getName());
                    }
                }
            } catch (Exception | LinkageError e) {
                // The exception text is recorded against the layout name.
                failures.add(name + ": " + e);
            }
        }
        // The message gives the count and one line per failure.
        assertTrue(failures.size() + " of " + LAYOUTS.length + " failed:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /**
     * Upper-cases the first letter of each underscore-separated part. Every part must be
     * non-empty, since an empty one makes charAt(0) throw.
     */
    private static String camel(String layout) {
        StringBuilder out = new StringBuilder();
        for (String part : layout.split("_")) {
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
