/*
 * Feeds a five-page intro pager, each page a TutorialFragment built around one of five intro
 * images.
 */
package com.nortenex.jsq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nortenex.jsq.R;
import com.nortenex.jsq.fragment.TutorialFragment;

public class AppIntroViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of cases handled in getItem.
     */
    private static int NUM_ITEMS = 5;

    int currentPosition   =   0;

    public AppIntroViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
    	Fragment tutorialFragment=null;
    	// Records the position most recently requested; the pager may request neighbouring pages
    	// before they are shown, so this is not necessarily the page on screen.
    	currentPosition=position;
        switch (position) {
            case 0:
				tutorialFragment = TutorialFragment.newInstance(R.drawable.img_intro_1);
				break;

            case 1:
				tutorialFragment = TutorialFragment.newInstance(R.drawable.img_intro_2);
            	break;

            case 2:
				tutorialFragment = TutorialFragment.newInstance(R.drawable.img_intro_3);
				break;

            case 3:
				tutorialFragment = TutorialFragment.newInstance(R.drawable.img_intro_4);
				break;

            case 4:
				tutorialFragment = TutorialFragment.newInstance(R.drawable.img_intro_5);
				break;

            // Positions outside 0 to 4 yield null; getCount keeps the pager within that range.
            default:
                return null;
        }
        return tutorialFragment;
    }

    public int getCurrentPosition(){
    	return currentPosition;
	}
    
}
