/*
 * Steps the intro pager with the next button, checks the picture and indicator dots on the first
 * and last pages, and checks that the last next opens MainActivity and finishes the intro. Each
 * page's picture is read from the data binding of the fragment the pager holds at that position.
 */
package com.nortenex.jsq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.jsq.R;
import com.nortenex.jsq.databinding.FragmentTutorialBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void nextTurnsThroughTheFivePicturesThenOpensTheMainScreen() {
        // setup takes the activity through create, start and resume.
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(R.drawable.img_intro_1, pagePicture(activity, 0));

        // Four clicks move the pager from page 0 to page 4, checked after each one.
        for (int page = 1; page <= 4; page++) {
            activity.findViewById(R.id.next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(R.drawable.img_intro_5, pagePicture(activity, 4));
        // The dots are checked by the drawable resource id the shadow records, so dot 5 filled and
        // dot 1 hollow means the indicator follows the page.
        assertEquals(R.drawable.indicator_fill, shadowOf(((ImageView) activity.findViewById(R.id.dot5)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_hallow, shadowOf(((ImageView) activity.findViewById(R.id.dot1)).getDrawable()).getCreatedFromResId());

        // On the first run back does not leave the intro.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.next).performClick();
        // On the last page, next starts MainActivity with action INTRO and finishes the intro.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("INTRO", main.getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * The picture bound into the TutorialFragment the pager shows at this position.
     */
    private static int pagePicture(AppIntroActivity activity, int position) {
        // The tag is the one FragmentPagerAdapter gives each page. The page at that position must
        // already exist, or page is null and the next line throws.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        FragmentTutorialBinding binding = DataBindingUtil.getBinding(page.getView());
        // The binding's model holds the drawable id of the picture shown.
        return binding.getModel().getResource();
    }
}
