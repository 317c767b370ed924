/*
 * Final step of the house release flow: it uploads any images that have only a local path, then
 * sends the HouseSourceObj from the "data" extra to createHouseSource. nextStep collects the
 * images whose origin is empty. With none it goes straight to commit; otherwise compressList
 * compresses them with Luban, uploads the results through QiNiuUtil and writes the returned keys
 * into those images' origin before calling commit. The progress dialog shown in nextStep is hidden
 * on each failure path and when the create call answers. On success a HouseReleaseEvent is posted,
 * and the service and pricing steps subscribed to it close as well.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.model.HouseSourceModel;
import com.melreren.model.HouseSourceModelInterf;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.LubanUtil;
import com.melreren.util.PictureUtil;
import com.melreren.util.QiNiuUtil;
import com.melreren.util.ToastUtils;
import com.melreren.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBu_FB_Activity extends BasicActivity {
    private RelativeLayout fabu_fb_backRela;
    private TextView fabu_fb_nextbtn;


    /**
     * Filled in by the earlier steps. Its imageSplit entries get their origin keys here before
     * commit sends it.
     */
    private HouseSourceObj houseSourceObj;


    private HouseSourceModel houseSourceModel = new HouseSourceModel();

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_fb;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Cast without a null check; nextStep reads its image list directly, so this screen needs
        // the "data" extra.
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        fabu_fb_backRela = (RelativeLayout) findViewById(R.id.fabu_fb_backRela);
        fabu_fb_nextbtn = (TextView) findViewById(R.id.fabu_fb_nextbtn);

    }

    @Override
    protected void loadData() {
    }

    @Override
    public void initEvents() {

        fabu_fb_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_fb_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });

    }

    //提交数据
    private void nextStep() {
        showProgressDialog();
//        提交  如果有图片 需要先上传图片
        List<String> imagePath = new ArrayList<>();
        // An image with an empty origin has no server key yet and must be uploaded. One that
        // already has an origin is sent as it is.
        for (HouseSourceObj.HouseImage houseImage : houseSourceObj.getImageSplit()) {
            //如果该image 只存在本地地址 origin为空
            if (TextUtils.isEmpty(houseImage.getOrigin())) {
                imagePath.add(houseImage.getImage());
            }
        }
        // With nothing to upload, the object is sent at once; otherwise commit runs only from the
        // upload success callback.
        if (imagePath.size() <= 0) {
            commit();
        } else {
            compressList(imagePath);
        }

    }

    private void compressList(List<String> filePaths) {
        LubanUtil.lubanCompress(getApplicationContext(), filePaths, PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<File> files) {
                // Collects the paths of the compressed files in the order the compressor returned
                // them.
                ArrayList<String> imageLists = new ArrayList<>();

                for (int i = 0; i < files.size(); i++) {
                    imageLists.add(files.get(i).getPath());
                }
                //进行上传
                QiNiuUtil.uploadImageToQiNiu(imageLists, new QiNiuUtil.QiNiuUpdateListener() {
                    @Override
                    public void onQiNiuSuccess(List<String> keys) {
                        // Matches keys to images by position: each key goes to the first image
                        // still without an origin. With images A and B lacking origin and keys k1
                        // and k2, A gets k1 and B gets k2. The break stops one key from filling
                        // several images.
                        for (int i = 0; i < keys.size(); i++) {
                            for (int j = 0; j < houseSourceObj.getImageSplit().size(); j++) {
                                HouseSourceObj.HouseImage houseImage = houseSourceObj.getImageSplit().get(j);
                                if (TextUtils.isEmpty(houseImage.getOrigin())) {
                                    houseImage.setOrigin(keys.get(i));
                                    houseSourceObj.getImageSplit().set(j, houseImage);
                                    break;
                                }
                            }
                        }
                        commit();
                    }

                    @Override
                    public void onQiNiuError(String err) {
                        // No origin has been set yet on this path, so tapping next again retries
                        // from compression with the same local images.
                        hideProgressDialog();
                        ToastUtils.showShortToast(getApplicationContext(), "上传图片失败");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                e.printStackTrace();
                ToastUtils.showShortToast(getApplicationContext(), "请重新选择照片");
            }
        });
    }


    private void commit() {
        // The response body is parsed here rather than in the model, and the same call serves both
        // new and edited listings.
        houseSourceModel.createHouseSource(houseSourceObj, new HouseSourceModelInterf.CreateHouseSourceCallBack() {
            @Override
            public void onCreateHouseSourceSuccess(String content) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A "success" key means the listing was saved. A "code" key carries a server
                    // error whose text is in "error". Any other shape counts as a generic failure.
                    if (jsonObject.has("success")) {
                        // Posted before finish, so the subscribed earlier steps of the flow close
                        // in the same pass.
                        EventBus.getDefault().post(new HouseReleaseEvent());
                        // An empty id marks a new listing, the only case that tells the user it
                        // awaits review; an edit closes without a message.
                        if (TextUtils.isEmpty(houseSourceObj.getId())) {
                            ToastUtils.showShortToast(getApplicationContext(), "发布成功,等待审核!");
                        }
                        finish();
                    } else if (jsonObject.has("code")) {
                        ToastUtils.showShortToast(getApplicationContext(), jsonObject.getString("error"));
                    } else {
                        ToastUtils.showShortToast(getApplicationContext(), "发布失败,请重试!");
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or an error without its text, is shown as
                    // a failure and the page stays open.
                    e.printStackTrace();
                    ToastUtils.showShortToast(getApplicationContext(), "发布失败,请重试!");
                }
            }

            @Override
            public void onCreateHouseSourceFail(String error) {
                hideProgressDialog();
                Utils.getUtilsInstance(getApplicationContext()).showShortToast("发布失败,请重试!");

            }
        });
    }
}
