/*
 * Binds a list of NewHYQModel posts to three row layouts, chosen by each post's share source type:
 * a post of its own with an image grid, a post that reshares another author's post, and a post
 * carrying a shop or organisation card. getView inflates the matching layout and holder the first
 * time and caches the holder with setTag. It then fills the row, handing card rows to
 * setNYQTypeInfo. ClickListener, created for each row with that row's position, opens detail
 * screens, or for the follow icons calls ContactsDataManager on a background thread and passes the
 * result to its Handler, which updates the model's relation type and refreshes the list.
 * MyOnItemClickLiseter opens the reshared post when its image grid is tapped.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherHYQAdapter extends SimpleBaseAdapter<NewHYQModel> {

	/**
	 * The values run from 0 to 2 because ListView needs view types in the range from 0 to
	 * getViewTypeCount() minus 1. The handler also compares its is_share flag (0 for the post
	 * author, 1 for the reshared author) with TYPE_OWN and TYPE_SHARE.
	 */
	public static final int TYPE_OWN = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_NYQ = 2;
	
	@Override
	public int getItemViewType(int position) {
		// Source type "01" maps to TYPE_SHARE and "03" to TYPE_NYQ. Every other value, including
		// null, falls back to TYPE_OWN.
		return ("01".equals(list.get(position).getShareSourceType())) ? TYPE_SHARE : 
			("03".equals(list.get(position).getShareSourceType())) ? TYPE_NYQ : TYPE_OWN;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants, so that ListView keeps one recycle pool per
		// type and only ever returns a convertView of the same type as the row.
		return 3;
	}
	
	/**构造方法*/
	public OtherHYQAdapter(Context context, List<NewHYQModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position,  View convertView, final ViewGroup parent) {
		// The type is worked out once and used for inflating, for choosing the holder class and
		// for binding. Since ListView recycles within a type, the holder cast in the else branch
		// matches the layout.
		int type = getItemViewType(position);
		// Only the holder that matches type is set in a given call; the other two stay null.
		ViewHolder viewHolder = null;  //本人 自己原创
		ViewHolderShare shareViewHolder = null;    //自己分享   他人的原创
		ViewHolderNYQ nyqViewHolder = null;
		if (null == convertView) {
			if (type == TYPE_OWN) {
				// Inflated without a parent, so the item layout's root layout params are not
				// applied from the list.
				convertView = View.inflate(context, R.layout.item_other_hyq_own, null);
				viewHolder = new ViewHolder();
				viewHolder.dividerView = getViewByID(convertView, R.id.view_ihyq_divider);
				viewHolder.imageView = getViewByID(convertView, R.id.img_icai);
				viewHolder.nameJobTextView = getViewByID(convertView, R.id.tv_icai_name);
				viewHolder.addressTimeTextView = getViewByID(convertView, R.id.tv_icai_address);
				viewHolder.stateImageView = getViewByID(convertView, R.id.img_icai_state);
				viewHolder.agreeCountTextView = getViewByID(convertView, R.id.tv_ihycs_agree);
				viewHolder.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				viewHolder.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
				viewHolder.contentTextView = getViewByID(convertView, R.id.tv_ihycs_content);
				viewHolder.gridView = getViewByID(convertView, R.id.gv_iccgv);
				viewHolder.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
				viewHolder.allArticleTextView = getViewByID(convertView, R.id.tv_ihyq_all_article);
				viewHolder.collectImageView = getViewByID(convertView, R.id.img_ihycs_collect);
				convertView.setTag(viewHolder);
			}else if(type == TYPE_SHARE){
				convertView = View.inflate(context, R.layout.item_other_hyq_other, null);
				shareViewHolder = new ViewHolderShare();
				shareViewHolder.dividerView = getViewByID(convertView, R.id.view_iyyqs_divider);
				shareViewHolder.imageView = getViewByID(convertView, R.id.img_icai);
				shareViewHolder.nameJobTextView = getViewByID(convertView, R.id.tv_icai_name);
				shareViewHolder.addressTimeTextView = getViewByID(convertView, R.id.tv_icai_address);
				shareViewHolder.stateImageView = getViewByID(convertView, R.id.img_icai_state);
				shareViewHolder.shareInfoLayout = getViewByID(convertView, R.id.ll_sihyc_share);
				shareViewHolder.allArticleTextView = getViewByID(convertView, R.id.tv_ihyqs_all_article);
				shareViewHolder.collectImageView = getViewByID(convertView, R.id.img_ihycs_collect);
				shareViewHolder.agreeCountTextView  = getViewByID(convertView, R.id.tv_ihycs_agree);
				shareViewHolder.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				shareViewHolder.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
				shareViewHolder.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
				shareViewHolder.contentTextView = getViewByID(convertView, R.id.tv_ihycs_content);
				shareViewHolder.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				shareViewHolder.agreeCountTextView  = getViewByID(convertView, R.id.tv_ihycs_agree);
				shareViewHolder.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
				shareViewHolder.sNameJobTextView = getViewByID(convertView, R.id.tv_sihyc_name);
				shareViewHolder.sStateImageView = getViewByID(convertView, R.id.img_sihyc_state);
				shareViewHolder.sContentTextView = getViewByID(convertView, R.id.tv_sihyc_content);
				// In this layout the grid with this id shows the reshared post's images, not the
				// resharing post's.
				shareViewHolder.sGridView = getViewByID(convertView, R.id.gv_iccgv);
				convertView.setTag(shareViewHolder);
			}else if (type == TYPE_NYQ) {
				convertView = View.inflate(context, R.layout.item_hang_ye_circle_fourth, null);
				nyqViewHolder = new ViewHolderNYQ();
				nyqViewHolder.dividerView = getViewByID(convertView, R.id.view_ihyq_fourth);
				nyqViewHolder.imageView = getViewByID(convertView, R.id.img_icai);
				nyqViewHolder.nameJobTextView = getViewByID(convertView, R.id.tv_icai_name);
				nyqViewHolder.addressTimeTextView = getViewByID(convertView, R.id.tv_icai_address);
				nyqViewHolder.stateImageView = getViewByID(convertView, R.id.img_icai_state);
				nyqViewHolder.agreeCountTextView = getViewByID(convertView, R.id.tv_ihycs_agree);
				nyqViewHolder.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				nyqViewHolder.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
				nyqViewHolder.contentTextView = getViewByID(convertView, R.id.tv_ihycs_content);
				nyqViewHolder.agreeNameTextView = getViewByID(convertView, R.id.tv_iccl_agree_name);
				nyqViewHolder.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
				nyqViewHolder.commentListView = getViewByID(convertView, R.id.lv_icci_comment);
				nyqViewHolder.visitCountTextView = getViewByID(convertView, R.id.tv_iccl_visit_count);
				nyqViewHolder.collectImageView = getViewByID(convertView, R.id.img_ihycs_collect);
				nyqViewHolder.nyqInfoLayout = getViewByID(convertView, R.id.rl_ihyqf_nyq_info);
				nyqViewHolder.shopImageView = getViewByID(convertView, R.id.img_ihyqf_shop);
				nyqViewHolder.shopNameTextView = getViewByID(convertView, R.id.tv_ihyqf_shop_name);
				nyqViewHolder.shopIntroduceTextView = getViewByID(convertView, R.id.tv_ihyqf_shop_introduce);
				nyqViewHolder.shopTypeTextView = getViewByID(convertView, R.id.tv_ihyqf_shop_type_logo);
				convertView.setTag(nyqViewHolder);
			}
		}else{
			if (type == TYPE_OWN) {
				viewHolder = (ViewHolder) convertView.getTag();
			}else if(type == TYPE_SHARE){
				shareViewHolder = (ViewHolderShare) convertView.getTag();
			}else{
				nyqViewHolder = (ViewHolderNYQ) convertView.getTag();
			}
		}
		if (type == TYPE_OWN) {
			// Own-type rows never offer follow or delete. INVISIBLE keeps the delete icon's space
			// in the layout, while GONE removes the state icon's space.
			viewHolder.stateImageView.setVisibility(View.GONE);
			viewHolder.delImageView.setVisibility(View.INVISIBLE);
			// 分割线
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.GONE);
			}else{
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			NewHYQModel model = list.get(position);
			// 头像
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(R.drawable.default_image, list.get(position).getMinHeadImage(), viewHolder.imageView);
			// 地址和发布时间
			String address_time_str = String.format(context.getString(R.string.address_time_format), model.getPublishAddress(),model.getPublishTime());
			viewHolder.addressTimeTextView.setText(address_time_str);
			// 姓名、职位和公司
			viewHolder.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, model.getRealName(), model.getCompany(),model.getPost()));
			//评论,赞, 分享
			viewHolder.commentCountTextView.setText(model.getCommentNum());
			viewHolder.shareCounTextView.setText(model.getTranspondNum());
			viewHolder.agreeCountTextView.setText(model.getAgreeNum());
			// 内容正文
			CommonUtils.replace(context,1, model.getTitle(), viewHolder.contentTextView);
			// LinkMovementMethod makes any link spans in the content clickable. A tap on the
			// content itself goes to ClickListener's tv_ihycs_content case, which opens the post's
			// details.
			viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.contentTextView.setOnClickListener(new ClickListener(position));
			// The "all article" hint appears only for titles of 70 or more characters: a
			// 69-character title hides it, a 70-character one shows it, and a null or empty title
			// hides it.
			if (!TextUtils.isEmpty(model.getTitle()) && model.getTitle().length()>=70) {
				viewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.allArticleTextView.setVisibility(View.GONE);
			}
			//图片列表
			if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
				// 不显示
				viewHolder.gridView.setVisibility(View.GONE);
			}else{
				// Declared final so the anonymous listener can capture it. The adapter and
				// listener are replaced on every bind, so a recycled grid never shows the previous
				// row's images.
				final List<ImagesUrlModel> imageList = model.getImagesUrl();
				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView.setAdapter(new CommonImagesUrlAdapter(context, imageList));
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position_image, long id) {
						// The two lists are filled in step, so index i in both refers to the same
						// image. position_image then picks the starting image: tapping the third
						// thumbnail sends posi 2.
						List<String> bigList = new ArrayList<String>();
						List<String> smallList = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							bigList.add(imageList.get(i).getMaxImageUrl());
							smallList.add(imageList.get(i).getMinImageUrl());
						}
						Intent intent = new Intent(context, ImageBrowerActivity.class);
						// The cast selects the Serializable overload of putExtra; ArrayList
						// implements Serializable.
						intent.putExtra("small", (Serializable)smallList);
						intent.putExtra("big", (Serializable)bigList);
						intent.putExtra("posi", position_image);
						context.startActivity(intent);
					}
				});
			}
			// Only the exact string "1" counts as favourited; null or any other value shows the
			// unchecked icon.
			if ("1".equals(model.getIsFavority())) {
				viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
			}else{
				viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
			}
			Log.i("chh", "收藏  =="+model.getIsFavority());
		}else if(type == TYPE_SHARE){
			shareViewHolder.stateImageView.setVisibility(View.GONE);
			shareViewHolder.delImageView.setVisibility(View.INVISIBLE);
			// 分割线
			if (position == 0) {
				shareViewHolder.dividerView.setVisibility(View.GONE);
			}else{
				shareViewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			NewHYQModel model = list.get(position);
			// 头像
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(R.drawable.default_image, list.get(position).getMinHeadImage(), shareViewHolder.imageView);
			// 地址和发布时间
			String address_time_str = String.format(context.getString(R.string.address_time_format), model.getPublishAddress(),model.getPublishTime());
			shareViewHolder.addressTimeTextView.setText(address_time_str);
			// 姓名、职位和公司
			shareViewHolder.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, model.getRealName(), model.getCompany(),model.getPost()));
			// Tapping the reshare block goes to ClickListener's ll_sihyc_share case, which opens
			// the reshared post using the share source's author and article ids.
			shareViewHolder.shareInfoLayout.setOnClickListener(new ClickListener(position));
			shareViewHolder.contentTextView.setOnClickListener(new ClickListener(position));
			//评论,赞, 分享
			shareViewHolder.commentCountTextView.setText(model.getCommentNum());
			shareViewHolder.shareCounTextView.setText(model.getTranspondNum());
			shareViewHolder.agreeCountTextView.setText(model.getAgreeNum());
			// Unlike own-type rows, the share row sets its title as plain text and does not go
			// through CommonUtils.replace.
			shareViewHolder.contentTextView.setText(model.getTitle());
			
			if (!TextUtils.isEmpty(model.getTitle()) && model.getTitle().length()>=70) {
				shareViewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			}else{
				shareViewHolder.allArticleTextView.setVisibility(View.GONE);
			}
			if ("1".equals(model.getIsFavority())) {
				shareViewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
			}else{
				shareViewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
			}
			// The reshared section is filled only when the post carries a share source.
			ShareSourceModel shareModel = model.getShareSource();
			if (shareModel != null) {
				// Relation types "2" and "4" show the follow icon for the reshared author. A tap
				// reaches img_sihyc_state, which calls addAttention(1). getRelationType must be
				// non-null here or equals throws.
				if (shareModel.getRelationType().equals("2") || shareModel.getRelationType().equals("4")) {
					shareViewHolder.sStateImageView.setVisibility(View.VISIBLE);
					shareViewHolder.sStateImageView.setOnClickListener(new ClickListener(position));
				} else {
					shareViewHolder.sStateImageView.setVisibility(View.GONE);
					// The listener is cleared as well as hidden, so a recycled row cannot keep a
					// listener from an earlier position.
					shareViewHolder.sStateImageView.setOnClickListener(null);
				}

				shareViewHolder.sNameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, shareModel.getRealName(), shareModel.getCompany(),shareModel.getPost()));
				CommonUtils.replace(context,-1 ,shareModel.getTitle(), shareViewHolder.sContentTextView);
				// The grid tap listener is set even when the grid is hidden. It opens the reshared
				// post whichever image was tapped.
				shareViewHolder.sGridView.setOnItemClickListener(new MyOnItemClickLiseter(position));
				if(shareModel.getImagesUrl() == null || shareModel.getImagesUrl().size() == 0){
					shareViewHolder.sGridView.setVisibility(View.GONE);
				}else{
					shareViewHolder.sGridView.setVisibility(View.VISIBLE);
					shareViewHolder.sGridView.setAdapter(new CommonImagesUrlAdapter(context, shareModel.getImagesUrl()));
				}
			}
		}else{
			//设置数据
			setNYQTypeInfo(nyqViewHolder,position);
		}
		return convertView;
	}
	
	/**
	 * Fills a card row: the author header, counts and follow and delete icons from the post, then
	 * the shop card from the share source. Every click target gets a ClickListener bound to
	 * position.
	 */
	private void setNYQTypeInfo(ViewHolderNYQ viewHolder,int position){
		if (position == 0) {
			viewHolder.dividerView.setVisibility(View.GONE);
		}else{
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		NewHYQModel model = list.get(position);
		// 头像
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
		loadImage(R.drawable.default_image, list.get(position).getMinHeadImage(), viewHolder.imageView);
		// 地址和发布时间
		String address_time_str = String.format(context.getString(R.string.address_time_format), model.getPublishAddress(),model.getPublishTime());
		viewHolder.addressTimeTextView.setText(address_time_str);
		// 备注名、职位和公司
		viewHolder.nameJobTextView.setText(CommonUtils.setHYQRemarkNameJobCompany(model.getRemarkName(),context, model.getRealName(), model.getCompany(),model.getPost()));
		//评论,赞, 分享
		viewHolder.commentCountTextView.setText(model.getCommentNum());
		viewHolder.shareCounTextView.setText(model.getTranspondNum());
		CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView,model.getIsAgree());
		viewHolder.agreeCountTextView.setText(model.getAgreeNum());
		viewHolder.imageView.setOnClickListener(new ClickListener(position));
		viewHolder.nameJobTextView.setOnClickListener(new ClickListener(position));
		
		viewHolder.contentTextView.setText(model.getTitle());
		// Only a non-empty relation type changes the follow icon. "2" and "4" show it, and a tap
		// reaches img_icai_state, which calls addAttention(0) to follow the post author.
		if (!TextUtils.isEmpty(model.getRelationType())) {
			if (model.getRelationType().equals("2") || model.getRelationType().equals("4")) {
				viewHolder.stateImageView.setVisibility(View.VISIBLE);
				viewHolder.stateImageView.setOnClickListener(new ClickListener(position));
			} else {
				viewHolder.stateImageView.setVisibility(View.GONE);
				viewHolder.stateImageView.setOnClickListener(null);
			}
		}
		//点赞人与名字
		if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
			viewHolder.agreeNameTextView.setVisibility(View.GONE);
		}else{
			viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
			CommonUtils.setAgreeListClick(context,model.getAgreeList(), viewHolder.agreeNameTextView,8);
		}
		// The delete icon is shown only when the post author's uid equals the stored user_id.
		// getAuthorUid must be non-null or equals throws.
		if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
			viewHolder.delImageView.setVisibility(View.VISIBLE);
			viewHolder.delImageView.setOnClickListener(new ClickListener(position));
		}else{
			viewHolder.delImageView.setVisibility(View.GONE);
			viewHolder.delImageView.setOnClickListener(null);
		}
		viewHolder.shareCounTextView.setOnClickListener(new ClickListener(position));
		viewHolder.commentListView.setVisibility(View.GONE);
		viewHolder.visitCountTextView.setVisibility(View.GONE);
		viewHolder.agreeNameTextView.setVisibility(View.GONE);
		// Card rows read the share source without a null check, so these posts are expected to
		// always carry one.
		ShareSourceModel shareSourceModel = model.getShareSource();
		viewHolder.shopNameTextView.setText(shareSourceModel.getOrgName());
		viewHolder.shopIntroduceTextView.setText(shareSourceModel.getDescription());
		// The type drawable goes in the right-hand slot; setCompoundDrawablesWithIntrinsicBounds
		// takes left, top, right and bottom resource ids, with 0 meaning no drawable.
		int logo = CommonUtils.getShowTypeId(context, shareSourceModel.getSubjectType());
		viewHolder.shopTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, logo, 0);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, shareSourceModel.getMinFirstImageUrl(), viewHolder.shopImageView);
		if ("1".equals(list.get(position).getIsFavority())) {
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect_check);
		}else{
			viewHolder.collectImageView.setImageResource(R.drawable.new_hyq_collect);
		}
		viewHolder.collectImageView.setOnClickListener(new ClickListener(position));
		// Tapping the card reaches the rl_ihyqf_nyq_info case, which chooses between the detail
		// screen and the link viewer.
		viewHolder.nyqInfoLayout.setOnClickListener(new ClickListener(position));
	}
	
	   /**
	    * One listener class serves several views and switches on the id of the clicked view, with
	    * posi fixed at bind time. Each instance builds its own Handler when it is constructed, and
	    * that happens on the thread running getView.
	    */
	   private class ClickListener implements View.OnClickListener {
	    	
	    	/**
	    	 * The value set in msg.what when a follow request finishes, and checked by the
	    	 * handler.
	    	 */
	    	private static final int ADD_ATTENTION = 1;
	    	int posi;
	        public ClickListener(int posi) {
	        	this.posi = posi;
	        }

	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.tv_ihycs_content:
	            	Intent intent = new Intent(context, NewHYQDetailsActivity.class);
					intent.putExtra("author_uid", list.get(posi).getAuthorUid());
					intent.putExtra("article_id", list.get(posi).getArticleId());
					context.startActivity(intent);
				break;
			case R.id.ll_sihyc_share:
				ShareSourceModel shareModel = list.get(posi).getShareSource();
				Intent intent2 = new Intent(context, NewHYQDetailsActivity.class);
				intent2.putExtra("author_uid", shareModel.getAuthorUid());
				intent2.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(intent2);
				break;
			case R.id.img_sihyc_state:
				addAttention(1);
				break;
			case R.id.img_icai_state:
				addAttention(0);
				break;
			case R.id.rl_ihyqf_nyq_info:
				// 内衣圈类型：没有链接的打开详情，有链接的打开链接
				ShareSourceModel nyqModel = list.get(posi).getShareSource();
				// A null or empty link URL opens NYQDetailsActivity; otherwise
				// NewNYQUrlLookActivity opens. Both receive the card's organisation name as title
				// and its article id.
				Intent intentNyq = new Intent(context, TextUtils.isEmpty(nyqModel.getLinkUrl())
						? NYQDetailsActivity.class : NewNYQUrlLookActivity.class);
				intentNyq.putExtra("title", nyqModel.getOrgName());
				intentNyq.putExtra("articleId", nyqModel.getArticleId());
				context.startActivity(intentNyq);
				break;
			default:
				break;
			}
		}	
	        
			/**
			 * Follows the post author when is_share is 0, or the reshared author when it is 1. It
			 * reads the current user id and both models on the calling thread and shows a progress
			 * dialog. It then runs the network call on a new thread, because only the handler
			 * touches views and the dialog.
			 */
			private void addAttention(final int is_share) {
				final String uid = UserInfoUtils.getUserInfo(context, "user_id");
				final NewHYQModel hangYeCircleListModel = list.get(posi);
				final ShareSourceModel shareModel = list.get(posi).getShareSource();
				final String attentionUid =  is_share == 0 ? hangYeCircleListModel.getAuthorUid() : shareModel.getAuthorUid();
				TipUtils.showProgressDialog(context, R.string.adding_attention);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = ContactsDataManager.attentionAndQuit(uid,attentionUid, "1");
						// The parsed response code is sent as msg.arg1. The handler shows the
						// pass_attention, no_login, no_exist or net_error toast for 100, 204, 210
						// and -1; any other code only closes the dialog.
						int code = JsonParse.getResponceCode(result);
						Log.i("chh", "result ==="+result);
						Message msg = handler.obtainMessage();
						msg.what = ADD_ATTENTION;
						msg.arg1 = code;
						msg.arg2 = is_share;
						// obj is chosen to match arg2, so the handler casts a NewHYQModel when
						// arg2 is 0 and a ShareSourceModel when it is 1.
						msg.obj = (is_share == 0) ? hangYeCircleListModel : shareModel;
						// sendMessage hands the result to the handler's thread, where UI calls are
						// allowed.
						handler.sendMessage(msg);
					}
				}).start();
			}
	        
		    @SuppressLint("HandlerLeak")
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// The dialog is dismissed before any branching, so it closes whatever code or
					// message arrives.
					TipUtils.dismissProgressDialog();
					switch (msg.what) {
					case ADD_ATTENTION:
						switch (msg.arg1) {
						case 100:
							TipUtils.showToast(context, R.string.pass_attention);
							// arg2 carries is_share, so TYPE_OWN (0) means the post author was
							// followed and TYPE_SHARE (1) means the reshared author was.
							if(msg.arg2 == TYPE_OWN){
								NewHYQModel model = (NewHYQModel) msg.obj;
								// On success "2" becomes "3" and "4" becomes "1", and other values
								// stay unchanged. Because only "2" and "4" show the follow icon,
								// the next bind hides it: a reshared author at "4" becomes "1" and
								// the icon disappears.
								if(model.getRelationType().equals("2")){
									model.setRelationType("3");
								}else if(model.getRelationType().equals("4")){
									model.setRelationType("1");
								}
							}else if(msg.arg2 == TYPE_SHARE){
								ShareSourceModel shareModel = (ShareSourceModel) msg.obj;
								if (shareModel.getRelationType().equals("2")) {
									shareModel.setRelationType("3");
									// The share model is the same object taken from
									// list.get(posi), so this set stores the changed object back
									// on the row's post.
									list.get(posi).setShareSource(shareModel);
								} else if (shareModel.getRelationType().equals("4")) {
									shareModel.setRelationType("1");
									list.get(posi).setShareSource(shareModel);
								}
							}
							// Rebinds the visible rows so the follow icons reflect the new
							// relation type.
							notifyDataSetChanged();
							break;
						case 204: 
							TipUtils.showToast(context, R.string.no_login);
							break;
						case 210:
							TipUtils.showToast(context, R.string.no_exist);
							break;
						case -1: 
							TipUtils.showToast(context, R.string.net_error); 
							break;
						}
						break;
					}
				}
			};
	        
	    }

	   /**
	    * Ignores which image was tapped and opens the reshared post of the row fixed at
	    * construction, using the share source's author and article ids.
	    */
	   private class MyOnItemClickLiseter implements AdapterView.OnItemClickListener{
			private int posi;
			public MyOnItemClickLiseter(int posi) {
				this.posi = posi;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ShareSourceModel shareModel = list.get(posi).getShareSource();
				Intent intent2 = new Intent(context, NewHYQDetailsActivity.class);
				intent2.putExtra("author_uid",shareModel.getAuthorUid());
				intent2.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(intent2);
			}
		}
	
	/**
	 * Holds the views of a share row so that recycled rows skip repeated lookups. Fields with the
	 * s prefix belong to the reshared post block.
	 */
	private class ViewHolderShare {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		LinearLayout shareInfoLayout;
		ImageView stateImageView;
		EditText contentTextView;
		AtMostGridView sGridView;
		ImageView sStateImageView;
		TextView sNameJobTextView;
		TextView sContentTextView;
		TextView agreeCountTextView;
		TextView shareCounTextView;
		TextView commentCountTextView;
		TextView allArticleTextView;
		ImageView collectImageView;
		ImageView delImageView;
	}
	
	/**
	 * Holds the views of an own-type row, which is cached on the row with setTag.
	 */
	private class ViewHolder {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		EditText contentTextView;
		AtMostGridView gridView;
		TextView commentCountTextView;
		TextView shareCounTextView;
		TextView agreeCountTextView;
		TextView allArticleTextView;
		ImageView collectImageView;
		ImageView delImageView;
	}
	
	/**
	 * Holds the views of a card row. The shop fields display the share source's organisation name,
	 * description, type drawable and first image.
	 */
	private class ViewHolderNYQ {
		View dividerView;
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		EditText contentTextView;
		TextView agreeNameTextView;
		TextView commentCountTextView;
		TextView shareCounTextView;
		TextView agreeCountTextView;
		AtMostListView commentListView;
		ImageView collectImageView;
		ImageView delImageView;
		TextView visitCountTextView;
		RelativeLayout nyqInfoLayout;
		ImageView shopImageView;
		TextView shopNameTextView;
		TextView shopIntroduceTextView;
		TextView shopTypeTextView;
	}
}
