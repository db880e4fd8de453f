/*
 * Supplies a fragment whose whole view is the fragment_external layout, inflated without attaching
 * to the container so the fragment manager can attach it later.
 */
package com.quanevik.zaizai.ui.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.zaizai.R;

public class ExternalFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_external, container, false);
    }
}
