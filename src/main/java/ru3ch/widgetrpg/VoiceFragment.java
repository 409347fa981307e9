/*
 * Pager page with a single button; each click reports ACTION_VOICE_TAP to the listener given
 * through setListener, and MainActivity answers by opening the speech recognizer.
 */
package ru3ch.widgetrpg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VoiceFragment extends Fragment {

    /**
     * Must differ from the other fragments' codes (101 and 201), because MainActivity switches on
     * this value.
     */
    public final static int ACTION_VOICE_TAP = 301;

    private FragmentListener mListener;

    /**
     * The framework uses this empty public constructor to recreate the fragment.
     */
    public VoiceFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        View buttonVoiceTap = rootView.findViewById(R.id.btn_voice_tap);
        buttonVoiceTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceFragment.this.registerVoiceTap(v);
            }
        });
        return rootView;
    }

    public void setListener(FragmentListener listener){
        mListener = listener;
    }

    private void registerVoiceTap(View v) {
        // Clicks made before setListener is called are ignored.
        if (mListener != null){
            mListener.onAction(ACTION_VOICE_TAP);
        }
    }
}
