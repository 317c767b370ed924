/*
 * An empty class, marked deprecated, with no members.
 */
package com.melreren.ui.activity.explore;

@Deprecated
public class OrderSubmitActivity {
}
