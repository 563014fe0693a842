/*
 * Shows a QR code fetched from the server and fetches it again on a fixed cycle while a countdown
 * runs. start builds a one-second CountDownTimer whose ticks drive qrTime; each time qrTime is
 * back at REQUEST_DURATION, getQr gathers user credentials from Launcher, InitInfo and
 * DatConfigManager and requests the code. A successful reply goes to showQrCodePic, which renders
 * the URL as a bitmap with a centre logo and shows it. stop cancels the timer and resets the
 * cycle, and CloudQRCallback hears when the countdown ends.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.QrResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.H5QrHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 组合二维码界面
 */
public class H5CloudQrView extends PercentRelativeLayout {
    private static final String TAG = "H5CloudQrView";
    private PercentLinearLayout rl_back;
    private TextView tv_cout_down;
    private TextView tv_text_line2;
    private ImageView iv_qr;

    private PercentRelativeLayout rl_content;
    private PercentRelativeLayout rl_qr_box;

    /**
     * Replaced on every start call; stop cancels only the one currently held.
     */
    private CountDownTimer timer;
    /**
     * Ticks left until the next fetch; a tick that sees it equal to REQUEST_DURATION fetches a
     * code.
     */
    private int qrTime = REQUEST_DURATION;
    private CloudQRCallback cloudQRCallback;

    public void setCloudQRCallback(CloudQRCallback cloudQRCallback) {
        this.cloudQRCallback = cloudQRCallback;
    }

    public interface CloudQRCallback{
        void onFinish();
    }

    //请求二维码的间隔时间
    private static final int REQUEST_DURATION = 30;

    /**
     * The layout is inflated without attaching and then added explicitly, so its root becomes a
     * child of this view.
     */
    public H5CloudQrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_h5_cloud_qr,this, false);
        this.addView(view);
        initView(view);
    }

    private void initView(View rootView) {
        rl_qr_box = rootView.findViewById(R.id.rl_qr_box);
        rl_content = rootView.findViewById(R.id.rl_content);
        rl_back = rootView.findViewById(R.id.rl_back);
        tv_cout_down = rootView.findViewById(R.id.tv_cout_down);
        tv_text_line2 = rootView.findViewById(R.id.tv_text_line2);
        iv_qr = rootView.findViewById(R.id.iv_qr);

        //动态设置背景
        int minWidth = DisplayHelper.getInstance(rootView.getContext()).getSizeByMinWidth(12);
        // Both backgrounds come from the same screen-scaled size, the QR box using half of it; a
        // size of 25 gives 12, since integer division drops the remainder.
        rl_content.setBackgroundDrawable(SelectorUtil.getDrawable(minWidth, Color.parseColor("#3A3C59")));
        rl_qr_box.setBackgroundDrawable(SelectorUtil.getDrawable(minWidth/2,Color.parseColor("#FFFFFF")));
    }

    /**
     * timeCount 0 selects a 40-second run with the back row shown; any other value selects
     * 2,880,000 ms, 48 minutes, with it hidden.
     */
    public void start(int timeCount){
        long countDown;

        if(timeCount == 0){
            countDown = 40000;
            rl_back.setVisibility(VISIBLE);
        }else{
            countDown = 2880000;
            rl_back.setVisibility(GONE);
        }

        timer = new CountDownTimer(countDown,1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Used only for the log line; the fetch cycle is driven by qrTime alone.
                long second = (millisUntilFinished / 1000) % REQUEST_DURATION;
                LOG.i(TAG,"倒计时：" + second);
                // Trace: qrTime 30 fetches and drops to 29, counts down to 0, the next tick resets
                // it to 30 without fetching, and the tick after fetches again, so fetches are 31
                // ticks apart and a 40-second run fetches at most twice.
                if(qrTime == REQUEST_DURATION){
                    getQr();
                }

                if(qrTime == 0){
                    qrTime = REQUEST_DURATION;
                }else{
                    qrTime --;
                }
            }

            @Override
            public void onFinish() {
                // Runs when the countdown expires; a cancel from stop prevents it.
                if(cloudQRCallback != null){
                    cloudQRCallback.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Same as start(0): the 40-second run.
     */
    public void start(){
        start(0);
    }

    public void stop(){
        if(timer != null){
            timer.cancel();
        }

        // The reset makes the next start fetch on its first tick.
        qrTime = REQUEST_DURATION;
    }

    private void getQr(){
        // Without a presenter nothing is sent and the current image stays.
        if (Launcher.presenter != null) {
            String hmUserId = Launcher.presenter.getHmUserId();
            String hmUserToken = Launcher.presenter.getHmUserToken();
            LOG.i("sjy", "hmUserId = " + hmUserId);
            LOG.i("sjy", "hmUserToken is empty = " + TextUtils.isEmpty(hmUserToken));
            String xyAccount = InitInfo.getXyCloudUsername(getContext());
            String accessToken = "";
            String userName = "";
            String pkgName = "";


            Launcher launcher = Launcher.getInstance();
            if(launcher != null) {
                InitInfo initInfo = launcher.getInitInfo();
                if (initInfo != null) {
                    accessToken = initInfo.getAccessToken();
                    userName = initInfo.getUserName();
                }
            }

            // Null until a config response carrying pkg_name has been parsed, which blocks the
            // request below.
            pkgName = DatConfigManager.getInstance().getPkgName();

            Map<String, String> params = new HashMap<>();
            params.put("xyAccount", xyAccount);
            params.put("accessToken", accessToken);
            params.put("userName", userName);
            params.put("appId", String.valueOf(Launcher.mAppId));
            params.put("mBid", H5QrHelper.mBid);
            params.put("accessKey", H5QrHelper.accessKey);
            params.put("mChannelId", H5QrHelper.mChannelID);
            params.put("userId", hmUserId);
            params.put("userToken", hmUserToken);
            params.put("mExtraID", "TV");
            params.put("pkgName", pkgName);

            //防止出现 空 数据
            if (TextUtils.isEmpty(xyAccount) || TextUtils.isEmpty(accessToken)
                    || TextUtils.isEmpty(userName) || TextUtils.isEmpty(hmUserId)
                    || TextUtils.isEmpty(hmUserToken) || TextUtils.isEmpty(pkgName)) {
                // 令牌只记录是否为空
                LOG.i(TAG,"有为空的参数：xyAccount=" + xyAccount + ", userName=" + userName
                        + ", userId=" + hmUserId + ", pkgName=" + pkgName
                        + ", accessToken empty=" + TextUtils.isEmpty(accessToken)
                        + ", userToken empty=" + TextUtils.isEmpty(hmUserToken));
            } else {
                // Sent only when all six checked values are non-empty; appId, mBid, accessKey and
                // mChannelId are not checked.
                Api.appQrCodeInfo(params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i(TAG, "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i(TAG, "qrResult:" + response);
                        // A null result or missing data is dropped without changing the image.
                        QrResult qrResult = GsonUtil.parseJsonToBean(response, QrResult.class);
                        if (qrResult != null) {
                            QrResult.DataEntity data = qrResult.getData();
                            if (data != null) {
                                String qrCodeUrl = data.getQrCodeUrl();
                                showQrCodePic(qrCodeUrl);
                            }

                        }

                    }
                });
            }
        }
    }

    private void showQrCodePic(String code) {
        if (TextUtils.isEmpty(code)) {
            LOG.e("Launcher", "二维码地址为空");
            return;
        }
        // The URL is decoded before rendering, so the QR image encodes the plain text.
        String decodeUrl = URLDecoder.decode(code);
        LOG.e("showQrCodePic decodeUrl", decodeUrl);
        // A timestamped name in the app files directory gives each render its own file.
        String qrPath = getContext().getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        LOG.i("showQrCodePic", "获取二维码中间图片");
        Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qr_center_logo_text);
        LOG.i("showQrCodePic", "获取二维码中间图片 end");

        LOG.i("生成二维码图片", "start");
        // Renders an 800 by 800 pixel code with the logo bitmap and writes it to qrPath; only a
        // true result leads to display and deletion.
        boolean qrCodeResult = QRCodeUtil.createQRImage(decodeUrl, 800, 800, bm, qrPath);
        LOG.i("生成二维码图片", "end");
        if (qrCodeResult) { //生成二维码图片成功
            // The file is read back into a Bitmap before deletion, so the view no longer depends
            // on it.
            Bitmap qrCodeBit = BitmapFactory.decodeFile(qrPath);
            iv_qr.setImageBitmap(qrCodeBit);
            File file = new File(qrPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
