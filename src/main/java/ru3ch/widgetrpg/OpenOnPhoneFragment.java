/*
 * Pager page with a single button; each click reports ACTION_OPEN_ON_PHONE to the listener given
 * through setListener, and MainActivity maps that code to the start-handheld message.
 */
package ru3ch.widgetrpg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OpenOnPhoneFragment extends Fragment {

    /**
     * Must differ from the other fragments' codes (101 and 301), because MainActivity switches on
     * this value.
     */
    public final static int ACTION_OPEN_ON_PHONE = 201;

    private FragmentListener mListener;

    /**
     * The framework uses this empty public constructor to recreate the fragment.
     */
    public OpenOnPhoneFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open_on_phone, container, false);
        View buttonOpenOnPhone = rootView.findViewById(R.id.btn_open_on_phone);
        buttonOpenOnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenOnPhoneFragment.this.openOnPhone(v);
            }
        });
        return rootView;
    }

    public void setListener(FragmentListener listener){
        mListener = listener;
    }

    private void openOnPhone(View v) {
        // Clicks made before setListener is called are ignored.
        if (mListener != null){
            mListener.onAction(ACTION_OPEN_ON_PHONE);
        }
    }
}
