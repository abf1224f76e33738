/*
 * Runs a five-page swipeable introduction held in a ViewPager, with dot indicators, a Skip button
 * and a Next button. Pages are indexed 0 to 4 throughout, and page 4 is treated as the last. Skip,
 * Next on the last page, or a further swipe past the last page all call showOpenActivity. That
 * method either returns to the caller when launched from the about screen or starts MainActivity
 * with action "INTRO". Back is ignored unless the intro was launched from the about screen.
 */
package com.nortenex.jsq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.jsq.R;
import com.nortenex.jsq.adapter.AppIntroViewPagerAdapter;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.utils.ZoomOutPageTransformer;

public class AppIntroActivity extends AppCompatActivity {
    TextView skip, next;
    ViewPager viewPager;
    /**
     * Read from the launching intent; it is true only when started from the about screen's
     * tutorial entry and defaults to false.
     */
    boolean isFromAboutActivity;
    /**
     * Scroll-tracking flags shared by the page listener. lastPageLoaded records that the previous
     * scroll callback was on page 4, and isLastPageScroll records that a further callback arrived
     * while still there.
     */
    boolean lastPageLoaded = false, isLastPageScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and fullscreen flags are set before setContentView, because
        // requestWindowFeature must run before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.darkBlue));
        setContentView(R.layout.activity_intro);
        viewPager = findViewById(R.id.viewPager);
        isFromAboutActivity = getIntent().getBooleanExtra("isFromAboutActivity", false);
        skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenActivity();
            }
        });
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                // Below index 4, Next moves forward one page, for example from 2 to 3; on page 4
                // it leaves the intro instead.
                if (currentPosition < 4) {
                    viewPager.setCurrentItem(++currentPosition);
                } else {
                    showOpenActivity();
                }
            }
        });
        setUpViewPager();
    }

    /**
     * finish runs in both branches, so the intro is always closed; in the first-run branch
     * MainActivity is started before it closes.
     */
    void showOpenActivity() {
        if (isFromAboutActivity) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("INTRO");
            startActivity(intent);
        }
        finish();
    }

    void setUpViewPager() {
        AppIntroViewPagerAdapter adapter = new AppIntroViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Trace: swiping from page 3 to 4 reports position 3 during the drag and 4 only
                // when it settles, so lastPageLoaded becomes true while isLastPageScroll stays
                // false. A later drag beyond page 4 reports position 4 again and sets
                // isLastPageScroll to true. Dragging back toward page 3 reports position 3 and
                // clears both flags.
                if (lastPageLoaded && position == 4)
                    isLastPageScroll = true;
                else
                    isLastPageScroll = false;
                if (position == 4)
                    lastPageLoaded = true;
                else
                    lastPageLoaded = false;
            }

            @Override
            public void onPageSelected(int position) {
                updateProgress(position);
                LogUtils.eLog("error", "page select " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.eLog("error", "state change" + state);
                // Leaves only once that over-scroll has come to rest, so merely arriving on the
                // last page does not close the intro.
                if (isLastPageScroll && state == ViewPager.SCROLL_STATE_IDLE) {
                    showOpenActivity();
                }
            }
        });
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    /**
     * Fills the dot that matches the page and hollows the other four; a position outside 0 to 4
     * leaves the dots as they were.
     */
    void updateProgress(int position) {
        ImageView dot1 = findViewById(R.id.dot1);
        ImageView dot2 = findViewById(R.id.dot2);
        ImageView dot3 = findViewById(R.id.dot3);
        ImageView dot4 = findViewById(R.id.dot4);
        ImageView dot5 = findViewById(R.id.dot5);
        switch (position) {
            case 0:
                dot1.setImageResource(R.drawable.indicator_fill);
                dot2.setImageResource(R.drawable.indicator_hallow);
                dot3.setImageResource(R.drawable.indicator_hallow);
                dot4.setImageResource(R.drawable.indicator_hallow);
                dot5.setImageResource(R.drawable.indicator_hallow);
                break;
            case 1:
                dot1.setImageResource(R.drawable.indicator_hallow);
                dot2.setImageResource(R.drawable.indicator_fill);
                dot3.setImageResource(R.drawable.indicator_hallow);
                dot4.setImageResource(R.drawable.indicator_hallow);
                dot5.setImageResource(R.drawable.indicator_hallow);
                break;
            case 2:
                dot1.setImageResource(R.drawable.indicator_hallow);
                dot2.setImageResource(R.drawable.indicator_hallow);
                dot3.setImageResource(R.drawable.indicator_fill);
                dot4.setImageResource(R.drawable.indicator_hallow);
                dot5.setImageResource(R.drawable.indicator_hallow);
                break;
            case 3:
                dot1.setImageResource(R.drawable.indicator_hallow);
                dot2.setImageResource(R.drawable.indicator_hallow);
                dot3.setImageResource(R.drawable.indicator_hallow);
                dot4.setImageResource(R.drawable.indicator_fill);
                dot5.setImageResource(R.drawable.indicator_hallow);
                break;
            case 4:
                dot1.setImageResource(R.drawable.indicator_hallow);
                dot2.setImageResource(R.drawable.indicator_hallow);
                dot3.setImageResource(R.drawable.indicator_hallow);
                dot4.setImageResource(R.drawable.indicator_hallow);
                dot5.setImageResource(R.drawable.indicator_fill);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Because super is not called otherwise, Back does nothing on a first-run intro, which can
        // then be left only through Skip, Next or swiping past the end.
        if (isFromAboutActivity) {
            super.onBackPressed();
        }
    }
}
