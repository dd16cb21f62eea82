/*
 * Reuses the whole course screen and overrides only its title and its filter hook, keeping the
 * courses whose payType is 1.
 */
package com.example.qsd.edictionary.activitys;

import android.os.Bundle;

import com.example.qsd.edictionary.bean.WordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅: CourseDetailActivity's course list limited to the subscribed courses (payType 1).
 */
public class GameActivity extends CourseDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which looks title up and starts the request.
        title.setText("我的订阅");
    }

    @Override
    protected List<WordsBean.VersionListBean> filter(List<WordsBean.VersionListBean> list) {
        List<WordsBean.VersionListBean> subList=new ArrayList<>();
        for (WordsBean.VersionListBean bean:list){
            if (bean.getPayType()==1){
                subList.add(bean);
            }
        }
        return subList;
    }
}
