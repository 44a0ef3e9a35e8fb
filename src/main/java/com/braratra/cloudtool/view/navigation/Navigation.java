package com.braratra.cloudtool.view.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braratra.cloudtool.R;
import com.braratra.common.base.NavigationListener;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.view.button.DropdownButton;

/**
 * Title bar with left, middle and right slots. The left slot shows either its image or its text,
 * never both, and the right custom view is hidden whenever the right image or text is set.
 */
public class Navigation extends LinearLayout {
    private Context context;
    private LinearLayout llNavigation;
    private TextView mTitle;
    private ImageButton leftImageButton;
    private RelativeLayout middleFrameLayout;
    private TextView leftTextView;
    private DropdownButton mDropdownButton;
    private ImageButton rightImageButton;
    private TextView rightTextView;
    private FrameLayout rightCustomView;
    private View viewDot;//消息未读角标
    private NavigationListener listener;

    //点击事件
    private OnClickListener navOnClick = new OnClickListener() {
        public void onClick(View arg0) {
            try {
                if (null != listener) {
                    int flag = (Integer) arg0.getTag();
                    switch (flag) {
                        case 1:
                            listener.leftImageOnClick();
                            break;
                        case 2:
                            listener.rightImageOnClick();
                            break;
                        case 3:
                            listener.rightTextOnClick();
                            break;
                        case 4:
                            listener.rightCustomViewOnClick();
                            break;
                        case 5:
                            listener.leftTextOnClick();
                            break;
                        case 6:
                            listener.middleDropDownOnClick();
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public Navigation(Context context) {
        super(context);
        this.context = context;
        // All three constructors inflate the layout, so the child views exist however the bar is
        // created, including from XML.
        initView();
    }

    public Navigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Navigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(android.widget.LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates into this view, so the layout's children become children of the bar.
        layoutInflater.inflate(R.layout.layout_navigation, this);

        llNavigation = findViewById(R.id.linear_navi);

        mTitle = findViewById(R.id.tv_title);
        leftImageButton = findViewById(R.id.nav_left_img);
        leftImageButton.setTag(1);
        leftImageButton.setOnClickListener(navOnClick);

        middleFrameLayout = findViewById(R.id.nav_middle_layout);

        rightImageButton = findViewById(R.id.nav_right_img);
        rightImageButton.setTag(2);
        rightImageButton.setOnClickListener(navOnClick);

        rightTextView = findViewById(R.id.nav_right_text);
        rightTextView.setTag(3);
        rightTextView.setOnClickListener(navOnClick);

        rightCustomView = findViewById(R.id.nav_right_custom_view);
        // Tag 4 is set, but no click listener is attached here, so navOnClick never receives this
        // view.
        rightCustomView.setTag(4);

        leftTextView = findViewById(R.id.tv_left_text);
        leftTextView.setTag(5);
        leftTextView.setOnClickListener(navOnClick);

        mDropdownButton = findViewById(R.id.navigation_organ);
        mDropdownButton.setTag(6);
        mDropdownButton.setOnClickListener(navOnClick);
        viewDot = findViewById(R.id.view_dot);
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * 设置左边按钮图片
     *
     * @param filePath
     */
    public void setLeftImage(int filePath) {
        // Takes a drawable resource id and replaces the left text.
        leftImageButton.setImageDrawable(getResources().getDrawable(filePath));
        leftImageButton.setVisibility(View.VISIBLE);
        leftTextView.setVisibility(View.GONE);
    }

    /**
     * 设置左边按钮文字
     *
     * @param resource
     */
    public void setLeftText(int resource) {
        // Takes a string resource id and replaces the left image.
        leftTextView.setText(CommonUtil.getResourceString(context, resource));
        leftImageButton.setVisibility(View.GONE);
        leftTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边按钮文字大小
     *
     * @param size
     */
    public void setLeftSize(float size) {
        leftTextView.setTextSize(size);
    }

    /**
     * 设置左边按钮文字
     *
     * @param str
     */
    public void setLeftText(String str) {
        leftTextView.setText(str);
        leftTextView.setVisibility(View.VISIBLE);
        leftImageButton.setVisibility(View.GONE);
    }


    /**
     * 设置右边按钮图片
     *
     * @param id
     */
    public void setRightImage(int id) {
        // Does not change the right text's visibility, so the right text and the right image can
        // show together.
        rightImageButton.setImageDrawable(getResources().getDrawable(id));
        rightImageButton.setVisibility(View.VISIBLE);
        rightCustomView.setVisibility(View.GONE);
    }

    public void setRightImageGone() {
        rightImageButton.setVisibility(GONE);
    }

    /**
     * INVISIBLE keeps the button's space in the row, unlike setRightImageGone.
     */
    public void setRightInVisibility() {
        rightImageButton.setVisibility(INVISIBLE);
        rightCustomView.setVisibility(View.GONE);
    }

    /**
     * 设置右边按钮文字
     *
     * @param res
     */
    public void setRightText(int res) {
        rightTextView.setText(CommonUtil.getResourceString(context, res));
        rightTextView.setVisibility(View.VISIBLE);
        rightCustomView.setVisibility(View.GONE);
    }

    /**
     * 设置右边按钮文字
     *
     * @param str
     */
    public void setRightText(String str) {
        // Null or empty text only hides the text view and leaves the custom view's visibility as
        // it was.
        if (TextUtils.isEmpty(str)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setText(str);
            rightTextView.setVisibility(View.VISIBLE);
            rightCustomView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边按钮文字颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        // Expects a color resource id, not a color value.
        rightTextView.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置右边按钮文字消失
     */
    public void setRightTextGone() {
        rightTextView.setVisibility(GONE);
    }

    /**
     * 设置中间内容View
     *
     * @param view 自定义View
     */
    public void setMiddleFrameLayout(View view) {
        // Replaces any earlier middle content. leftMargin is in pixels, not dp.
        middleFrameLayout.removeAllViews();
        final RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        middleLayoutParams.leftMargin = 10;
        middleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        middleFrameLayout.addView(view, middleLayoutParams);
    }

    /**
     * 设置中间文字
     */
    public void setMiddleDropDownText(String text) {
        mDropdownButton.setVisibility(VISIBLE);
        mDropdownButton.setText(text);
    }

    public DropdownButton getMiddleDropDown(){
        return mDropdownButton;
    }

    /**
     * 使中间内容项居中
     */
    public void setMiddleCenter() {
        final RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int dp48 = (int) CommonUtil.getResourceDimension(context, R.dimen.dp_48);
        int rightMargin = 0;
        int leftMargin = 0;
        if (leftImageButton.getVisibility() == VISIBLE && rightImageButton.getVisibility() == GONE) {
            leftMargin = dp48;
            rightMargin = dp48;
        }
        if (leftImageButton.getVisibility() == INVISIBLE) {
            if (rightImageButton.getVisibility() == VISIBLE) {
                leftMargin = dp48;
            }
        }
        if (leftImageButton.getVisibility() == VISIBLE && rightCustomView.getVisibility() == VISIBLE) {
            leftMargin = dp48;
            rightMargin = dp48;
        }
        if (leftTextView.getVisibility() == VISIBLE && rightImageButton.getVisibility() == VISIBLE) {
            rightMargin = dp48;
            leftMargin = dp48;
        }
        middleLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        middleFrameLayout.setLayoutParams(middleLayoutParams);
    }

    /**
     * 增加右侧自定义导航按钮
     */
    public Button setRightCustomButton(String strButton) {
        Button btnRightButton = new Button(context);
        btnRightButton.setText(strButton);
        btnRightButton.setTextColor(CommonUtil.getResourceColor(context, R.color.white));
        btnRightButton.setBackgroundResource(R.drawable.btn_state_nav);
        final FrameLayout.LayoutParams navTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btnRightButton.setLayoutParams(navTextLayoutParams);
        setRightCustomView(btnRightButton);
        return btnRightButton;
    }

    /**
     * 设置右边自定义View
     *
     * @param view
     */
    public void setRightCustomView(View view) {
        rightTextView.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.GONE);
        rightCustomView.setVisibility(View.VISIBLE);
        // Adds to any views already in the container; nothing is removed first.
        rightCustomView.addView(view);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    /**
     * Returns the text even when the title is hidden.
     */
    public String getTitle(){return mTitle.getText().toString();}


    /**
     * 设置角标背景
     */
    public void setDotBackground(int resId) {
        // Setting a background also makes the dot visible.
        viewDot.setVisibility(VISIBLE);
        viewDot.setBackgroundResource(resId);
    }

    /**
     * 设置标题背景
     */
    public void setLinearBackground(int resId) {
        // Expects a color resource id.
        llNavigation.setBackgroundColor(ContextCompat.getColor(context,resId));
    }

    /**
     * 隐藏右边所有控件
     */
    public void hidenRightView(){
        // Only VISIBLE views are switched to GONE; INVISIBLE ones stay INVISIBLE.
        if (rightTextView != null && rightTextView.getVisibility() == VISIBLE) {
            rightTextView.setVisibility(GONE);
        }
        if (rightCustomView != null && rightCustomView.getVisibility() == VISIBLE) {
            rightCustomView.setVisibility(GONE);
        }
        if (rightImageButton != null && rightImageButton.getVisibility() == VISIBLE) {
            rightImageButton.setVisibility(GONE);
        }
    }

}
