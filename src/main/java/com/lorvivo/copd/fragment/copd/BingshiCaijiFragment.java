/*
 * Hosts two child tabs chosen from a bottom RadioGroup and shows the selected one in a frame
 * layout. The uid and patient info come from this fragment's arguments, set by the two-argument
 * constructor, and each child gets them in a fresh Bundle under the same keys. onViewCreated
 * selects the first tab, which runs onCheckedChanged. showFragment then swaps the previous child
 * for the new one in a single transaction.
 */
package com.lorvivo.copd.fragment.copd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.fragment.BaseFragment;

public class BingshiCaijiFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup mRadioGroup;
    /**
     * The child now in the frame layout; it is null until the first switch, when showFragment
     * looks it up in the container.
     */
    private Fragment mCurrentFragment;
    private String uid;
    private PatientInfoData patientInfoData;

    /**
     * Needed when the framework re-creates the fragment. uid and patientInfoData are then read back
     * from the arguments the other constructor sets.
     */
    public BingshiCaijiFragment() {

    }

    /**
     * Writes the values both to the fields and to the arguments; only the arguments survive
     * re-creation.
     */
    @SuppressLint("ValidFragment")
    public BingshiCaijiFragment(String uid, PatientInfoData patientInfoData) {
        this.uid = uid;
        this.patientInfoData = patientInfoData;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putSerializable("patient_info", patientInfoData);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.copd_fragment_bingshicaiji, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reading the arguments again covers an instance built by the no-argument constructor,
        // whose fields start null.
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
        mRadioGroup = view.findViewById(R.id.bscj_bottom_layout);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.getChildAt(0).setClickable(true);
        // The listener is attached first, so this check runs onCheckedChanged and shows the first
        // tab.
        mRadioGroup.check(R.id.copd_xianbingshi_id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each selection builds a new child, so a tab's view state is not kept when switching back
        // to it; ids other than these two are ignored.
        switch (checkedId) {
            case R.id.copd_xianbingshi_id:
                XianbingshiFragment xianbingshiFragment = new XianbingshiFragment();
                Bundle xianbingshiArgs = new Bundle();
                xianbingshiArgs.putString("uid", uid);
                xianbingshiArgs.putSerializable("patient_info", patientInfoData);
                xianbingshiFragment.setArguments(xianbingshiArgs);
                showFragment(xianbingshiFragment);
                break;
            case R.id.copd_jiwanbingshi_id:
                JiwangbingshiFragment jiwangbingshiFragment = new JiwangbingshiFragment();
                Bundle jiwangbingshiArgs = new Bundle();
                jiwangbingshiArgs.putString("uid", uid);
                jiwangbingshiArgs.putSerializable("patient_info", patientInfoData);
                jiwangbingshiFragment.setArguments(jiwangbingshiArgs);
                showFragment(jiwangbingshiFragment);
                break;
        }
    }

    private void showFragment(Fragment toFragment) {
        // The child manager keeps the tab child with this fragment. A child restored with it is
        // found in its container, so it is replaced like the current one.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (mCurrentFragment == null) mCurrentFragment = fragmentManager.findFragmentById(R.id.bscj_framelayout_id);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            //把当前的显示的fragment隐藏
            transaction.hide(mCurrentFragment);
            // Removing, not only hiding, the old child lets it be destroyed, so the container
            // holds a single child after the commit.
            transaction.remove(mCurrentFragment);
        }
        transaction.add(R.id.bscj_framelayout_id, toFragment);
        transaction.commit();

        // commit only schedules the transaction, so the field is updated right away and the next
        // switch removes this child.
        mCurrentFragment = toFragment;
    }


}
