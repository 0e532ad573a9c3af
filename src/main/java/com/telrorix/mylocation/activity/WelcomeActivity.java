/*
 * Shows an onboarding pager of four slide layouts with a row of dots and Skip and Next buttons.
 * Each page change redraws the dots for the new position. On the last page the listener renames
 * Next to Start and hides Skip. Skip finishes at once; Next advances one page, or finishes when
 * there is no page left.
 */
package com.telrorix.mylocation.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrorix.mylocation.R;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button skipButton, nextButton;
    private TextView[] dotViews;
    private int[] slideLayouts;
    private SlidePagerAdapter pagerAdapter;
    /**
     * Called only for page changes after setup. The initial page 0 never triggers it, which is why
     * onCreate draws the first dots itself.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // With four slides, position 3 is the last page.
            if (position == slideLayouts.length - 1)
            {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            }
            else{
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
                }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private void updateDots(int pagePosition) {
        // Every call discards and rebuilds all dots rather than recolouring the existing ones.
        dotViews = new TextView[slideLayouts.length];
        int selectedColor[] = getResources().getIntArray(R.array.array_dot_active);
        int notSelectedColor[] = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            // Both colours are picked by page position, so each colour array needs at least as
            // many entries as there are slides; the whole row changes shade per page.
            dotViews[i].setTextColor(notSelectedColor[pagePosition]);
            dotsLayout.addView(dotViews[i]);
        }
        // Guards the empty case: with zero slides, indexing dotViews[pagePosition] would go out of
        // range.
        if (dotViews.length > 0)
            dotViews[pagePosition].setTextColor(selectedColor[pagePosition]);
    }
    private void setTransparentStatusBar() {

        // setStatusBarColor exists only from API 21, so older versions keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // The fullscreen layout flags let the slides draw behind the status bar, which is then
            // made transparent.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The order here is the page order; getCount and the last-page test both follow its
        // length.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};
        // Runs after slideLayouts is set because updateDots reads its length.
        updateDots(0);
        setTransparentStatusBar();
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWelcome();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the last slide, index 3 + 1 = 4 equals the slide count, so the tap finishes
                // the screen instead of paging.
                int nextItem = computeRelativeItem(1);
                if (nextItem < slideLayouts.length) {
                    viewPager.setCurrentItem(nextItem);
                } else {
                    finishWelcome();
                }
            }
        });
    }


    private int computeRelativeItem(final int offset)
    {
        return viewPager.getCurrentItem() + offset;
    }

    private void finishWelcome(){
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * instantiateItem inflates a slide into the container and returns it. destroyItem removes it.
     * isViewFromObject matches by identity, which works because instantiateItem returns the view itself.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for every page rather than cached once.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false and then adding the view by hand is what lets the
            // view itself be returned.
            View view = inflater.inflate(slideLayouts[position], container, false);
            // The adapter adds the view to the container itself, and the returned object must be
            // that same view for isViewFromObject to match it.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the same view object that instantiateItem returned.
            container.removeView(view);
        }
    }
}
