/*
 * An empty dialog fragment class, marked deprecated, with no members.
 */
package com.melreren.ui.activity.explore;

import android.support.v4.app.DialogFragment;

@Deprecated
public class OrderDateFragment extends DialogFragment {
}
