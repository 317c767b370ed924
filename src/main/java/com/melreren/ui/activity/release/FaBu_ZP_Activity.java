/*
 * Manages the photo step of publishing a house listing, kept in mDatas as a three-column grid
 * whose last entry is always a null "+" tile. Tapping a photo opens PhotoViewActivity and tapping
 * the tile opens a multi-image picker once read-storage permission is granted; each returned path
 * list is rebuilt into mDatas by handlerBitmap. Long-pressing a photo starts a drag, and whatever
 * non-null item sits at position 0 is shown as the cover. The next button copies the photos,
 * without the tile, into houseSourceObj and forwards it to FaBu_MZ_Activity. A HouseReleaseEvent
 * finishes the screen; EventBus registration in initVariables is paired with unregistration in
 * onDestroy.
 */
package com.melreren.ui.activity.release;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.activity.common.PhotoViewActivity;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.DividerGridItemDecoration;
import com.melreren.util.ImageUtils;
import com.melreren.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出售
 * 发布房源--房源照片
 */

public class FaBu_ZP_Activity extends BasicActivity {
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult so the picker
     * can be reopened once access is granted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private RelativeLayout fabu_zp_backRela;
    private TextView fabu_zp_nextbtn;
    private RecyclerView house_release_zhaopian_rlv;
    private GridLayoutManager layoutManager;
    private CommonAdapter<HouseSourceObj.HouseImage> commonAdapter;
    /**
     * Backing list for the grid, always ending in one null entry that renders as the "+" add tile.
     */
    private ArrayList<HouseSourceObj.HouseImage> mDatas = new ArrayList<>();
    private final int REQUEST_IMAGE = 10000;
    private final int REQUEST_DELETE_IMAGE = 10001;
    /**
     * Paths sent to the photo viewer; cleared and refilled on every tap, so it only ever holds the
     * current photos.
     */
    private ArrayList<String> tempList = new ArrayList<>();
    /**
     * Listing object handed over by the previous step under "data"; this step only replaces its
     * image list.
     */
    private HouseSourceObj houseSourceObj;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Becomes true on the first long click, so only that first long press triggers a full rebind.
     */
    private boolean isLongPush = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_zp;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Registering here is matched by the unregister in onDestroy; the object travels on
        // unchanged until nextStep.
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_zp_backRela = (RelativeLayout) findViewById(R.id.fabu_zp_backRela);
        fabu_zp_nextbtn = (TextView) findViewById(R.id.fabu_zp_nextbtn);
        house_release_zhaopian_rlv = (RecyclerView) findViewById(R.id.house_release_zhaopian_rlv);

        // Three columns; getMovementFlags checks for a GridLayoutManager and allows drags in all
        // four directions.
        layoutManager = new GridLayoutManager(this, 3);
        house_release_zhaopian_rlv.setLayoutManager(layoutManager);
        house_release_zhaopian_rlv.setNestedScrollingEnabled(false);
        house_release_zhaopian_rlv.setItemAnimator(new DefaultItemAnimator());
        house_release_zhaopian_rlv.addItemDecoration(new DividerGridItemDecoration(this, 0));

        commonAdapter = new CommonAdapter<HouseSourceObj.HouseImage>(this, R.layout.item_release_house_zhaopian, mDatas) {
            @Override
            protected void convert(ViewHolder holder, HouseSourceObj.HouseImage obj, int position) {
                ImageView imageView = holder.getView(R.id.item_house_release_zhaopian_iv);
                TextView imageAdd = holder.getView(R.id.item_house_release_zhaopian_tv);
                ImageView imageCover = holder.getView(R.id.item_house_release_zhaopian_cover_iv);

                //设置图片显示
                if (obj == null) {
                    imageView.setVisibility(View.GONE);
                    imageAdd.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageAdd.setVisibility(View.GONE);
                    ImageUtils.displayShopImage(obj.getImage(), imageView);
                }

                //设置封面显示
                if (obj != null && position == 0) {
                    imageCover.setVisibility(View.VISIBLE);
                } else {
                    imageCover.setVisibility(View.GONE);
                }
            }

        };

        house_release_zhaopian_rlv.setAdapter(commonAdapter);
        // initEvents also builds itemTouchHelper, which onItemLongClick needs before any long
        // press arrives.
        initEvents();
    }

    @Override
    protected void initEvents() {
        fabu_zp_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fabu_zp_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        // notifyItemMoved during a drag does not rebind items, so this full refresh when the
        // finger lifts moves the cover badge to the new first photo; returning false leaves the
        // touch to the RecyclerView.
        house_release_zhaopian_rlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        commonAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Indexes line up because the only null is the last entry: with [A, B, null],
                // tapping B sends [A, B] and index 1.
                if (mDatas.get(position) != null) {//启动照片浏览
                    tempList.clear();
                    for (HouseSourceObj.HouseImage houseImage : mDatas) {
                        if (houseImage != null) {
                            tempList.add(houseImage.getImage());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(PhotoViewActivity.EXTRA_IMAGE_URLS, tempList);
                    bundle.putInt(PhotoViewActivity.EXTRA_IMAGE_INDEX, position);
                    startActivityForResult(PhotoViewActivity.class, bundle, REQUEST_DELETE_IMAGE);
                } else {//启动图片选择器
                    pickImage();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long-press dragging is disabled in the callback, so dragging starts only here,
                // and never for the "+" tile.
                if (mDatas.get(position) != null) {//启动拖拽
                    itemTouchHelper.startDrag(holder);
                }
                if (!isLongPush) {
                    isLongPush = true;
                    commonAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });


        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    // Swipe flags are zero, so onSwiped is never reached and items cannot be
                    // swiped away.
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Refusing a drop on the "+" tile keeps the null at the end. Otherwise adjacent
                // swaps shift the item: moving 0 to 2 in [A, B, C, null] gives [B, A, C] and then
                // [B, C, A], with B and C each moving one place left.
                if (mDatas.get(toPosition) == null) {
                    return false;
                } else if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mDatas, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mDatas, i, i - 1);
                    }
                }
                // Only the move animation is signalled here; the cover badge is refreshed by the
                // ACTION_UP handler.
                commonAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        });
        itemTouchHelper.attachToRecyclerView(house_release_zhaopian_rlv);
    }

    @Override
    protected void loadData() {
        //先加入一个null  用来设置+号图片
        mDatas.add(null);

        /**房源编辑处理*/
        HouseSourceDetailObj houseSourceDetailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (houseSourceDetailObj != null) {
            // Edit mode copies the existing gallery, keeping each origin and its order: [null]
            // becomes [X, null] and then [X, Y, null].
            for (int i = 0; i < houseSourceDetailObj.getGallery().size(); i++) {
                HouseSourceObj.HouseImage houseImage = new HouseSourceObj.HouseImage();
                houseImage.setImage(houseSourceDetailObj.getGallery().get(i).getImage());
                houseImage.setOrigin(houseSourceDetailObj.getGallery().get(i).getOrigin());
                mDatas.add(mDatas.size() - 1, houseImage);
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        // Delivered on the main thread, so the screen can close from the handler once the release
        // flow ends.
        finish();
    }

    private void nextStep() {
        //参数判断
        if (mDatas.size() < 2) {
            ToastUtils.showShortToast(getApplicationContext(), "请添加照片");
            return;
        }

        List<HouseSourceObj.HouseImage> houseImages = new ArrayList<>();
        houseImages.addAll(mDatas);
        // remove(null) drops the first null only, which is enough because the list holds a single
        // tile.
        houseImages.remove(null);
        houseSourceObj.setImageSplit(houseImages);

        Log.e("house", "getImageSplit=" + houseSourceObj.getImageSplit());
        Log.e("house", "getCover=" + houseSourceObj.getCover());
        Bundle bundle;
        // Reusing the incoming extras carries forward what earlier steps put in, such as
        // "editData"; "data" is overwritten with the updated object.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_MZ_Activity.class, bundle);
    }

    /**
     * 启动图片选择器
     */
    private void pickImage() {

        // The permission check runs only on JELLY_BEAN and later. When access is missing it asks
        // for it and returns, and onRequestPermissionsResult calls this method again after a
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // ask for permission
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        //选中的图片
        ArrayList<String> list = new ArrayList<>();
        for (HouseSourceObj.HouseImage obj : mDatas) {
            if (obj != null) {
                list.add(obj.getImage());
            }
        }

        // The camera entry is shown, multi() comes after single(), and count(9) limits the
        // selection returned to handlerBitmap.
        MultiImageSelector.create()
                .showCamera(true)
                .count(9)
                .single()
                .multi()
                .origin(list) // original selected images
                .start(this, REQUEST_IMAGE);
    }

    /**
     * 申请权限
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale is due, the system request is sent only from the dialog's positive
        // button; cancelling makes no request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FaBu_ZP_Activity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * activity拿到选项返回的参数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片logic
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                handlerBitmap(path);
            }
        } else if (requestCode == REQUEST_DELETE_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra(PhotoViewActivity.EXTRA_IMAGE_DELETE_RESULT);
                handlerBitmap(path);
            }
        }
    }

    /**
     * 权限申请 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only a grant reopens the picker; a denial ends the flow without a message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 按返回的图片路径更新图片列表
     *
     * @param filePaths
     */
    private void handlerBitmap(final List<String> filePaths) {

        // Existing images whose path is still listed keep their current order and origin, new
        // paths follow in the returned order with an empty origin, then the tile is added back.
        // Example: [A, B, null] with paths [B, C] becomes [B, C, null]. The local tempList hides
        // the field of the same name.
        List<HouseSourceObj.HouseImage> tempDataList = new ArrayList<>();
        List<String> tempList = new ArrayList<>();
        List<HouseSourceObj.HouseImage> compressList = new ArrayList<>();

        for (HouseSourceObj.HouseImage image : mDatas) {
            if (image != null && filePaths.contains(image.getImage())) {
                tempDataList.add(image);
                tempList.add(image.getImage());
            }
        }
        for (String str : filePaths) {
           if (!tempList.contains(str)) {
              HouseSourceObj.HouseImage houseImage= new HouseSourceObj.HouseImage();
               houseImage.setImage(str);
               houseImage.setOrigin("");
               compressList.add(houseImage);
            }
        }

        // The list is cleared and refilled rather than replaced with a new list.
        mDatas.clear();
        mDatas.addAll(tempDataList);
        mDatas.addAll(compressList);
        //加回+号
        mDatas.add(null);
        commonAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister
        EventBus.getDefault().unregister(this);
    }
}
