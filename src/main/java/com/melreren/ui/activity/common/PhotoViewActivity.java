/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, opening at a given
 * index with a 1-based counter such as "2/5". onCreate looks up the views, wires the listeners,
 * then builds one inflated page per URL into the views list that the pager adapter holds. views
 * and imageUrls stay parallel by index, so the current page's index also names its URL. Tapping a
 * photo toggles the top bar. Deleting drops the current page and its URL, returns the remaining
 * URLs as the result, and finishes once no pages are left.
 */
package com.melreren.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.BasePagerViewAdapter;
import com.melreren.util.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class PhotoViewActivity extends AppCompatActivity {

    /**
     * Key for the ArrayList<String> of URLs read in initData; EXTRA_IMAGE_INDEX holds the start
     * position, which defaults to 0 when absent.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Key under which delete() hands back the URLs still left after each removal.
     */
    public static final String EXTRA_IMAGE_DELETE_RESULT = "image_delete_result";

    private ViewPager view_pager;
    private TextView back_tv, num_tv, delete_tv;

    private BasePagerViewAdapter basePagerViewAdapter;
    /**
     * Handed to the adapter by reference, so initData and delete change the pager's pages directly
     * and must call notifyDataSetChanged afterwards.
     */
    private ArrayList<View> views = new ArrayList<>();
    private LinearLayout top_ll;

    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * 0-based position of the page on screen; onPageSelected keeps it current and delete uses it
     * as the removal index.
     */
    private int imageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        top_ll = (LinearLayout) findViewById(R.id.top_ll);
        back_tv = (TextView)findViewById(R.id.back_tv);
        num_tv = (TextView)findViewById(R.id.num_tv);
        delete_tv = (TextView)findViewById(R.id.delete_tv);

        view_pager = (ViewPager)findViewById(R.id.view_pager);
        // The adapter starts with the empty list; pages are added later in initData.
        basePagerViewAdapter = new BasePagerViewAdapter(views);
        view_pager.setAdapter(basePagerViewAdapter);
    }

    private void initEvent() {
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                imageIndex = position;
                // The counter is 1-based: page 0 of three URLs shows "1/3".
                num_tv.setText((imageIndex + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void initData() {
        views.clear();
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        imageIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        if (imageUrls != null) {
            for (String url : imageUrls) {
                // The pager is passed only for layout params; attachToRoot is false because the
                // adapter adds the page itself.
                View view = LayoutInflater.from(this).inflate(R.layout.item_view_pager, view_pager, false);
                PhotoView photoView = (PhotoView)view.findViewById(R.id.photo_view);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (top_ll.getVisibility() == View.GONE) {
                            top_ll.setVisibility(View.VISIBLE);
                        } else {
                            top_ll.setVisibility(View.GONE);
                        }
                    }
                });
                ImageUtils.displayShopImage(url, photoView);
                views.add(view);
            }
            // Needed because views was filled after setAdapter; without it the pager would not
            // show the new pages.
            basePagerViewAdapter.notifyDataSetChanged();
        }

        // Runs after the notify so the requested page exists when it is selected.
        view_pager.setCurrentItem(imageIndex);
        num_tv.setText((imageIndex + 1) + "/" + imageUrls.size());
    }

    private void delete() {
        // The same index is removed from both lists so every remaining page still matches its URL.
        views.remove(imageIndex);
        imageUrls.remove(imageIndex);
        basePagerViewAdapter.notifyDataSetChanged();
        num_tv.setText((imageIndex + 1) + "/" + imageUrls.size());
        Intent data = new Intent();
        // The result is replaced on each delete, so the caller receives the list as it stood after
        // the last deletion.
        data.putStringArrayListExtra(EXTRA_IMAGE_DELETE_RESULT, imageUrls);
        setResult(RESULT_OK, data);
        if (views.size() <= 0) {
            finish();
        }
    }
}
