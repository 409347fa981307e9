/*
 * Pager page with a single button; each click reports ACTION_TAP to the listener given through
 * setListener, and MainActivity sends it as one tap.
 */
package ru3ch.widgetrpg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TapFragment extends Fragment {

    /**
     * Must differ from the other fragments' codes (201 and 301), because MainActivity switches on
     * this value.
     */
    public final static int ACTION_TAP = 101;

    private FragmentListener mListener;

    /**
     * The framework uses this empty public constructor to recreate the fragment.
     */
    public TapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tap, container, false);
        View buttonTap = rootView.findViewById(R.id.btn_tap);
        buttonTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapFragment.this.registerClick();
            }
        });
        return rootView;
    }

    public void setListener(FragmentListener listener){
        mListener = listener;
    }

    private void registerClick(){
        // Clicks made before setListener is called are ignored.
        if (mListener != null){
            mListener.onAction(ACTION_TAP);
        }
    }
}
