/*
 * Opens order 3's detail with its review dialog. An empty review must be refused and a rated one
 * accepted. The review is then read back from both the house's and the keeper's comment lists.
 * Reopening the detail and choosing the evaluate menu item must now refuse with a toast and show
 * no dialog.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.melreren.R;
import com.melreren.ui.activity.experience.OrderInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Evaluate a finished order; the review shows on the house and the keeper, and a second one is refused. */
public class EvaluateTest extends OrderTestCase {

    @Test
    public void reviewShowsOnHouseAndKeeperOnce() throws Exception {
        String token = login("13800000001", "123456").getToken();
        // order 3: user 1's finished stay in the keeper's house 2, not reviewed yet
        OrderInfoActivity info = OrderInfoTest.detail(3, 4, 1);
        // Type 1 opens the detail with this dialog already shown, and it is found by its tag.
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        View view = dialog.getView();
        expectToast("评价不能为空", () -> view.findViewById(R.id.tvSubmit).performClick());
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(4.5f);
        ((EditText) view.findViewById(R.id.editContent)).setText("江景很美");
        expectToast("评价成功", () -> view.findViewById(R.id.tvSubmit).performClick());

        // Both lists are asked for page 1, and the first entry of each is taken as the new review.
        for (JsonObject list : new JsonObject[]{api(token, "house/comment/list", "house", "2", "page", "1"),
                api(token, "steward/comment/list", "user", "2", "page", "1")}) {
            JsonObject review = list.getAsJsonArray("collections").get(0).getAsJsonObject();
            assertEquals("江景很美", review.get("content").getAsString());
            // The 4.5-star rating is stored doubled, as 9.
            assertEquals(9, review.get("score").getAsInt());
        }

        // Type 0 opens the detail without a dialog, so a dialog found below could only have come
        // from the menu.
        OrderInfoActivity again = OrderInfoTest.detail(3, 4, 0);
        expectToast("你已经评价过了", () -> OrderInfoTest.menu(again, R.id.menu_evaluate));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fragment_dialog"));
    }
}
