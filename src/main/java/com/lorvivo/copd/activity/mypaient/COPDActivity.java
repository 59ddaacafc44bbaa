/*
 * Shows one patient's screening, lung function, history, diagnosis and follow-up records as five
 * fragments in a ViewPager, with a MagicIndicator title strip bound to it. The intent supplies the
 * patient data, uid, id, avatar, name and the page to open on. Camera and gallery picking from the
 * PickImageActivity base are exposed through PickImage and PickImages. The cropped result is
 * passed to the fragment on the current page as a ZhenduanPingguFragment.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mycenter.PickImageActivity;
import com.lorvivo.copd.adapter.copd.ViewPagerAdapter;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.fragment.copd.BingshiCaijiFragment;
import com.lorvivo.copd.fragment.copd.FeigongnengFragment;
import com.lorvivo.copd.fragment.copd.QuestionInfoFragment;
import com.lorvivo.copd.fragment.copd.SuifangFragment;
import com.lorvivo.copd.fragment.copd.ZhenduanPingguFragment;
import com.lorvivo.copd.utils.GlideLoadUtils;
import com.lorvivo.copd.utils.Utils;
import com.lorvivo.copd.widget.copd.HXLinePagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class COPDActivity extends PickImageActivity {
    private final static String TAG = "COPDActivity";
    private TextView nameText;
    private ImageView avatarImage;
    private ImageView backBtn;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<Fragment> fragments;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The order of these titles must match the order of the fragments added in initData, because
     * tab i selects page i.
     */
    private String[] TITLES = {"筛查问卷","肺功能","病史采集","诊断评估","随访检测"};
    private List<String> titles = Arrays.asList(TITLES);
    private PatientInfoData patientInfoData;

    private String uid;
    private String id;
    private String avatar;
    private String name;
    private int index;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_copd);
    }

    @Override
    public void findIDs() {
        nameText = (TextView)findViewById(R.id.copd_user_name);
        backBtn = (ImageView)findViewById(R.id.copd_back_btn);
        avatarImage = (ImageView)findViewById(R.id.copd_user_header);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their own widths instead of being stretched to fill
        // the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#656565"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that index. ViewPagerHelper.bind
                        // below keeps the strip in step with swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator line wraps its title's content, with rounded ends 10dp high. It
                // starts with acceleration and ends with deceleration as the page changes.
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 10));
                indicator.setLineWidth(UIUtil.dip2px(context, 60));
                indicator.setRoundRadius(UIUtil.dip2px(context, 10));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setYOffset(UIUtil.dip2px(context,12));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        patientInfoData = (PatientInfoData)intent.getSerializableExtra("patient_info");
        uid = intent.getStringExtra("uid");
        id = intent.getStringExtra("id");
        // Defaults to 0, the screening page, when the caller gives no index.
        index = intent.getIntExtra("index",0);
        avatar = intent.getStringExtra("avatar");
        name = intent.getStringExtra("name");
        fragments = new ArrayList<>();
        // The fragments take different subsets of id, uid and patient data. The diagnosis page at
        // index 3 is the only one that receives id.
        fragments.add(new QuestionInfoFragment(uid,patientInfoData));
        fragments.add(new FeigongnengFragment(uid));
        fragments.add(new BingshiCaijiFragment(uid,patientInfoData));
        fragments.add(new ZhenduanPingguFragment(id,uid,patientInfoData));
        fragments.add(new SuifangFragment(patientInfoData));
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(viewPagerAdapter);
        GlideLoadUtils.getInstance().glideCircleLoad(this, Utils.AvatarHaveHttp(avatar), avatarImage);
        nameText.setText(name);
        // Selected after the adapter is attached, so the requested page exists when it is chosen.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copd_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCropImageResult(String path) {
        // The cast succeeds only while the current page is the diagnosis fragment at index 3. Its
        // UpLoadFile receives the cropped image path.
        ZhenduanPingguFragment zhenduanPingguFragment = (ZhenduanPingguFragment)viewPagerAdapter.getItem(viewPager.getCurrentItem());
        zhenduanPingguFragment.UpLoadFile(path);
    }

    public void PickImage(){
        pickFromCamera();
    }

    public void PickImages(){
        pickFromGallery();
    }

    @Override
    protected String getImageName() {
        // Every pick uses this same fixed image name.
        return "copd.jpg";
    }
}
