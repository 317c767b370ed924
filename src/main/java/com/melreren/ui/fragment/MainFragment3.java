package com.melreren.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the middle tab. MainActivity opens the release screen (or the keeper
 * application) from that tab instead of showing this fragment, so it has no view of its own.
 */
public class MainFragment3 extends Fragment {
}
