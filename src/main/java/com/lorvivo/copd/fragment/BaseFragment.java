package com.lorvivo.copd.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; subclasses use only the standard Fragment callbacks.
 */
public class BaseFragment extends Fragment {
}
