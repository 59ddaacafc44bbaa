/*
 * Hosts three questionnaire screens under one bottom NestRadioGroup. Each check builds a fresh
 * child fragment carrying the same uid and patient data, and showFragment swaps it into
 * framelayout_id. The two-argument constructor puts both values into the arguments, and
 * onViewCreated reads them back, so the fields match whether the fragment was built directly or
 * recreated. onViewCreated registers the group listener before it checks copd_sq_id, so if the
 * group reports that check, the first questionnaire appears through the same switch path. The
 * question-mark icon opens a one-button dialog with a fixed description.
 */
package com.lorvivo.copd.fragment.copd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.widget.NestRadioGroup;

public class QuestionInfoFragment extends Fragment implements NestRadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = QuestionInfoFragment.class.getSimpleName();

    private String uid;
    private PatientInfoData patientInfoData;

    public NestRadioGroup mRadioGroup;
    /**
     * Child now in framelayout_id; null until the first showFragment, including after recreation.
     */
    private Fragment mCurrentFragment;

    public View manzufeiLayoutView;
    public ImageView wenhaoBtn;

    /**
     * The system recreates the fragment through this no-argument constructor. uid and
     * patientInfoData are then read back from the arguments the other constructor sets.
     */
    public QuestionInfoFragment() {

    }

    /**
     * The lint check is suppressed because a fragment with arguments in its constructor is not
     * what the system calls. The Bundle written here is the copy that survives.
     */
    @SuppressLint("ValidFragment")
    public QuestionInfoFragment(String uid, PatientInfoData patientInfoData) {
        this.uid = uid;
        this.patientInfoData = patientInfoData;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        // putSerializable accepts this value only because PatientInfoData is Serializable; the
        // child fragments receive it the same way.
        bundle.putSerializable("patient_info", patientInfoData);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.copd_fragment_question_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments: a fragment made with the no-argument constructor and never given
        // setArguments gets null from getArguments() and fails here.
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");

        manzufeiLayoutView = view.findViewById(R.id.manzufei_layout_id);
        wenhaoBtn = view.findViewById(R.id.manzufei_wenhao_icon);
        mRadioGroup = view.findViewById(R.id.bottom_layout);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.getChildAt(0).setClickable(true);
        mRadioGroup.check(R.id.copd_sq_id);
        wenhaoBtn.setOnClickListener(this);
    }

    /**
     * The case blocks differ only in the child class and in the manzufei background. The check
     * drawable is set only for manzufei_shaicha_id, and the normal drawable for the other two. An
     * id that matches no case leaves the shown child and the background as they are.
     */
    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        Fragment fragment;
        Bundle bundle;
        switch (checkedId) {
            case R.id.copd_sq_id:
                fragment = new COPDSQFragment();
                bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putSerializable("patient_info", patientInfoData);
                fragment.setArguments(bundle);
                showFragment(fragment);
                manzufeiLayoutView.setBackgroundResource(R.drawable.copd_scwj_radiobutton_nomal);
                break;
            case R.id.act_id:
                fragment = new ACTFragment();
                bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putSerializable("patient_info", patientInfoData);
                fragment.setArguments(bundle);
                showFragment(fragment);
                manzufeiLayoutView.setBackgroundResource(R.drawable.copd_scwj_radiobutton_nomal);
                break;
            case R.id.manzufei_shaicha_id:
                fragment = new ManzufeiShaichaFragment();
                bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putSerializable("patient_info", patientInfoData);
                fragment.setArguments(bundle);
                showFragment(fragment);
                manzufeiLayoutView.setBackgroundResource(R.drawable.copd_scwj_radiobutton_check);
                break;
        }
    }

    /**
     * The previous child is removed before the new one is added, so framelayout_id holds at most
     * one child. The child manager keeps the children with this fragment; a child restored with it
     * is found in its container and removed like the current one.
     */
    private void showFragment(Fragment fragment) {
        if (mCurrentFragment == null) mCurrentFragment = getChildFragmentManager().findFragmentById(R.id.framelayout_id);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
            transaction.remove(mCurrentFragment);
        }
        transaction.add(R.id.framelayout_id, fragment);
        // commit schedules the transaction rather than running it at once. mCurrentFragment is
        // still updated right away, so a quick second switch removes this pending child instead of
        // the one it replaced. commit throws if called after the host activity's state has been
        // saved.
        transaction.commit();
        mCurrentFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the question-mark icon is handled, and other ids reaching this listener do nothing.
        if (v.getId() == R.id.manzufei_wenhao_icon) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("慢性阻塞性肺疾病筛查问卷(2018基层COPD指南)");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
