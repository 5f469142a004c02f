/*
 * Screen for writing and publishing a post made of text, picked images, #topic# spans and
 * @-mention spans. Pressing publish with no images calls publishArticle(1) straight away. With
 * images, uploadPhoto first sends the paths on a worker thread and stores the parsed reply in
 * model; the handler then calls publishArticle(0), which turns those picture ids into a JSON
 * array. publishArticle converts the spans in a copy of the text into <topic> and <at> markup and
 * picks a type code from the two checkboxes. It then posts on another worker thread, whose reply
 * code comes back through the same handler. afterTextChanged keeps each mention and topic span
 * whole by deleting any span whose text stops matching its rule.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mobstat.StatService;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.yixin.adapter.EmotionPagerAdapter;
import com.albetia.yixin.adapter.PublishArticleAdapter;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.MultiUploadModel;
import com.albetia.yixin.model.UploadImageModel;
import com.albetia.yixin.model.YiFriendListModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.EmotionUtils;
import com.albetia.yixin.utils.SharpColorSpan;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WeiboColorSpan;
import com.albetia.yixin.wheelview.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PublishActivity
 * @Description: 发布页面
 */
public class PublishActivity extends BaseImageActivity implements OnClickListener, OnItemClickListener,
        TextWatcher {
    /**
     * Values for Message.what that tell the handler which background job replied; both jobs put
     * the parsed response code in arg1.
     */
    private static final int PUBLISH_ARTICLE = 0;
    private static final int MULTI_UPLOAD = 1;
    // 图片
    private List<String> list;
    /**
     * Shows the paths in list in the photo grid. list is changed in place, so every add or remove
     * must be followed by notifyDataSetChanged.
     */
    private PublishArticleAdapter adapter;
    // 发图
    private AtMostGridView photoGridView;
    // 内容
    private EditText contentEditText;
    // 两个按钮
    private CheckBox yiYouCircleCheckBox;
    /**
     * Together with the checkbox above it, this decides the type code sent on publish: both
     * checked gives "03", only the first gives "02", only this one gives "01", and neither blocks
     * publishing.
     */
    private CheckBox hangYeCircleCheckBox;
    // 选择图片
    private ImageView photoImageView;
    // 图片上传返回的结果
    private MultiUploadModel model;
    // 选择表情
    private ImageView bQImageView;
    // 选择@微友
    private ImageView atImageView;
    // 选择话题
    private ImageView sharpImageView;
    // 选择@传递过来的List<YiFriend> 好友
    private List<YiFriendListModel> horList;
    // 选择表情相关布局
    private ViewPager viewPager;
    /**
     * Holds the emoji pager. Touching the text box hides it again, so the keyboard and the panel
     * do not show at the same time.
     */
    private LinearLayout pagerLayout;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that built the activity, so worker threads report here instead of
        // touching views themselves. Every message dismisses the progress dialog first. arg1 is
        // the server code: 100 means success, -1 is shown as a network error, and anything else
        // counts as failure.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case PUBLISH_ARTICLE:
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.common_publish_success);
                            Intent intent = new Intent();
                            intent.setAction("refresh_yyq_hyq");
                            // Local broadcast, seen only inside this app, that lets other screens
                            // reload their lists before this one closes.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    intent);
                            finish();
                            break;

                        default:
                            showToast(R.string.common_publish_failed);
                            break;
                    }
                    break;
                case MULTI_UPLOAD:
                    switch (msg.arg1) {
                        case -1:
                            TipUtils.showToast(context, R.string.net_error);
                            break;
                        case 100:
                            // The upload thread assigns model before it sends this message, so
                            // publishArticle(0) can read the returned picture ids from it.
                            publishArticle(0);
                            break;
                        default:
                            TipUtils.showToast(context, R.string.upload_failed);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflates the layout and binds every view field. The other init methods dereference these
     * fields, so they depend on this having run first.
     */
    @Override
    protected void initView() {
        // 1.加载布局文件
        View view = View.inflate(context, R.layout.activity_publish, null);
        // 2.依附findViewById
        contentEditText = (EditText) getView(view, R.id.et_ap_content);
        yiYouCircleCheckBox = (CheckBox) getView(view, R.id.ck_ap_yi_you);
        hangYeCircleCheckBox = (CheckBox) getView(view, R.id.ck_ap_hang_ye);
        photoImageView = (ImageView) getView(view, R.id.img_ap_photo);
        bQImageView = (ImageView) getView(view, R.id.img_ap_bq);
        atImageView = (ImageView) getView(view, R.id.img_ap_at);
        sharpImageView = (ImageView) getView(view, R.id.img_ap_sharp);
        viewPager = (ViewPager) getView(view, R.id.viewpager);
        pagerLayout = (LinearLayout) getView(view, R.id.ll_viewpager);
        photoGridView = (AtMostGridView) getView(view, R.id.gv_ap);
        // 3.加载到容器中
        addViewToContainer(view);
    }

    /**
     * Records a stats event, creates the image list and its adapter, and sizes the grid through
     * CommonUtils for three columns. It also sets the title and publish icon, then inserts any
     * "topic" extra as a topic span.
     */
    @Override
    protected void initValues() {
        StatService.onEvent(this, "yx", "衣信", 1);
        list = new ArrayList<>();
        // 设置适配器
        adapter = new PublishArticleAdapter(context, list);
        // 设置GRIDVIEW的宽度
        int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        photoGridView.setLayoutParams(params);
        // 设置适配器
        photoGridView.setAdapter(adapter);
        // 修改头部标题
        titleBaseTextView.setText(R.string.publish);
        moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.publish, 0, 0, 0);
        // Each capture gets a fresh cache file name built from the current millisecond time, so a
        // new photo never overwrites the previous one.
        savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
        // 调用输入法
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 调用输入法
                inputMethodManager.showSoftInput(view, 0);
                // 隐藏表情包
                pagerLayout.setVisibility(View.GONE);
                // Returning false lets the EditText handle the touch as usual, for example to
                // place the cursor.
                return false;
            }
        });
        onFirstLoadSuccess();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("topic"))) {
            setSharpContent(getIntent().getStringExtra("topic"));
        }
    }

    @Override
    protected void initListeners() {
        backBaseTextView.setOnClickListener(this);
        moreBaseTextView.setOnClickListener(this);
        // 表情+@好友+#话题#+添加图片
        bQImageView.setOnClickListener(this);
        atImageView.setOnClickListener(this);
        sharpImageView.setOnClickListener(this);
        photoImageView.setOnClickListener(this);
        photoGridView.setOnItemClickListener(this);
        contentEditText.addTextChangedListener(this);
    }

    /**
     * A non-empty path is a single image and is appended at the end. Otherwise the "select_photos"
     * extra holds the gallery picks, which are inserted at indexes 0, 1, 2, …. For example, list
     * [a] plus picks [x, y] becomes [x, y, a]. savePath is renewed so the next capture writes a
     * new file.
     */
    @Override
    protected void onImageSelectFinish(String path, Intent data) {
        savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
        if (TextUtils.isEmpty(path)) {
            List<SystemPhotoModel> file = (List<SystemPhotoModel>) data
                    .getSerializableExtra("select_photos");
            for (int i = 0; i < file.size(); i++) {
                list.add(i, file.get(i).getFilePath());
            }
        } else {
            list.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * @Description: 点击回退键时弹出是否放弃编辑的对话框
     * @param: @param keyCode
     * @param: @param event
     * @param: @return
     * @return: boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击的是回退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the activity does not close at once; the user has to
            // confirm discarding the draft first.
            saveInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Description: 接收Intent中的数据
     * @param: @param intent
     * @return: void
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent() call below read the newly delivered
        // extras rather than the ones the activity started with.
        setIntent(intent);
        // 得到@传递过来的好友
        horList = (List<YiFriendListModel>) getIntent().getSerializableExtra(
                "list");
        // 如果不为0
        if (horList != null && horList.size() != 0) {
            // 设置EditText内容
            setEditContent();
        }
    }

    /**
     * @Description: 查看是否保存
     * @return: void
     */
    public void saveInfo() {
        // The first listener discards the draft by finishing the activity. The second only closes
        // the dialog and keeps editing.
        DialogUtils.showOptionDialog(context,
                getString(R.string.sure_no_save),
                new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        finish();
                        dialog.dismiss();
                    }
                }, new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * @Description: 设置获得的好友集合的信息
     * @param: 获得的HORList
     * @return: void
     */
    private void setEditContent() {
        // Each friend becomes "@" plus their real name, wrapped in a WeiboColorSpan that holds the
        // colour, that text and the uid. The mentions are joined with no separator, so two friends
        // yield one run such as "@Ann@Bob", with two separate spans.
        SpannableStringBuilder style = new SpannableStringBuilder();
        for (int i = 0; i < horList.size(); i++) {
            // 拼接所有的@好友们
            String str = "@" + horList.get(i).getRealName();
            WeiboColorSpan span = new WeiboColorSpan(getResources().getColor(
                    R.color.common_blue), str, horList.get(i).getUid());
            SpannableString spannable = new SpannableString(str);
            spannable.setSpan(span, 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(spannable);
        }
        int index = contentEditText.getSelectionStart(); // 获取光标所在位置
        Editable edit_text = contentEditText.getEditableText();
        // A negative index means there is no selection. An index equal to the length means the
        // cursor is at the end. In both cases appending gives the same result as inserting. For
        // example, a cursor at 3 in "abcdef" inserts after "abc".
        if (index < 0 || index >= edit_text.length()) {
            contentEditText.append(style);
        } else {
            edit_text.insert(index, style); // 光标所在位置插入文字
        }
    }

    /**
     * @Description: 设置#话题#
     * @param:
     * @return: void
     */
    private void setSharpContent() {
        // Inserts the placeholder topic from resources. publishArticle refuses to send while any
        // topic still reads exactly this placeholder.
        setSharpContent(getString(R.string.sharp_title));
    }

    /**
     * @Description: 设置#话题#
     * @param: 要插入的汉字
     * @return: void
     */
    private void setSharpContent(String topic) {
        // Wraps the topic in a SharpColorSpan, using the same insert-or-append rule as mentions.
        // afterTextChanged later deletes the span if its text stops starting and ending with '#'.
        int color = getResources().getColor(R.color.common_blue);
        String title = topic;
        SharpColorSpan span = new SharpColorSpan(color, title);
        SpannableString spannable2 = new SpannableString(title);
        spannable2.setSpan(span, 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = contentEditText.getSelectionStart(); // 获取光标所在位置
        Editable edit_text = contentEditText.getEditableText();
        if (index < 0 || index >= edit_text.length()) {
            contentEditText.append(spannable2);
        } else {
            edit_text.insert(index, spannable2); // 光标所在位置插入文字
        }
        // For the placeholder only, the cursor is moved one character back from where the
        // insertion left it, so typing lands before the placeholder's last character. A topic
        // passed in keeps the cursor after it.
        if (topic.equals(getString(R.string.sharp_title))) {
            contentEditText.setSelection(contentEditText.getSelectionStart() - 1);
        } else {
            contentEditText.setSelection(contentEditText.getSelectionStart());
        }
        // 调用输入法
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(contentEditText, 0);
    }

    /**
     * @param: 要操作的照片的位置
     * @return: void
     * @Description: 点击图片时弹出的对话框
     */
    private void showImageDialog(final int position) {
        // position is the tapped grid index. The dialog cannot be cancelled by back or an outside
        // tap, so one of its three buttons has to be used.
        final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
        // 不可取消
        dialog.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_image_opereate, null);
        dialog.setContentView(view);
        android.view.WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // The dialog is as wide as the screen minus 30dp.
        params.width = ScreenUtils.getScreenWidth(this)
                - DensityUtils.dip2px(this, 30.0F);
        dialog.getWindow().setAttributes(params);
        // 获取对应控件
        TextView delTextView = (TextView) ViewHelper.getView(view, R.id.tv_del_image);
        TextView bigTextView = (TextView) ViewHelper.getView(view, R.id.tv_see_big);
        TextView canceTextView = (TextView) ViewHelper.getView(view, R.id.tv_cancel);
        delTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes the path at the tapped index, which shifts later images down by one.
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        bigTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both lists hold the same non-empty paths, so the browser gets identical small
                // and large sources.
                List<String> smallList = new ArrayList<String>();
                List<String> bigList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i))) {
                        smallList.add(list.get(i));
                        bigList.add(list.get(i));
                    }
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                intent.putExtra("small", (Serializable) smallList);
                intent.putExtra("big", (Serializable) bigList);
                // When the first entry is the string "image", the index sent to the browser is
                // shifted down by one; otherwise the grid index is sent as it is.
                if (list.get(0).equals("image")) {
                    intent.putExtra("posi", position - 1);
                } else {
                    intent.putExtra("posi", position);
                }
                context.startActivity(intent);
            }
        });
        canceTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @Description: 设置后台返回图片id值
     * @param: @param list
     * @param: @return
     * @return: String
     */
    private String setImageIds(List<UploadImageModel> list) {
        // Builds a JSON array with one {"id":"…"} object per entry, where each id is the picture
        // id Base64-encoded without padding. The trailing comma is cut off, so two ids A and B
        // give [{"id":"A"},{"id":"B"}]. With no entries the builder holds only "[", whose length
        // is 1, and "[]" is returned.
        StringBuilder sb = new StringBuilder();
        String str = "";
        sb.append("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append("{\"id\":");
            sb.append("\"");
            // The loop bound comes from the parameter but the ids are read from model.
            // publishArticle passes model.getPictureIds(), so both refer to the same list.
            sb.append(Base64Utils.encode(model.getPictureIds().get(i).getPictureId(), Base64.NO_PADDING));
            sb.append("\"");
            sb.append("},");
        }
        if (sb.toString().length() != 1) {
            str = sb.toString().substring(0, sb.toString().length() - 1);
            str = str + "]";
        } else {
            str = "[]";
        }
        return str;
    }

    /**
     * @Description: 发布衣信
     * @param:
     * @return: void
     */
    private void publishArticle(int publish_type) {
        // 判断是否有图片或文字
        Editable e = contentEditText.getText();
        // The markup is written into this copy, so the text the user sees in the box stays
        // unchanged.
        SpannableStringBuilder spannable = new SpannableStringBuilder(e);
        // Refuses to publish when there are no images and the text is blank after trimming.
        if ((list == null || list.size() == 0)
                && TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            showToast(R.string.hint_publish_content);
            return;
        }
        // 移除监听事件
        contentEditText.removeTextChangedListener(this);
        // The builder moves the remaining spans whenever text before them is replaced, so each
        // start and end is read again inside the loop rather than computed ahead of time.
        SharpColorSpan[] spans2 = spannable.getSpans(0, spannable.length(),
                SharpColorSpan.class);
        for (int i = 0; i < spans2.length; i++) {

            int end = spannable.getSpanEnd(spans2[i]);
            int start = spannable.getSpanStart(spans2[i]);

            // A topic still showing the placeholder stops publishing. The watcher is attached
            // again before returning so editing keeps working.
            if (spannable.toString().substring(start, end)
                    .equals(getString(R.string.sharp_title))) {
                showToast(R.string.input_sharp_title);
                contentEditText.addTextChangedListener(this);
                return;
            }
            String temp = spannable.toString().substring(start, end);
            // Keeps everything from the first '#' to the last '#' inclusive, so "#abc#" becomes
            // "<topic>#abc#</topic>".
            String imageDesc = temp.substring(temp.indexOf("#"), temp.lastIndexOf("#") + 1);
            StringBuilder sb = new StringBuilder();
            sb.append("<topic>" + imageDesc + "</topic>");
            spannable.replace(start, end, sb);
        }
        WeiboColorSpan[] spans = spannable.getSpans(0, spannable.length(),
                WeiboColorSpan.class);
        contentEditText.removeTextChangedListener(this);
        // Each mention becomes <at id="uid">text</at>, using the span's id and its keyWords()
        // text. For example, id 42 gives <at id="42">…</at>.
        for (int i = 0; i < spans.length; i++) {
            int end = spannable.getSpanEnd(spans[i]);
            int start = spannable.getSpanStart(spans[i]);
            StringBuilder sb = new StringBuilder();
            sb.append("<at id=");
            sb.append("\"");
            sb.append(spans[i].getId());
            sb.append("\">");
            sb.append(spans[i].keyWords());
            sb.append("</at>");
            spannable.replace(start, end, sb);
        }
        contentEditText.addTextChangedListener(this);
        String type = "";
        if (yiYouCircleCheckBox.isChecked() && hangYeCircleCheckBox.isChecked()) {
            type = "03";
        } else if (yiYouCircleCheckBox.isChecked()) {
            type = "02";
        } else if (hangYeCircleCheckBox.isChecked()) {
            type = "01";
        }
        // The text watcher is already attached again here, so @ and topic spans stay whole after
        // this early return.
        if (TextUtils.isEmpty(type)) {
            showToast(R.string.hint_publish_type);
            return;
        }
        final String authorUid = UserInfoUtils.getUserInfo(context, "user_id");
        final String publishAddress = UserInfoUtils.getUserInfo(context, "address");
        // Type 0 means images were uploaded, so the ids come from model; any other type sends an
        // empty array.
        final String imageIds = publish_type == 0 ? setImageIds(model.getPictureIds())
                : "[]";
        // A post whose text is blank after trimming, meaning images only, is sent with a fixed
        // text from resources.
        final String content = TextUtils.isEmpty(spannable.toString().trim()) ? getString(R.string.publish_photo)
                : spannable.toString();
        final String publishType =  type;
        showProgressDialog(R.string.common_publishing);
        // The network call runs off the main thread, and its reply code reaches the handler as a
        // PUBLISH_ARTICLE message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = DataManager.publishArticle(imageIds, authorUid, publishAddress,
                        content, publishType);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = PUBLISH_ARTICLE;
                msg.arg1 = code;
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * @param: @param path
     * @return: void
     * @Description: 上传图片
     */
    private void uploadPhoto(final List<String> path) {
        // Uploads all paths in one call. model is assigned on this worker thread before the
        // message is sent, which is what lets the handler's success branch read it.
        showProgressDialog(R.string.loading_image);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = DataManager.multiUpload(path);
                model = ModelUtils.getModel("code", "result",
                        MultiUploadModel.class, result, true);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = MULTI_UPLOAD;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * @Description: 显示或隐藏表情选择布局
     * @return: void
     */
    private void chooseBQ() {
        if (pagerLayout.getVisibility() == View.GONE) {
            pagerLayout.setVisibility(View.VISIBLE);
            EmotionPagerAdapter adapter = new EmotionPagerAdapter(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view.getTag() == null) {
                        // 第20个为删除键
                        if (position != 20) {
                            int viewPosi = viewPager.getCurrentItem();
                            Drawable drawable = context.getResources()
                                    .getDrawable(EmotionUtils.emotions[viewPosi][position]);
                            drawable.setBounds(0, 0, DensityUtil.dip2px(context, 20.0F),
                                    DensityUtil.dip2px(context, 20.0F));
                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            String[] arrayStrings = context.getResources()
                                    .getStringArray(EmotionUtils.emotionNames[viewPosi]);
                            SpannableString spannableString = new SpannableString(arrayStrings[position]);
                            spannableString.setSpan(imageSpan, 0, arrayStrings[position].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentEditText.append(spannableString);
                        } else {
                            // 模拟删除键
                            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            contentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        }
                    }
                }
            });
            viewPager.setAdapter(adapter);
        } else {
            pagerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Publishing with no images skips the upload step. Picking photos asks only for the free
     * slots, so with 4 images the picker is told 5, and with 9 it does not open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_top_more:
                // 点击发布
                if (list == null || list.size() == 0) {
                    publishArticle(1);
                } else {
                    uploadPhoto(list);
                }
                break;
            case R.id.tv_base_top_back:
                saveInfo();
                break;
            case R.id.img_ap_photo:
                if (list != null && list.size() == 9) {
                    showToast(R.string.more_choose_nine_picture);
                    return;
                }
                // 选择照片
                if (list != null) {
                    showSelectPhotoWindow(false, false, 9 - list.size());
                } else {
                    showSelectPhotoWindow(false, false, 9);
                }
                break;
            case R.id.img_ap_bq:
                // 选择表情
                CommonUtils.chooseBQ(context, viewPager, pagerLayout, contentEditText);
                break;
            case R.id.img_ap_at:
                // 选择@好友
                Intent intent = new Intent(context, ATFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.img_ap_sharp:
                // 设置#话题#
                setSharpContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 获取所有的@
        WeiboColorSpan[] spans = s.getSpans(0, s.length(),
                WeiboColorSpan.class);
        // 循环每一个@
        for (int i = 0; i < spans.length; i++) {
            int end = s.getSpanEnd(spans[i]);
            int start = s.getSpanStart(spans[i]);
            if (!s.toString().substring(start, end)
                    .equals(spans[i].keyWords().trim())) {
                s.replace(start, end, "");
                s.removeSpan(spans[i]);
            }
        }
        SharpColorSpan[] spans2 = s.getSpans(0, s.length(),
                SharpColorSpan.class);
        // A topic span is removed together with its text once that text no longer starts and ends
        // with '#', or has shrunk to a single "#".
        for (int i = 0; i < spans2.length; i++) {
            int end = s.getSpanEnd(spans2[i]);
            int start = s.getSpanStart(spans2[i]);
            String temp = s.toString().substring(start, end);
            if (!temp.startsWith("#") || !temp.endsWith("#")
                    || temp.equals("#")) {
                s.replace(start, end, "");
                s.removeSpan(spans2[i]);
            }
        }

    }

    /**
     * The grid index is passed on unchanged and becomes the index used for delete and view in the
     * dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // 操作图片
        showImageDialog(position);
    }
}
