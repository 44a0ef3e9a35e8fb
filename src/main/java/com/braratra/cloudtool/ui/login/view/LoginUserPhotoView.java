/*
 * Builds, in code, a vertical, centered block with a round avatar above a name label. It starts at
 * the normal size set by setNormal. setForce switches to a larger avatar and larger text, and both
 * sizes come from the screen width. setUserPhotoImage loads the avatar with Glide and falls back
 * to a default image.
 */
package com.braratra.cloudtool.ui.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.App;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ScreenHelper;

public class LoginUserPhotoView extends LinearLayout {
    private ImageView userPhotoImage;
    private TextView userNameTV;
    /**
     * Kept for resource lookups and screen sizing in the setters that run later.
     */
    private Context context;
    private String picUrl;

    public LoginUserPhotoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoginUserPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        userPhotoImage = new ImageView(context);
        userNameTV = new TextView(context);
        userNameTV.setGravity(Gravity.CENTER);
        // Puts a 4 dp gap between the image and the name.
        textParams.setMargins(0, (int) CommonUtil.getResourceDimension(context, R.dimen.dp_4), 0, 0);
        // Runs before addView so the image already has its square layout params; addView without
        // params keeps those instead of using defaults.
        setNormal();
        addView(userPhotoImage);
        addView(userNameTV, textParams);
    }

    public void setUserPhotoImage(String pic_url) {
        picUrl = pic_url;
        // The placeholder and the error image are both the default avatar, so a null or failing
        // URL still shows an image. The request uses the application context, so it is not tied to
        // one activity's lifecycle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .dontAnimate();
        ((RequestBuilder) ((RequestBuilder) Glide.with(App.getAppContext()).load(pic_url)
                .placeholder(R.drawable.login_avatar))
                .error(R.drawable.login_avatar))
                .apply(options)
                .into(userPhotoImage);
    }

    public void setUserName(String name) {
        userNameTV.setText(name);
    }

    public void setForce() {
        // Each side is 30% of the screen width. On a 1080 px screen that is 1080 * 0.6 / 2 = 324
        // px, against 216 px in setNormal, and the text goes from 12 sp to 16 sp.
        int imgWidth = (int) (ScreenHelper.getScreenWidthPix(context) * 0.6 / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        userPhotoImage.setLayoutParams(params);
        userPhotoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        userNameTV.setTextColor(CommonUtil.getResourceColor(context, R.color.white));
        userNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.getResourceDimension(context, R.dimen.sp_16));
    }

    public void setNormal() {
        int imgWidth = (int) (ScreenHelper.getScreenWidthPix(context) * 0.6 / 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        userPhotoImage.setLayoutParams(params);
        userNameTV.setTextColor(CommonUtil.getResourceColor(context, R.color.white));
        userNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.getResourceDimension(context, R.dimen.sp_12));
    }
}
