/*
 * Hosts two question pages in a pager that is switched by a radio group rather than by swiping.
 * The first page and the ask button are guarded by the same login and phone-binding check, built
 * from credentials that SearchDB reads when the view is created. The "hezuo" button checks that a
 * location provider is on and reads the last known fix. It then opens SchoolActivity with
 * longitude and latitude passed as strings, and registers a location listener that onDestroy
 * removes.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.qsd.edictionary.CustomNoScrollViewPager.NoScrollViewPager;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.QuestionsActivity;
import com.example.qsd.edictionary.activitys.SchoolActivity;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;

import java.util.ArrayList;
import java.util.List;

public class FindsFragment extends Fragment {
    private List<Fragment> list ;
    private List<String> mtab;
    private RadioGroup radioGroup;
    private ProblemFragment problemFragment;
    private MyproblemFragment myproblemFragment;
    private NoScrollViewPager viewPager;
    private ImageView tiwen;
  static private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    private RadioButton textView;
    /**
     * These are read once in onViewCreated. The click handlers test these copies, so a login or
     * binding saved later is seen only after the view is created again.
     */
    private String token,phone,wx,qq,wb;
    /**
     * Set in onCreate, before onViewCreated, which passes it to SearchDB and uses it for every
     * Intent and Toast.
     */
    private Activity activity;
    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view= inflater.inflate(R.layout.fragment_finds, container, false);
        return view;
    }
    @Override
    public void onCreate(@NonNull Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        activity=getActivity();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // An empty string counts as no credential. TextUtils.isEmpty treats null the same way, so
        // the guards below work for either value.
        phone=SearchDB.createPh(activity,"phone");
        token=SearchDB.getToken(activity,"token");
        wx=SearchDB.getassociatedWx(activity,"wx");
        qq=SearchDB.getassociatedQq(activity,"qq");
        wb=SearchDB.getassociatedWb(activity,"wb");
        initView(view);
        initclick();
    }

    private void initclick() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLocation needs an enabled provider, so it runs only when the settings check passes.
                if (openGPSSettings()) {
                    getLocation();
                }
            }
        });
    }
    //判断定位是否开启
    private boolean openGPSSettings() {
        // Returns true if either the GPS or the network provider is enabled. Otherwise it opens
        // the system location settings and returns false, and the button does nothing until it is
        // tapped again.
        LocationManager alm = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER) || alm.isProviderEnabled( LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(activity, "正在定位请稍后", Toast.LENGTH_SHORT).show();
            return true;
        }
        Toast.makeText(activity, "请开启GPS模式！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent,0);
        return false;
    }
    /**
     * Set only by getLocation, so it stays null if the button was never used; onDestroy checks for
     * that.
     */
    LocationManager locationManager;
    /**
     * Opens SchoolActivity at once, using the cached fix or fixed coordinates. It then registers
     * locationListener for updates every 1000 ms or 1000 m. Those updates are only logged and do
     * not open the activity again. Each call registers the listener again.
     */
    private void getLocation() {
        //获取LocationManager对象
        locationManager= (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The criteria ask for fine accuracy at low power, with cost allowed and no altitude or
        // bearing. getBestProvider with true picks only among enabled providers.
        Criteria criteria=new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setAltitudeRequired(false);//无海拔需求
        criteria.setBearingRequired(false);//无方位需求
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        //通过最后一次的地理位置来获得位置坐标
        String provider=locationManager.getBestProvider(criteria,true);
        // getLastKnownLocation returns a cached fix without waiting, and null if the provider has
        // none yet.
        Location location=locationManager.getLastKnownLocation(provider);
        if (location!=null) {
            updateToNewLocation(location);
        }else {

            // With no cached fix, SchoolActivity still opens, using fixed longitude and latitude
            // strings under the same extra keys as updateToNewLocation.
            Intent intent=new Intent(activity,SchoolActivity.class);
            intent.putExtra("longitude","116.403927");
            intent.putExtra("latitude","39.915108");
            startActivity(intent);
        }
        //监听位置改变
        locationManager.requestLocationUpdates(provider,1*1000,1000,locationListener);
    }

    /**
     * The doubles become strings by concatenation with an empty string. For example, a longitude
     * of 116.5 is sent as "116.5", which matches the string extras of the fallback branch.
     */
    private void updateToNewLocation(Location location) {
        Toast.makeText(activity, "定位成功", Toast.LENGTH_SHORT).show();
        double longitude=location.getLongitude();
        double latitude=location.getLatitude();
        Intent intent=new Intent(activity,SchoolActivity.class);
        intent.putExtra("longitude",""+longitude);
        intent.putExtra("latitude",""+latitude);
        startActivity(intent);
    }
    /**
     * Only logs new fixes. Enabling a provider calls getLocation again, which opens SchoolActivity
     * once more and registers this listener again.
     */
    private LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("qsd","时间："+location.getTime());
            Log.i("qsd","经度："+location.getLongitude());
            Log.i("qsd","纬度："+location.getLatitude());
            Log.i("qsd","海拔："+location.getAltitude());

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status other than these three shows nothing.
            switch (status){
                case LocationProvider.OUT_OF_SERVICE:
                    Toast.makeText(activity, "onStatusChanged:当前GPS状态为服务区外状态", Toast.LENGTH_SHORT).show();
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Toast.makeText(activity, "onStatusChanged:当前GPS状态为暂停服务状态", Toast.LENGTH_SHORT).show();
                    break;
                case LocationProvider.AVAILABLE:
                    Toast.makeText(activity, "onStatusChanged：当前GPS状态为可见状态", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(activity, "GPS定位已开启", Toast.LENGTH_SHORT).show();
            getLocation();
        }
        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(activity, "GPS定位已关闭", Toast.LENGTH_SHORT).show();
        }
    };

    private void initView(View view) {
        // The list order sets the pages: index 0 is myproblemFragment and index 1 is
        // problemFragment. Both listeners below rely on these indexes matching the radio buttons'
        // child positions.
        list=new ArrayList<>();
    problemFragment=new ProblemFragment();
    myproblemFragment=new MyproblemFragment();
    viewPager=view.findViewById(R.id.Finds);
    textView = view.findViewById(R.id.hezuo);
    tiwen = view.findViewById(R.id.mytiwen);
    radioGroup= view.findViewById(R.id.radiogroup_main);
        // With only two pages, a limit of 1 keeps both fragments created while either is shown.
        viewPager.setOffscreenPageLimit(1);
        list.add(myproblemFragment);
        list.add(problemFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }
            @Override
            public int getCount() {
                return list.size();
            }
        });
        //下面配置自动选中的
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(1);
        // The button is checked before the change listener is attached, so this first selection
        // does not trigger the login check.
        radioButton.setChecked(true);
        viewPager.setCurrentItem(2);
        viewPager.setScanScroll(false);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                // The radio button's position in the group is used directly as the page index.
                // Only index 0 is guarded. With no token and no qq, wx or wb value, the login
                // screen opens and APPManager finishes all activities. With a social value but no
                // phone, the binding screen opens. Otherwise the pager moves. Example: token
                // empty, qq set, phone empty opens BindingActivity.
                int index = radioGroup.indexOfChild(radioButton);
                if (index==0) {
                    if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)) {
                        Intent intent=new Intent(activity,LoginActivity.class);
                        startActivity(intent);
                        APPManager.finishAllActivity();
                    }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                        Intent intent=new Intent(activity,BindingActivity.class);
                        startActivity(intent);
                    }else {
                        viewPager.setCurrentItem(index);
                    }
                }else {
                    viewPager.setCurrentItem(index);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with the pager. Checking a different button here
                // fires onCheckedChanged, which for index 0 runs the guard again.
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    tiwen.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Uses the same three-way check as page 0, but when it passes it opens
            // QuestionsActivity instead of changing page.
            if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)) {
                Intent intent=new Intent(activity,LoginActivity.class);
                startActivity(intent);
                APPManager.finishAllActivity();
            }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                Intent intent=new Intent(activity,BindingActivity.class);
                startActivity(intent);
            }else {
                Intent intent=new Intent(activity,QuestionsActivity.class);
                startActivity(intent);
            }

        }
    });
}




    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除监听
        if (locationManager!=null) {
            // Stops the updates registered by getLocation, so the listener no longer shows toasts
            // through a destroyed fragment's activity.
            locationManager.removeUpdates(locationListener);
        }
    }
}
