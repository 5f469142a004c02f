/*
 * Binds a list of NewYYQModel posts to one of three row layouts: a plain post, a post that reposts
 * another article, or a post whose share source type is "03" and shows a shop card. getView picks
 * the layout from getItemViewType, reuses rows through tagged holder objects and fills each row
 * from the model at its position. Each tappable view gets a per-position click or long-click
 * listener. These listeners run the network call on a background thread and hand the response code
 * to a Handler, which edits the shared list and calls notifyDataSetChanged so getView rebinds the
 * rows. Comment popups go to the Fragment passed in, whose concrete class must match the fromMyyq
 * flag.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.NewNYQUrlLookActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.MyYiYouCircleListFragment;
import com.albetia.yixin.fragment.NewYYQFragment;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.AgreeModel;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.view.ClickableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewYYQAdapter extends SimpleBaseAdapter<NewYYQModel> {
    /**
     * Host fragment. The comment tap casts it to MyYiYouCircleListFragment when fromMyyq is true
     * and to NewYYQFragment otherwise, and every HangYeCircleCommentAdapter built here also
     * receives it.
     */
    private Fragment fragment;// 用于弹出评论窗口
    /**
     * Sets the mode passed to comment adapters on plain and repost rows (2 when true, 0 when
     * false) and picks the fragment class the comment tap casts to. Shop rows always pass 0.
     */
    private boolean fromMyyq = false;// true:来自我的一亿圈

    /**
     * The handlers below edit and remove entries of the inherited list field in place, then call
     * notifyDataSetChanged on this adapter.
     */
    public NewYYQAdapter(Context context, List<NewYYQModel> list, Fragment fragment, boolean fromMyyq) {
        super(context, list);
        this.fragment = fragment;
        this.fromMyyq = fromMyyq;
    }

    /**
     * View type codes. getItemViewType returns only these three values, all below
     * getViewTypeCount, so ListView recycles a row only into a row of the same kind.
     */
    private static final int TYPE_OWN = 0;// 本人发布的数据
    private static final int TYPE_SHARE = 1;// 别人转发的数据
    private static final int TYPE_NYQ = 2;// nyq数据

    /**
     * Share source type "03" makes a shop row even when the model has no share source. Otherwise a
     * share source with a non-empty articleId makes a repost row. For example, a share source that
     * is present but has an empty articleId gives TYPE_OWN.
     */
    @Override
    public int getItemViewType(int position) {
        return "03".equals(list.get(position).getShareSourceType()) ? TYPE_NYQ
                : list.get(position).getShareSource() != null && !TextUtils.isEmpty(list.get(position).getShareSource().getArticleId()) ? TYPE_SHARE : TYPE_OWN;
    }

    /**
     * Must equal the number of distinct codes above. ListView sizes its recycle bins from this
     * value and requires every getItemViewType result to lie between 0 and count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type gets set. The other two stay null and are
        // never read for that row.
        ViewHolder holder = null;
        ViewHolderShare holderShare = null;
        ViewHolderNYQ holderNYQ = null;
        // Computed once, so inflation, holder lookup and binding all take the same branch.
        final int type = getItemViewType(position);

        // A fresh row inflates the layout for its type, looks up each child view once and stores
        // the holder as the view tag, so later binds skip the lookups.
        if (convertView == null) {
            if (type == TYPE_OWN) {
                // 无转发
                convertView = View.inflate(context, R.layout.item_yyq_list, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) getViewByID(convertView, R.id.img_ains);
                holder.nameJobTextView = (TextView) getViewByID(convertView, R.id.tv_ains_name_job);
                holder.addressTimeTextView = (TextView) getViewByID(convertView, R.id.tv_ains_address_time);
                holder.commentTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_comment);
                holder.agreeTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_agree);
                holder.contentTextView = (ClickableTextView) getViewByID(convertView, R.id.tv_iyyq_content);
                holder.gridView = (AtMostGridView) getViewByID(convertView, R.id.gv_iccgv);
                holder.delImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_del);
                holder.commentListView = (AtMostListView) getViewByID(convertView, R.id.lv_icci_comment);
                holder.dividerView = getViewByID(convertView, R.id.view_iyyq_divider);
                holder.allArticleTextView = (TextView) getViewByID(convertView, R.id.tv_iyyq_all_article);
                holder.agreeNameTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_agree_name);
                holder.visitCountTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_visit_count);
                holder.collectImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_collect);

                convertView.setTag(holder);

            } else if (type == TYPE_SHARE) {
                // 有转发 type=1
                convertView = View.inflate(context, R.layout.item_yyq_list_second, null);
                holderShare = new ViewHolderShare();
                holderShare.dividerView = getViewByID(convertView, R.id.view_iyyqs_divider);
                holderShare.agreeNameTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_agree_name);
                holderShare.collectImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_collect);
                holderShare.imageView = (ImageView) getViewByID(convertView, R.id.img_ains);
                holderShare.nameJobTextView = (TextView) getViewByID(convertView, R.id.tv_ains_name_job);
                holderShare.addressTimeTextView = (TextView) getViewByID(convertView, R.id.tv_ains_address_time);
                holderShare.contentTextView = (TextView) getViewByID(convertView, R.id.tv_iyyqs_content);
                holderShare.commentTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_comment);
                holderShare.agreeTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_agree);
                holderShare.delImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_del);
                holderShare.commentListView = (AtMostListView) getViewByID(convertView, R.id.lv_icci_comment);
                holderShare.visitCountTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_visit_count);
                holderShare.shareInfoLayout = (LinearLayout) getViewByID(convertView, R.id.ll_sihyc_share);
                holderShare.sNameJobTextView = (TextView) getViewByID(convertView, R.id.tv_sihyc_name);
                holderShare.sStateImageView = (ImageView) getViewByID(convertView, R.id.img_sihyc_state);
                holderShare.sContentTextView = (TextView) getViewByID(convertView, R.id.tv_sihyc_content);
                holderShare.sGridView = (AtMostGridView) getViewByID(convertView, R.id.gv_iccgv);
                holderShare.allArticleTextView = (TextView) getViewByID(convertView, R.id.tv_iyyqs_all_article);

                convertView.setTag(holderShare);
            } else {
                // type不是0,1则为2
                convertView = View.inflate(context, R.layout.item_new_yyq_third, null);
                // Any code other than 0 or 1 lands here, and getItemViewType can then only have
                // returned TYPE_NYQ.
                holderNYQ = new ViewHolderNYQ();
                holderNYQ.imageView = (ImageView) getViewByID(convertView, R.id.img_ains);
                holderNYQ.nameJobTextView = (TextView) getViewByID(convertView, R.id.tv_ains_name_job);
                holderNYQ.addressTimeTextView = (TextView) getViewByID(convertView, R.id.tv_ains_address_time);
                holderNYQ.commentTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_comment);
                holderNYQ.agreeTextView = (TextView) getViewByID(convertView, R.id.tv_iccd_agree);
                holderNYQ.contentTextView = (ClickableTextView) getViewByID(convertView, R.id.tv_iyyq_content);
                holderNYQ.delImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_del);
                holderNYQ.commentListView = (AtMostListView) getViewByID(convertView, R.id.lv_icci_comment);
                holderNYQ.dividerView = getViewByID(convertView, R.id.view_inyq_third);
                holderNYQ.agreeNameTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_agree_name);
                holderNYQ.visitCountTextView = (TextView) getViewByID(convertView, R.id.tv_iccl_visit_count);
                holderNYQ.collectImageView = (ImageView) getViewByID(convertView, R.id.img_iccd_collect);
                holderNYQ.nyqInfoLayout = (RelativeLayout) getViewByID(convertView, R.id.rl_new_nyq_info);
                holderNYQ.shopImageView = (ImageView) getViewByID(convertView, R.id.img_ihyqf_shop);
                holderNYQ.shopNameTextView = (TextView) getViewByID(convertView, R.id.tv_ihyqf_shop_name);
                holderNYQ.shopIntroduceTextView = (TextView) getViewByID(convertView, R.id.tv_ihyqf_shop_introduce);
                holderNYQ.shopTypeTextView = (TextView) getViewByID(convertView, R.id.tv_ihyqf_shop_type_logo);

                convertView.setTag(holderNYQ);
            }

        } else {
            // ListView hands back a recycled row only from the bin for the same view type, so its
            // tag holds the matching holder class and the cast succeeds.
            if (type == TYPE_OWN) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_SHARE) {
                holderShare = (ViewHolderShare) convertView.getTag();
            } else if (type == TYPE_NYQ) {
                holderNYQ = (ViewHolderNYQ) convertView.getTag();
            }
        }

        if (type == TYPE_OWN) {
            // The first row hides its top divider and every other row shows it. Both branches set
            // visibility because a recycled row may carry either state.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            final NewYYQModel model = list.get(position);
            // Plain and repost rows load the max head image into the avatar. Shop rows load the
            // min head image instead.
            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getMaxHeadImage(), holder.imageView);
            // address_time_format takes two arguments: the publish address, then the publish time.
            String address_time_str = String.format(context.getString(R.string.address_time_format), model.getPublishAddress(), model.getPublishTime());
            holder.addressTimeTextView.setText(address_time_str);
            // 好友为备注 非好友为真实名称
            CharSequence info = CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(), context, model.getRealName(), model.getCompany(), model.getPost());
            holder.nameJobTextView.setText(info);
            // 跳转页面监听
            holder.imageView.setOnClickListener(new ClickListener(position));
            // Each clickable view gets its own ClickListener for this position. onClick branches
            // on the view id, so the avatar and the name both open the poster's profile.
            holder.nameJobTextView.setOnClickListener(new ClickListener(position));
            holder.commentTextView.setOnClickListener(new ClickListener(position));
            // setAgreeMark draws the agree control from the model's isAgree value. After a
            // successful request, the handler flips that value to "1" or "0" and redraws.
            CommonUtils.setAgreeMark(context, holder.agreeTextView, model.getIsAgree());
            holder.agreeTextView.setOnClickListener(new ClickListener(position));
            // 根据是否收藏设置图标
            int collectResId;
            // Only the string "1" counts as favorited. Null or any other value shows the plain
            // icon, and the collect tap uses the same test to choose collect or discollect.
            if ("1".equals(model.getIsFavority())) {
                collectResId = R.drawable.new_hyq_collect_check;
            } else {
                collectResId = R.drawable.new_hyq_collect;
            }
            holder.collectImageView.setImageResource(collectResId);
            holder.collectImageView.setOnClickListener(new ClickListener(position));
            // 删除操作
            if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
                // The delete icon appears only when the post's author uid equals the stored
                // user_id. The else branch clears the listener so a recycled row does not keep the
                // previous post's delete listener.
                holder.delImageView.setVisibility(View.VISIBLE);
                holder.delImageView.setOnClickListener(new ClickListener(position));
            } else {
                holder.delImageView.setVisibility(View.GONE);
                holder.delImageView.setOnClickListener(null);
            }
            // 设置阅读量
            String visitCountStr = String.format(context.getString(R.string.format_visit),
                    model.getReadNum());
            // format_visit takes the read count as its only argument.
            holder.visitCountTextView.setText(visitCountStr);
            // LinkMovementMethod lets clickable spans in this text respond to taps.
            holder.agreeNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A null or empty agree list hides the names line. Otherwise setAgreeListClick fills
            // it, with 0 as the last argument for this row type.
            if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
                holder.agreeNameTextView.setVisibility(View.GONE);
            } else {
                holder.agreeNameTextView.setVisibility(View.VISIBLE);
                CommonUtils.setAgreeListClick(context, model.getAgreeList(), holder.agreeNameTextView, 0);
            }
            // 删除评论
            holder.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));
            // 设置评论列表
            if (model.getCommentList() != null) {
                // A non-null comment list shows the list view even when the list is empty. The
                // comment adapter receives the row position and the author and article ids, so its
                // own actions can address this post.
                holder.commentListView.setVisibility(View.VISIBLE);
                if (fromMyyq) {
                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 2, fragment);
                    holder.commentListView.setAdapter(adapter);
                } else {
                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 0, fragment);
                    holder.commentListView.setAdapter(adapter);
                }
            } else {
                holder.commentListView.setVisibility(View.GONE);
            }
            if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                final List<ImagesUrlModel> imageList = model.getImagesUrl();
                holder.gridView.setVisibility(View.VISIBLE);
                holder.gridView.setAdapter(new CommonImagesUrlAdapter(context, imageList));
                // Inside this listener, position is the tapped grid cell rather than the row,
                // because the parameter shadows the outer final position. It is passed as the
                // browser's start index "posi".
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Both URL lists are rebuilt on each tap from the captured imageList in
                        // the same order. Index i in "small" and index i in "big" therefore name
                        // the same picture.
                        List<String> bigList = new ArrayList<String>();
                        List<String> smallList = new ArrayList<String>();
                        for (int i = 0; i < imageList.size(); i++) {
                            bigList.add(imageList.get(i).getMaxImageUrl());
                            smallList.add(imageList.get(i).getMinImageUrl());
                        }
                        Intent intent = new Intent(context, ImageBrowerActivity.class);
                        // The cast to Serializable selects the putExtra overload that takes the
                        // whole list; ArrayList implements Serializable.
                        intent.putExtra("small", (Serializable) smallList);
                        intent.putExtra("big", (Serializable) bigList);
                        intent.putExtra("posi", position);
                        context.startActivity(intent);
                    }
                });
            }
            // 设置文章部分
            SpannableString s = CommonUtils.replace(context, 2, model.getTitle());
            // Titles under 80 characters show in full. Longer ones are cut to the first 80 and the
            // all-article hint appears. For example, a 120-character span shows characters 0 to
            // 79.
            if (s.length() < 80) {
                holder.contentTextView.setText(s);
                holder.allArticleTextView.setVisibility(View.GONE);
            } else {
                holder.contentTextView.setText(s.subSequence(0, 80));
                holder.allArticleTextView.setVisibility(View.VISIBLE);
            }
            // Needed so the clickable spans from CommonUtils.replace respond to taps inside the
            // truncated text.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentTextView.setOnClickListener(new ClickListener(position));
        } else if (type == TYPE_SHARE) {
            // 设置有转发的内容
            if (position == 0) {
                holderShare.dividerView.setVisibility(View.GONE);
            } else {
                holderShare.dividerView.setVisibility(View.VISIBLE);
            }

            // Repost rows bind the poster's own header, collect, agree, comment and delete
            // controls as plain rows do, then fill the nested card from the share source.
            final NewYYQModel model = list.get(position);

            // 设置收藏
            if ("1".equals(model.getIsFavority())) {
                holderShare.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
            } else {
                holderShare.collectImageView.setImageResource(R.drawable.new_hyq_collect);
            }
            holderShare.collectImageView.setOnClickListener(new ClickListener(position));

            // 设置赞列表
            holderShare.agreeNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Same agree-names rule as plain rows: a null or empty list hides the line.
            if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
                holderShare.agreeNameTextView.setVisibility(View.GONE);
            } else {
                holderShare.agreeNameTextView.setVisibility(View.VISIBLE);
                CommonUtils.setAgreeListClick(context, model.getAgreeList(), holderShare.agreeNameTextView, 0);
            }
            // 删除评论
            holderShare.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));
            // This first block only sets the comment adapter. The later block, which tests for
            // null or empty, decides the list's visibility and sets the adapter again from the
            // same arguments.
            if (model.getCommentList() != null) {
                if (fromMyyq) {
                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 2, fragment);
                    holderShare.commentListView.setAdapter(adapter);
                } else {
                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 0, fragment);
                    holderShare.commentListView.setAdapter(adapter);
                }
            }

            // 设置阅读量
            String visitCountStr = String.format(context.getString(R.string.format_visit), model.getReadNum());
            holderShare.visitCountTextView.setText(visitCountStr);

            HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getMaxHeadImage(), holderShare.imageView);
            String address_time_str = String.format(context.getString(R.string.address_time_format), model.getPublishAddress(), model.getPublishTime());
            holderShare.addressTimeTextView.setText(address_time_str);
            // 好友为备注 非好友为真实名称
            CharSequence info = CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(), context, model.getRealName(), model.getCompany(), model.getPost());
            holderShare.nameJobTextView.setText(info);
            holderShare.imageView.setOnClickListener(new ClickListener(position));
            holderShare.nameJobTextView.setOnClickListener(new ClickListener(position));
            holderShare.commentTextView.setOnClickListener(new ClickListener(position));
            CommonUtils.setAgreeMark(context, holderShare.agreeTextView, model.getIsAgree());
            holderShare.agreeTextView.setOnClickListener(new ClickListener(position));

            // Same author test as plain rows: only the post's author sees the delete icon, and
            // other rows lose the listener.
            if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
                holderShare.delImageView.setVisibility(View.VISIBLE);
                holderShare.delImageView.setOnClickListener(new ClickListener(position));
            } else {
                holderShare.delImageView.setVisibility(View.GONE);
                holderShare.delImageView.setOnClickListener(null);
            }
            // The repost's own title is set as plain text with no 80-character cut. The hint still
            // follows the length: 79 characters hides it, 80 or more shows it, and a null or empty
            // title hides it.
            holderShare.contentTextView.setText(model.getTitle());
            holderShare.contentTextView.setOnClickListener(new ClickListener(position));
            if (TextUtils.isEmpty(model.getTitle()) || model.getTitle().length() < 80) {
                holderShare.allArticleTextView.setVisibility(View.GONE);
            } else {
                holderShare.allArticleTextView.setVisibility(View.VISIBLE);
            }

            // 评论条目设置
            if (model.getCommentList() == null || model.getCommentList().size() == 0) {
                // Unlike plain rows, an empty comment list also hides the list view here.
                holderShare.commentListView.setVisibility(View.GONE);
            } else {
                holderShare.commentListView.setVisibility(View.VISIBLE);
                if (fromMyyq) {
                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 2, fragment);
                    holderShare.commentListView.setAdapter(adapter);
                } else {

                    HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 0, fragment);
                    holderShare.commentListView.setAdapter(adapter);
                }

            }
            // The share source fills the nested card of the reposted article. Tapping the card
            // layout opens that article's details.
            final ShareSourceModel shareModel = model.getShareSource();
            holderShare.shareInfoLayout.setOnClickListener(new ClickListener(position));
            // Binding stops here when there is no share source, since every later step reads from
            // it.
            if (shareModel == null) {
                return convertView;
            }
            // The follow icon shows only for relation types "2" and "4". After a successful
            // follow, the ADD_ATTENTION handler rewrites these two values to "3" and "1", which
            // hides the icon on the next bind.
            if (shareModel.getRelationType().equals("2") || shareModel.getRelationType().equals("4")) {
                holderShare.sStateImageView.setVisibility(View.VISIBLE);
                holderShare.sStateImageView.setOnClickListener(new ClickListener(position));
            } else {
                holderShare.sStateImageView.setVisibility(View.GONE);
                holderShare.sStateImageView.setOnClickListener(null);
            }
            // The nested author line uses the same remark, name, company and post formatter as the
            // poster's line.
            CharSequence otherInfo = CommonUtils.setHYQRemarkNameJobCompany(shareModel.getRemarkName(), context, shareModel.getRealName(), shareModel.getCompany(), shareModel.getPost());
            holderShare.sNameJobTextView.setText(otherInfo);
            // The TextView is passed into replace and is not set anywhere else, so this call fills
            // the nested content.
            CommonUtils.replace(context, -1, shareModel.getTitle(), holderShare.sContentTextView);
            holderShare.sNameJobTextView.setOnClickListener(new ClickListener(position));
            // A tap on any nested image opens the shared article's details rather than an image
            // browser. The tapped index is ignored.
            holderShare.sGridView.setOnItemClickListener(new MyOnItemClickLiseter(position));
            if (shareModel.getImagesUrl() == null || shareModel.getImagesUrl().size() == 0) {
                holderShare.sGridView.setVisibility(View.GONE);
            } else {
                holderShare.sGridView.setVisibility(View.VISIBLE);
                holderShare.sGridView.setAdapter(new CommonImagesUrlAdapter(context, shareModel.getImagesUrl()));
            }
            holderShare.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));
        } else if (type == TYPE_NYQ) {
            // 设置NYQ分享内容
            setNYQTypeInfo(holderNYQ, position);
        }

        // Plain and repost rows reach this point after binding, and shop rows after
        // setNYQTypeInfo.
        return convertView;
    }

    /**
     * Binds a shop-card row. It first fills the header, agree, comment, delete and visit parts
     * much as the other types do. It then fills the card from the share source: getOrgName,
     * description, subject-type logo and min first image.
     */
    private void setNYQTypeInfo(ViewHolderNYQ holderNYQ, int position) {
        if (position == 0) {
            holderNYQ.dividerView.setVisibility(View.GONE);
        } else {
            holderNYQ.dividerView.setVisibility(View.VISIBLE);
        }
        // 设置公用的条目信息
        NewYYQModel model = list.get(position);
        // Uses the min head image, where the other two row types load the max one.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getMinHeadImage(), holderNYQ.imageView);
        String address_time_str = String.format(context.getString(R.string.address_time_format),
                model.getPublishAddress(), model.getPublishTime());
        holderNYQ.addressTimeTextView.setText(address_time_str);
        // 好友为备注 非好友为真实名称
        CharSequence info = CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(), context, model.getRealName(), model.getCompany(), model.getPost());
        holderNYQ.nameJobTextView.setText(info);
        // 点赞情况
        CommonUtils.setAgreeMark(context, holderNYQ.agreeTextView, model.getIsAgree());
        // 跳转页面监听
        holderNYQ.nameJobTextView.setOnClickListener(new ClickListener(position));
        // Unlike plain rows, the title is set as is, with no replace call and no 80-character cut.
        holderNYQ.contentTextView.setText(model.getTitle());
        // 设置点赞部分
        if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
            holderNYQ.agreeNameTextView.setVisibility(View.GONE);
        } else {
            holderNYQ.agreeNameTextView.setVisibility(View.VISIBLE);
            // Passes 8 as the last argument, where the other row types pass 0.
            CommonUtils.setAgreeListClick(context, model.getAgreeList(), holderNYQ.agreeNameTextView, 8);
        }
        // 设置评论部分
        if (model.getCommentList() == null || model.getCommentList().size() == 0) {
            holderNYQ.commentListView.setVisibility(View.GONE);
        } else {
            holderNYQ.commentListView.setVisibility(View.VISIBLE);
            // Shop rows always use comment adapter mode 0, whatever fromMyyq holds.
            HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position, model.getAuthorUid(), model.getArticleId(), model.getCommentList(), 0, fragment);
            holderNYQ.commentListView.setAdapter(adapter);
        }
        // 删除操作
        if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
            // The author test matches the other row types, and the else branch clears the listener
            // on recycled rows.
            holderNYQ.delImageView.setVisibility(View.VISIBLE);
            holderNYQ.delImageView.setOnClickListener(new ClickListener(position));
        } else {
            holderNYQ.delImageView.setVisibility(View.GONE);
            holderNYQ.delImageView.setOnClickListener(null);
        }
        // 删除评论
        holderNYQ.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));
        // 设置阅读量
        String visitCountStr = String.format(context.getString(R.string.format_visit), model.getReadNum());
        holderNYQ.visitCountTextView.setText(visitCountStr);
        // 设置分享来源的数据
        ShareSourceModel shareSourceModel = model.getShareSource();
        // The share source is read with no null check, so a model of type "03" must carry one.
        holderNYQ.shopNameTextView.setText(shareSourceModel.getOrgName());
        holderNYQ.shopIntroduceTextView.setText(shareSourceModel.getDescription());
        // getShowTypeId maps the subject type to a drawable id. The four-argument call takes left,
        // top, right and bottom, so the logo sits on the right and 0 leaves the other sides empty.
        int logo=CommonUtils.getShowTypeId(context, shareSourceModel.getSubjectType());
        holderNYQ.shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, shareSourceModel.getMinFirstImageUrl(), holderNYQ.shopImageView);
        // 设置收藏
        if ("1".equals(list.get(position).getIsFavority())) {
            holderNYQ.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
        } else {
            holderNYQ.collectImageView.setImageResource(R.drawable.new_hyq_collect);
        }
        holderNYQ.collectImageView.setOnClickListener(new ClickListener(position));
        // 设置其余点击监听
        holderNYQ.nyqInfoLayout.setOnClickListener(new ClickListener(position));
        // Together with the collect icon and name above, these are the shop row's active views.
        // The card opens the shop article, the avatar opens the profile, agree toggles the like
        // and comment opens the popup.
        holderNYQ.imageView.setOnClickListener(new ClickListener(position));
        holderNYQ.agreeTextView.setOnClickListener(new ClickListener(position));
        holderNYQ.commentTextView.setOnClickListener(new ClickListener(position));

    }


    /**
     * 赞，评论，删除类的item点击监听类
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * Position whose model every action reads, fixed when getView creates the listener. Each
         * successful change calls notifyDataSetChanged, and getView then creates new listeners
         * carrying the current positions.
         */
        private int posi;
        /**
         * Busy flags for this listener instance. Each flag is set before its request thread starts
         * and cleared in the handler, so repeated taps on the same view send nothing more while a
         * request runs. The agree tap checks flagIsAgree for both directions.
         */
        private boolean flagIsAgree = false;
        private boolean flagIsDisAgree = false;
        private boolean flagIsCollect = false;
        private boolean flagIsDiscollect = false;
        /**
         * Message what codes shared by the request threads and the handler below. They only need
         * to be distinct within this class.
         */
        private static final int CIRCLE_AGREE = 0;
        private static final int CIRCLE_DISAGREE = 1;
        private static final int DELETE_ARTICLE = 2;
        private static final int ADD_ATTENTION = 3;
        private static final int COLLECT_ARTICLE = 4;
        private static final int DISCOLLECT_ARTICLE = 5;

        public ClickListener(int posi) {
            this.posi = posi;
        }

        /**
         * Dispatches on the tapped view's id. The share source is read up front, but only the
         * repost, follow and shop-card cases use it, and it may be null on plain rows.
         */
        @Override
        public void onClick(View v) {
            ShareSourceModel shareModel = list.get(posi).getShareSource();
            switch (v.getId()) {
                case R.id.img_iccd_del:
                    // 删除文章
                    DialogUtils.showOptionDialog(context, context.getString(R.string.sure_del_article), new OnOptionDialogClickListener() {
                        // Confirm closes the dialog before starting the delete. Cancel only closes
                        // it.
                        @Override
                        public void onClick(Dialog paramDialog, View paramView) {
                            paramDialog.dismiss();
                            deleteArticle();
                        }
                    }, new OnOptionDialogClickListener() {
                        @Override
                        public void onClick(Dialog paramDialog, View paramView) {
                            paramDialog.dismiss();
                        }
                    }, true);
                    break;
                case R.id.ll_sihyc_share:
                    // 进入新的动态的详情页面
                    Intent shareIntent = new Intent(context, NewHYQDetailsActivity.class);
                    // Opens the reposted article with its own author uid and article id, not those
                    // of the post that reposted it.
                    shareIntent.putExtra("author_uid", shareModel.getAuthorUid());
                    shareIntent.putExtra("article_id", shareModel.getArticleId());
                    Log.i("chh", "articleId ==" + shareModel.getArticleId());
                    context.startActivity(shareIntent);
                    break;
                case R.id.tv_iccd_agree:
                    // isAgree "1" means the user has already agreed, so the tap withdraws the
                    // agree, and "0" sends an agree. Any other value, or an agree request still
                    // pending on this listener, does nothing.
                    if (list.get(posi).getIsAgree().equals("1") && !flagIsAgree) {
                        // 取消赞
                        circleDisgree();
                    } else if (list.get(posi).getIsAgree().equals("0") && !flagIsAgree) {
                        // 点赞
                        circleAgree();
                    }
                    break;
                // Opens the host fragment's comment popup for this post with an empty
                // CommentModel. The cast throws ClassCastException if the fragment's class does
                // not match fromMyyq.
                case R.id.tv_iccd_comment:
                    // 一亿圈评论
                    if (fromMyyq) {
                        ((MyYiYouCircleListFragment) fragment).showPopupWindow(posi, new CommentModel());
                    } else {
                        ((NewYYQFragment) fragment).showPopupWindow(posi, new CommentModel());
                    }
                    break;
                case R.id.img_iccd_collect:
                    // 对收藏做监听
                    if ("1".equals(list.get(posi).getIsFavority())) {
                        discollectArticle();
                    } else {
                        collectArticle();
                    }
                    break;

                // Opens the reposted author's profile and passes that author's relation type as
                // "type".
                case R.id.tv_sihyc_name:
                    // 进入转发内容作者的信息界面
                    Intent intent_h = new Intent(context, OtherUserInfoActivity.class);
                    intent_h.putExtra("id", shareModel.getAuthorUid());
                    intent_h.putExtra("type", shareModel.getRelationType());
                    context.startActivity(intent_h);
                    break;
                // Follow icon, which getView shows only for relation types "2" and "4".
                case R.id.img_sihyc_state:
                    addAttention();
                    break;
                // With no link URL, the shop card opens NYQDetailsActivity; otherwise it opens
                // NewNYQUrlLookActivity. Both receive the share source's org name as "title" and
                // its article id as "articleId".
                case R.id.rl_new_nyq_info:
                    Intent intent;
                    if (TextUtils.isEmpty(shareModel.getLinkUrl())) {
                        intent = new Intent(context, NYQDetailsActivity.class);
                        intent.putExtra("title", shareModel.getOrgName());
                        intent.putExtra("articleId", shareModel.getArticleId());
                    } else {
                        intent = new Intent(context, NewNYQUrlLookActivity.class);
                        intent.putExtra("title", list.get(posi).getShareSource().getOrgName());
                        intent.putExtra("articleId", list.get(posi).getShareSource().getArticleId());
                    }

                    context.startActivity(intent);
                    break;
                // The avatar and the name share one case. Both open the poster's profile with the
                // post's own relation type.
                case R.id.img_ains:
                case R.id.tv_ains_name_job:
                    // 进入发布者信息界面
                    Intent intent_n = new Intent(context, OtherUserInfoActivity.class);
                    intent_n.putExtra("id", list.get(posi).getAuthorUid());
                    intent_n.putExtra("type", list.get(posi).getRelationType());
                    context.startActivity(intent_n);
                    break;

                default:
                    break;
            }
        }

        // 开始收藏
        private void collectArticle() {
            // Returns at once while a collect request from this listener is still pending. The
            // handler clears the flag when COLLECT_ARTICLE arrives.
            if (!flagIsCollect) {
                flagIsCollect = true;
                final String uid = UserInfoUtils.getUserInfo(context, "user_id");
                final String objectId = list.get(posi).getArticleId();
                // handleMessage dismisses the progress dialog shown here, whatever code the reply
                // carries.
                TipUtils.showProgressDialog(context, R.string.collecting);
                // The network call runs off the main thread, and only its response code crosses to
                // the handler in arg1. The handler then does all list and UI changes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = DataManager.collectHYQAndYYQArticle(uid, "2", objectId);
                        int code = JsonParse.getResponceCode(result);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = code;
                        msg.what = COLLECT_ARTICLE;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // 取消收藏
        private void discollectArticle() {
            // Mirrors collectArticle but uses its own flag, so a collect request and a discollect
            // request can be pending at the same time on one listener.
            if (!flagIsDiscollect) {
                flagIsDiscollect = true;
                final String uid = UserInfoUtils.getUserInfo(context, "user_id");
                final String objectId = list.get(posi).getArticleId();
                TipUtils.showProgressDialog(context, R.string.discollecting);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = DataManager.discollectHYQAndYYQArticle(uid, "2", objectId);
                        int code = JsonParse.getResponceCode(result);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = code;
                        msg.what = DISCOLLECT_ARTICLE;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // 开始点赞
        private void circleAgree() {
            // The user, article and author ids are read from the list before the thread starts, so
            // the background thread never touches the list.
            final String uid = UserInfoUtils.getUserInfo(context, "user_id");
            final String articleId = list.get(posi).getArticleId();
            final String authorUid = list.get(posi).getAuthorUid();
            if (!flagIsAgree) {
                flagIsAgree = true;
                TipUtils.showProgressDialog(context, R.string.agreeing);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = DataManager.yiYouCircleAgree(uid, authorUid, articleId);
                        int code = JsonParse.getResponceCode(result);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = code;
                        msg.what = CIRCLE_AGREE;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // 取消点赞
        private void circleDisgree() {
            // Guarded by flagIsDisAgree, while onClick checks only flagIsAgree before calling this
            // method.
            final String uid = UserInfoUtils.getUserInfo(context, "user_id");
            final String articleId = list.get(posi).getArticleId();
            final String authorUid = list.get(posi).getAuthorUid();
            if (!flagIsDisAgree) {
                flagIsDisAgree = true;
                TipUtils.showProgressDialog(context, R.string.disagreeing);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = DataManager.yiYouCircleDisagress(uid, authorUid, articleId);
                        int code = JsonParse.getResponceCode(result);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = code;
                        msg.what = CIRCLE_DISAGREE;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // 删除文章
        private void deleteArticle() {
            // Repeats getView's author test before sending the request, and a mismatch only shows
            // a toast. There is no busy flag here, so each confirmed dialog starts a request.
            final String uid = UserInfoUtils.getUserInfo(context, "user_id");
            final String authorUid = list.get(posi).getAuthorUid();
            if (!uid.equals(authorUid)) {
                TipUtils.showToast(context, R.string.can_delete_own);
            } else {
                final String articleId = list.get(posi).getArticleId();
                TipUtils.showProgressDialog(context, R.string.deleting);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = DataManager.deleteYiYouCircleArticle(uid, articleId);
                        int code = JsonParse.getResponceCode(result);
                        Message msg = handler.obtainMessage();
                        msg.what = DELETE_ARTICLE;
                        msg.arg1 = code;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }

        // 添加关注
        private void addAttention() {
            // Captures the share source object itself and sends it back in msg.obj, so the handler
            // changes the relation type on that same object.
            final String uid = UserInfoUtils.getUserInfo(context, "user_id");
            final ShareSourceModel shareModel = list.get(posi).getShareSource();
            TipUtils.showProgressDialog(context, R.string.adding_attention);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = ContactsDataManager.attentionAndQuit(uid, shareModel.getAuthorUid(), "1");
                    int code = JsonParse.getResponceCode(result);
                    Message msg = handler.obtainMessage();
                    msg.what = ADD_ATTENTION;
                    msg.arg1 = code;
                    msg.obj = shareModel;
                    handler.sendMessage(msg);
                }
            }).start();
        }

        /**
         * Created when the listener is constructed, so it attaches to that thread's Looper. For
         * listeners made in getView this is the main thread, and handleMessage runs there.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog first, whatever its code.
                TipUtils.dismissProgressDialog();
                // Code 100 updates the model and redraws, and -1 shows net_error. Most other codes
                // show a failure toast. ADD_ATTENTION also maps 210 and 204 and ignores any other
                // code.
                switch (msg.what) {
                    case CIRCLE_AGREE:
                        // The flag is cleared on every outcome so the user can retry after a
                        // failure.
                        flagIsAgree = false;
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.agree_su);
                                // A post with no agrees yet may have a null list. A new list is
                                // created and set back on the model.
                                ArrayList<AgreeModel> agreeList = list.get(posi).getAgreeList();
                                if (agreeList == null) {
                                    agreeList = new ArrayList<AgreeModel>();
                                }
                                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                                String realName = UserInfoUtils.getUserInfo(context, "real_name");
                                // The current user is inserted at the front, so the names line
                                // lists them first on the next bind.
                                agreeList.add(0, new AgreeModel(uid, realName));
                                list.get(posi).setAgreeList(agreeList);
                                list.get(posi).setIsAgree("1");
                                // The count is stored as a string: for example, "5" becomes "6".
                                // An empty or null count is left unchanged.
                                String agree_num = list.get(posi).getAgreeNum();
                                if (!TextUtils.isEmpty(agree_num)) {
                                    list.get(posi).setAgreeNum((Integer.parseInt(agree_num) + 1) + "");
                                }
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.agree_fa);
                                break;
                        }
                        break;
                    case CIRCLE_DISAGREE:
                        flagIsDisAgree = false;
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.disagree_su);
                                // Removes the first entry whose agree uid equals the current user.
                                // If none matches, agree_position stays -1 and the list is
                                // unchanged.
                                ArrayList<AgreeModel> agreeList = list.get(posi).getAgreeList();
                                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                                int agree_position = -1;
                                for (int i = 0; i < agreeList.size(); i++) {
                                    if (uid.equals(agreeList.get(i).getAgreeUid())) {
                                        agree_position = i;
                                        break;
                                    }
                                }
                                if (agree_position >= 0) {
                                    agreeList.remove(agree_position);
                                }
                                list.get(posi).setAgreeList(agreeList);
                                list.get(posi).setIsAgree("0");
                                // For example, "6" becomes "5". An empty or null count is left
                                // unchanged.
                                String agree_num = list.get(posi).getAgreeNum();
                                if (!TextUtils.isEmpty(agree_num)) {
                                    list.get(posi).setAgreeNum((Integer.parseInt(agree_num) - 1) + "");
                                }
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.disagree_fa);
                                break;
                        }
                        break;
                    case DELETE_ARTICLE:
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.del_su);
                                // Removes the entry at posi, and the rows after it move up by one.
                                // The redraw gives them listeners with their new positions.
                                list.remove(posi);
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.del_fa);
                                break;
                        }
                        break;
                    case ADD_ATTENTION:
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.pass_attention);
                                // msg.obj carries the same share source object that addAttention
                                // captured.
                                ShareSourceModel model = (ShareSourceModel) msg.obj;
                                // Relation type "2" becomes "3" and "4" becomes "1", and both new
                                // values hide the follow icon on the next bind. Any other type is
                                // left unchanged, though the list is still redrawn.
                                if (model.getRelationType().equals("2")) {
                                    model.setRelationType("3");
                                    list.get(posi).setShareSource(model);
                                } else if (model.getRelationType().equals("4")) {
                                    model.setRelationType("1");
                                    list.get(posi).setShareSource(model);
                                }
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case 210:
                                TipUtils.showToast(context, R.string.no_exist);
                                break;
                            case 204:
                                TipUtils.showToast(context, R.string.no_login);
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                break;
                        }
                        break;
                    case COLLECT_ARTICLE:
                        flagIsCollect = false;
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.collect_su);
                                // 收藏后更改显示状态
                                list.get(posi).setIsFavority("1");
                                // Once favorited, the row redraws with the checked icon, and the
                                // next tap takes the discollect path.
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.collect_fa);
                                break;
                        }
                        break;
                    case DISCOLLECT_ARTICLE:
                        flagIsDiscollect = false;
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.discollect_su);
                                // 取消收藏后更改显示状态
                                list.get(posi).setIsFavority("0");
                                // Once unfavorited, the row redraws with the plain icon, and the
                                // next tap takes the collect path.
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.discollect_fa);
                                break;
                        }
                        break;
                }
            }
        };

    }

    /**
     * 转发内容图片的点击监听类
     */
    private class MyOnItemClickLiseter implements AdapterView.OnItemClickListener {
        /**
         * Row whose share source a tap on any nested image opens. The clicked cell index is not
         * used.
         */
        private int posi;

        public MyOnItemClickLiseter(int posi) {
            this.posi = posi;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareSourceModel shareModel = list.get(posi).getShareSource();
            Intent intent = new Intent(context, NewHYQDetailsActivity.class);
            intent.putExtra("author_uid", shareModel.getAuthorUid());
            intent.putExtra("article_id", shareModel.getArticleId());
            context.startActivity(intent);
        }
    }

    /**
     * 评论长点击监听
     */
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Row whose comment list the long-pressed index refers to.
         */
        private int posi;
        /**
         * The only message code this listener's handler handles.
         */
        private static final int REMOVE_COMMENT = 0;

        public MyOnItemLongClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            String uid = UserInfoUtils.getUserInfo(context, "user_id");
            // The pressed position indexes the model's comment list directly; the same list was
            // given to the row's comment adapter.
            String commentUid = list.get(posi).getCommentList().get(position).getCommentUid();
            // Only the comment's own author may delete it. Anyone else sees the del_self toast.
            if (!uid.equals(commentUid)) {
                TipUtils.showToast(context, R.string.del_self);
            } else {
                // Confirm starts removeComment and then closes the dialog. Cancel only closes it.
                DialogUtils.showOptionDialog(context, context.getString(R.string.del_comment), new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog paramDialog, View paramView) {
                        removeComment(position);
                        paramDialog.dismiss();
                    }
                }, new OnOptionDialogClickListener() {
                    @Override
                    public void onClick(Dialog paramDialog, View paramView) {
                        paramDialog.dismiss();
                    }
                }, true);
            }
            // Always returns true, which marks the long press as handled for every comment,
            // including ones the user may not delete.
            return true;
        }

        /**
         * Reads the comment id and the author and article ids before the thread starts. The
         * comment index travels back in arg2 so the handler removes the same entry.
         */
        private void removeComment(final int comment_posi) {
            final String uid = UserInfoUtils.getUserInfo(context, "user_id");
            final String commentId = list.get(posi).getCommentList().get(comment_posi).getCommentId();
            final String authorUid = list.get(posi).getAuthorUid();
            final String articleId = list.get(posi).getArticleId();
            TipUtils.showProgressDialog(context, R.string.deleting);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = DataManager.removeYYQComment(uid, commentId, authorUid, articleId);
                    int code = JsonParse.getResponceCode(result);
                    Message msg = handler.obtainMessage();
                    msg.what = REMOVE_COMMENT;
                    msg.arg1 = code;
                    msg.arg2 = comment_posi;
                    handler.sendMessage(msg);
                }
            }).start();
        }

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                TipUtils.dismissProgressDialog();
                switch (msg.what) {
                    case REMOVE_COMMENT:
                        switch (msg.arg1) {
                            case 100:
                                TipUtils.showToast(context, R.string.del_su);
                                // arg2 is an int, so this calls remove by index. For example, arg2
                                // of 2 drops the third comment, and the redraw rebuilds the
                                // comment adapter.
                                list.get(posi).getCommentList().remove(msg.arg2);
                                NewYYQAdapter.this.notifyDataSetChanged();
                                break;
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            // 204 shows no_login here, as it does in the follow handler.
                            case 204:
                                TipUtils.showToast(context, R.string.no_login);
                                break;
                            default:
                                TipUtils.showToast(context, R.string.del_fa);
                                break;
                        }
                        break;
                }
            }
        };
    }

    /**
     * Child views of item_yyq_list, looked up once per inflated row and kept as its tag.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameJobTextView;
        TextView addressTimeTextView;
        TextView commentTextView;
        TextView agreeTextView;
        ClickableTextView contentTextView;
        AtMostGridView gridView;
        ImageView delImageView;
        AtMostListView commentListView;
        View dividerView;
        TextView allArticleTextView;
        TextView agreeNameTextView;
        TextView visitCountTextView;
        // 底部收藏
        ImageView collectImageView;
    }

    /**
     * Child views of item_yyq_list_second: the poster's header and footer controls, the nested
     * share card (the s-prefixed fields) and the all-article hint.
     */
    private class ViewHolderShare {
        // 顶部信息
        View dividerView;
        ImageView collectImageView;
        ImageView imageView;
        TextView nameJobTextView;
        TextView addressTimeTextView;
        // 中部信息
        TextView contentTextView;
        TextView agreeNameTextView;
        TextView commentTextView;
        TextView agreeTextView;
        ImageView delImageView;
        AtMostListView commentListView;
        TextView visitCountTextView;
        // 转发条目信息
        LinearLayout shareInfoLayout;
        TextView sNameJobTextView;
        ImageView sStateImageView;
        TextView sContentTextView;
        AtMostGridView sGridView;
        TextView allArticleTextView;
    }

    /**
     * Child views of item_new_yyq_third. The shop fields show the share source's org name,
     * description, type logo and first image.
     */
    private class ViewHolderNYQ {
        // 顶部信息
        View dividerView;// 显示分割部分
        ImageView imageView;// 头像信息
        TextView nameJobTextView;// 是谁发布
        TextView addressTimeTextView;// 在那里发布
        // 中部信息
        ClickableTextView contentTextView;// 内容部分
        TextView agreeNameTextView;// 点赞名称部分
        TextView commentTextView;// 对文章的评论
        TextView agreeTextView;// 点赞
        ImageView delImageView;// 删除
        AtMostListView commentListView;// 用户对该文章的评论部分
        // 底部访问信息
        TextView visitCountTextView;// 浏览量
        ImageView collectImageView;// 收藏
        // 内容部分
        RelativeLayout nyqInfoLayout;// 信息
        ImageView shopImageView;// 商家头像
        TextView shopNameTextView;// 商家姓名
        TextView shopTypeTextView;// 商家类型
        TextView shopIntroduceTextView;// 商家介绍
    }

}
