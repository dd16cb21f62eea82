/*
 * Builds the three-tab main screen: a NoScrollViewPager holding three fragments and a RadioGroup
 * whose checked button picks the page. Swiping is turned off. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
 * activity. A tab change flows from the radio group's listener to setCurrentItem. The pager never
 * reports back to the group, so swiping must stay off for the two to agree.
 */
package com.example.qsd.edictionary;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.qsd.edictionary.CustomNoScrollViewPager.NoScrollViewPager;
import com.example.qsd.edictionary.broadcastReceiver.NetReceiver;
import com.example.qsd.edictionary.fragment.FindsFragment;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.ShouyeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the home, find and mine tabs, switched only by the radio group because swiping is
 * turned off. NetReceiver listens for connectivity changes while this activity lives.
 */
public class MainActivity extends AppCompatActivity {
    private List<Fragment> list;
    private NoScrollViewPager viewPager;
    private RadioGroup radioGroup;
    private NetReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        netReceiver = new NetReceiver();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initView();
    }

    private void initView() {
        // The order of the list must match the radio buttons: home, find, mine.
        list = new ArrayList<>();
        list.add(new ShouyeFragment());
        list.add(new FindsFragment());
        list.add(new MineFragment());
        viewPager = findViewById(R.id.main_viewpager);
        radioGroup = findViewById(R.id.main_radiogroup);
        // With three pages, a limit of 2 keeps every page within reach of the current one. So no
        // fragment view is torn down when the tabs switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        viewPager.setScanScroll(false);
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
        radioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                // indexOfChild counts every direct child of the group, so the buttons must be its
                // direct children in page order. Passing false switches pages without the slide
                // animation.
                viewPager.setCurrentItem(radioGroup.indexOfChild(radioButton), false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netReceiver);
    }
}
