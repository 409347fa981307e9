/*
 * Fragment page that inflates the help layout without attaching it, because the fragment machinery
 * adds the returned view to its container itself.
 */
package ru3ch.widgetrpg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page that shows the help header and description.
 */
public class HelpFragment extends Fragment {

    public HelpFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
