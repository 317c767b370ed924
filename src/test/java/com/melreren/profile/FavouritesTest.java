/*
 * Checks favourites end to end. Tapping the heart on house 1's detail screen must add it on the
 * server, and ILikeActivity must then list three rows with it first. The heart inside the first
 * row must remove it from both the list and the server, and a plain row tap must open house 3.
 * Server state is read straight over OkHttp with the stored authorization token, apart from the
 * screens under test.
 */
package com.melreren.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.constant.HttpUrl;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.ui.activity.mine.ILikeActivity;
import com.melreren.util.SPUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** My favourites: the houses that the heart added; the heart in the list removes one. */
public class FavouritesTest extends AppTestCase {

    /**
     * Fetches the raw favourites body using the authorization value SPUtil kept after login, with
     * an empty header if none was kept. Any I/O failure becomes an AssertionError, so the method
     * can sit inside waitUntil lambdas and assertions without checked exceptions.
     */
    private static String favourites() {
        Request request = new Request.Builder().url(HttpUrl.URL_FAVORITE_LIST)
                .header("authorization", SPUtil.getSPUtil(app()).getString("authorization", "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String title(RecyclerView list, int row) {
        // A view holder exists for a position only after the RecyclerView has laid out its
        // children. The list is therefore measured and laid out into a 1080x4000 frame first,
        // which is tall enough for the rows read here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvHouse)).getText().toString();
    }

    @Test
    public void heartAddsAHouseAndTheListHeartRemovesIt() throws Exception {
        login("13800000001", "123456");
        // launcher starts the detail screen from the app context. The started intent is then built
        // into the activity, so it runs with the launcher's extras.
        RentInfoActivity.launcher(app(), 1);
        RentInfoActivity house = Robolectric.buildActivity(RentInfoActivity.class,
                Shadows.shadowOf(app()).getNextStartedActivity()).setup().get();
        waitUntil("the house", () -> ((TextView) house.findViewById(R.id.tvHouse)).getText().length() > 0);
        house.findViewById(R.id.ivCollection).performClick();
        // The heart's request completes asynchronously, so the server is polled until the house
        // shows up.
        waitUntil("the heart's favourite", () -> favourites().contains("三里屯"));

        ILikeActivity like = Robolectric.buildActivity(ILikeActivity.class).setup().get();
        RecyclerView list = like.findViewById(R.id.collectRecyclerView);
        waitUntil("the favourites", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("三里屯阳光两居，近地铁", title(list, 0));
        assertEquals("西湖边茶园别墅", title(list, 1));

        // The heart inside the row, not the row itself, removes the favourite. The count dropping
        // to 2 shows the adapter removed the row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCollection).performClick();
        waitUntil("the row to go", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("西湖边茶园别墅", title(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row that remains must open its house by id 3, passed as the houseId extra.
        assertEquals(3, nextStarted(like).getIntExtra("houseId", 0));
        assertFalse(favourites().contains("三里屯"));
        assertTrue(favourites().contains("西湖边"));
    }
}
