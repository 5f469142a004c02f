/*
 * Binds two kinds of industry-circle posts into one list: a post of the user's own, where
 * shareSource is "{}", and a post that shares another article, with the shared article's data
 * parsed from shareSource. getView picks the layout and holder by view type, then wires a fresh
 * ClickListener, keyed by list position, onto each clickable view. Agree, disagree, delete and
 * follow requests run on a background thread. The response code comes back through a Handler that
 * updates the shared list and calls notifyDataSetChanged. Comment deletion follows the same
 * thread-and-Handler path through MyOnItemLongClickListener, keyed by post position and comment
 * index.
 */
package com.albetia.yixin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.yixin.ImageBrowerActivity;
import com.albetia.yixin.OtherUserInfoActivity;
import com.albetia.yixin.YiXinDetailsActivity;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.fragment.HangYeCircleFragment;
import com.albetia.yixin.fragment.MyHangYeCircleFragment;
import com.albetia.yixin.imp.OnOptionDialogClickListener;
import com.albetia.yixin.model.AgreeModel;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.HangYeCircleListModel;
import com.albetia.yixin.model.ImagesUrlModel;
import com.albetia.yixin.model.ShareSourceModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.DialogUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHModelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业圈列表adapter,我的行业圈列表adapter
 */
public class HangYeCircleListAdapter extends SimpleBaseAdapter<HangYeCircleListModel> {
	/**
	 * Chooses which fragment class the comment and share taps cast to, picks 8 or 6 as the
	 * argument passed to CommonUtils, and is handed on as the type to the agree, disagree and
	 * delete requests.
	 */
	private int from_type;
	/**
	 * Stays null when the Activity constructor is used, so the comment and share taps, which cast
	 * this field, need the Fragment constructor.
	 */
	private Fragment fragment;
	/**
	 * TYPE_HYQ and TYPE_MHYQ are values for from_type. TYPE_OWN and TYPE_SHARE are view-type
	 * values returned by getItemViewType. TYPE_HYQ and TYPE_SHARE share the value 1 but are
	 * compared against different things.
	 */
	public static final int TYPE_HYQ = 1;//行业圈
	public static final int TYPE_MHYQ = 3;//我的行业圈
	public static final int TYPE_OWN = 0;
	public static final int TYPE_SHARE = 1;

	/**
	 * Keeps the fragment so that taps on comment and share can call showPopupWindow and
	 * showSharePopupWindow on it.
	 */
	public HangYeCircleListAdapter(Context context, List<HangYeCircleListModel> list, Fragment fragment, int from_type) {
		super(context, list);
		this.fragment = fragment;
		this.from_type = from_type;
	}

	/**
	 * The activity argument is not stored, and fragment keeps its default null.
	 */
	public HangYeCircleListAdapter(Context context, List<HangYeCircleListModel> list, Activity activity, int from_type) {
		super(context, list);
		this.from_type = from_type;
	}

	@Override
	public int getItemViewType(int position) {
		// A post whose shareSource is exactly "{}" is its own post, type 0. Any other string,
		// including an empty one, makes it a shared post, type 1. A null shareSource would throw
		// here.
		return list.get(position).getShareSource().equals("{}") ? TYPE_OWN : TYPE_SHARE;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns. Those are 0 and 1, so the framework
		// keeps two separate recycle pools and never hands one layout's view to the other type.
		return 2;
	}

	/**
	 * 点击事件类
	 */
	private class ClickListener implements OnClickListener {
		/**
		 * Values for Message.what, telling handleMessage which request a background thread has
		 * finished.
		 */
		private static final int CIRCLE_AGREE = 0;
		private static final int CIRCLE_DISAGREE = 1;
		private static final int DELETE_ARTICLE = 2;
		private static final int PUBLISH_COMMENT = 3;
		private static final int ADD_ATTENTION = 4;
		private PopupWindow popupWindow;
		/**
		 * Index into list of the post this listener was bound to in getView. It stays valid only
		 * until the list changes and the list is rebound.
		 */
		int posi;
		/**
		 * Each flag is set when its request starts and cleared when its result message arrives, so
		 * repeat taps on this listener send no second request while one is pending.
		 */
		private boolean flagIsAgree = false;
		private boolean flagIsDisAgree = false;

		public ClickListener(int posi) {
			this.posi = posi;
		}

		/**
		 * The shared-source model is parsed on every tap, even for own posts, because the branches
		 * for the shared article read it.
		 */
		@Override
		public void onClick(View v) {
			ShareSourceModel shareModel = WJHModelUtils.getModel(ShareSourceModel.class,
					list.get(posi).getShareSource(), true);
			switch (v.getId()) {
			// Tapping the avatar or the name opens the author's profile, passing the author uid
			// and the current relation type.
			case R.id.img_icai:
			case R.id.tv_icai_name:
				Intent intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", list.get(posi).getAuthorUid());
				intent.putExtra("type", list.get(posi).getRelationType());
				context.startActivity(intent);
				break;
			// 0 selects the post's author. The shared-source branch below passes 1 for the shared
			// article's author.
			case R.id.img_icai_state:
				addAttention(0);
				break;
			// Tapping the body text opens the full article, identified by the author uid and the
			// article id.
			case R.id.tv_ihycs_content:
				intent = new Intent(context, YiXinDetailsActivity.class);
				intent.putExtra("author_uid", list.get(posi).getAuthorUid());
				intent.putExtra("article_id", list.get(posi).getArticleId());
				context.startActivity(intent);
				break;
			// Deletion runs only after the user confirms in the option dialog. Cancelling just
			// dismisses it.
			case R.id.tv_ihycs_delete:
				DialogUtils.showOptionDialog(context, context.getString(R.string.sure_del_article),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
								deleteArticle(from_type);
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
							}
						}, true);
				break;
			case R.id.tv_ihycs_agree:
				// An isAgree of "0" sends an agree request and "1" sends a disagree request. Any
				// other value, or a request already pending, does nothing.
				if (list.get(posi).getIsAgree().equals("0") && !flagIsAgree) {
					circleAgree(from_type);
				} else if (list.get(posi).getIsAgree().equals("1") && !flagIsDisAgree) {
					circleDisgree(from_type);
				}
				break;
			case R.id.tv_ihycs_comment:
				// Opens the comment popup on the owning fragment with an empty CommentModel. Any
				// from_type other than the two listed does nothing.
				switch (from_type) {
				case TYPE_HYQ:
					((HangYeCircleFragment) fragment).showPopupWindow(posi, new CommentModel());
					break;
				case TYPE_MHYQ:
					((MyHangYeCircleFragment) fragment).showPopupWindow(posi, new CommentModel());
					break;
				default:
					break;
				}

				break;
			case R.id.tv_ihycs_share:
				// Any from_type other than TYPE_HYQ casts the fragment to MyHangYeCircleFragment.
				if (from_type == TYPE_HYQ)
					((HangYeCircleFragment) fragment).showSharePopupWindow(posi);
				else
					((MyHangYeCircleFragment) fragment).showSharePopupWindow(posi);
				break;
			// Tapping the shared block opens the shared article, not the sharing post.
			case R.id.ll_sihyc_share:
				intent = new Intent(context, YiXinDetailsActivity.class);
				intent.putExtra("author_uid", shareModel.getAuthorUid());
				intent.putExtra("article_id", shareModel.getArticleId());
				context.startActivity(intent);
				break;
			case R.id.tv_sihyc_name:
				intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("id", shareModel.getAuthorUid());
				intent.putExtra("type", shareModel.getRelationType());
				context.startActivity(intent);
				break;
			case R.id.img_sihyc_state:
				addAttention(1);
				break;
			default:
				break;
			}
		}

		/**
		 * 添加关注
		 * 
		 * @param is_share 0 关注作者，1 关注被分享文章的作者
		 */
		private void addAttention(int is_share) {
			// Resolves the uid to follow on the UI thread. The thread then sends a follow request
			// ("1") and posts the code, the is_share value and the model to update. handleMessage
			// uses that model to change the relation type.
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			HangYeCircleListModel hangYeCircleListModel = list.get(posi);
			final ShareSourceModel shareModel = WJHModelUtils.getModel(ShareSourceModel.class, list.get(posi)
					.getShareSource(), true);
			// Selects the post author when is_share is 0 and the shared article's author
			// otherwise.
			String s = is_share == 0 ? hangYeCircleListModel.getAuthorUid() : shareModel.getAuthorUid();
			TipUtils.showProgressDialog(context, R.string.adding_attention);
			final String attentionUid = s;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ContactsDataManager.attentionAndQuit(uid, attentionUid, "1");
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ATTENTION;
					msg.arg1 = code;
					msg.arg2 = is_share;
					// The object that the success branch will change: the list model for 0, or the
					// freshly parsed share model for 1.
					msg.obj = is_share == 0 ? hangYeCircleListModel : shareModel;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * 同意
		 */
		private void circleAgree(final int type) {
			// Reads the ids before starting the thread, so the request targets the post that was
			// at posi at tap time.
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsAgree) {
				flagIsAgree = true;
				TipUtils.showProgressDialog(context, R.string.agreeing);
				new Thread(new Runnable() {
					public void run() {
						String result;
						// A type of 0 goes to the yiYou request. Any other value, including both
						// from_type constants, goes to the hangYe request.
						if (type == 0) {
							result = DataManager.yiYouCircleAgree(uid, authorUid, articleId);
						} else {
							result = DataManager.hangYeCircleAgree(uid, authorUid, articleId);
						}

						// Only the response code is passed back. The list is updated on the UI
						// thread in handleMessage.
						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = CIRCLE_AGREE;
						handler.sendMessage(msg);
					};
				}).start();
			}
		}

		/**
		 * 不同意
		 */
		private void circleDisgree(final int type) {
			// Mirrors circleAgree, with flagIsDisAgree as the guard and the disagree requests.
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String articleId = list.get(posi).getArticleId();
			final String authorUid = list.get(posi).getAuthorUid();
			if (!flagIsDisAgree) {
				flagIsDisAgree = true;
				TipUtils.showProgressDialog(context, R.string.disagreeing);
				new Thread(new Runnable() {
					public void run() {
						String result;
						if (type == 0) {
							result = DataManager.yiYouCircleDisagress(uid, authorUid, articleId);
						} else {
							result = DataManager.hangYeCircleDisagress(uid, authorUid, articleId);
						}

						int code = JsonParse.getResponceCode(result);
						Message msg = handler.obtainMessage();
						msg.arg1 = code;
						msg.what = CIRCLE_DISAGREE;
						handler.sendMessage(msg);
					};
				}).start();
			}
		}

		/**
		 * 删除文章
		 */
		private void deleteArticle(final int type) {
			// Only the author may delete. For anyone else a toast is shown and no request or
			// progress dialog starts.
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String authorUid = list.get(posi).getAuthorUid();
			if (!uid.equals(authorUid)) {
				TipUtils.showToast(context, R.string.can_delete_own);
				return;
			}
			final String articleId = list.get(posi).getArticleId();
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {
				public void run() {
					String result;
					// As with agreeing, 0 selects the yiYou delete and any other type the hangYe
					// delete.
					if (type == 0) {
						result = DataManager.deleteYiYouCircleArticle(uid, articleId);
					} else {
						result = DataManager.deleteHangYeCircleArticle(uid, articleId);
					}

					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = DELETE_ARTICLE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				};
			}).start();
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every result closes the progress dialog opened by the request that sent it.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case CIRCLE_AGREE:
					// Cleared before the code is checked, so another tap can retry after a success
					// or a failure.
					flagIsAgree = false;
					switch (msg.arg1) {
					// 100 is the success code. The list model is updated locally rather than
					// reloaded.
					case 100:
						ArrayList<AgreeModel> agreeList = list.get(posi).getAgreeList();
						String uid = UserInfoUtils.getUserInfo(context, "user_id");
						String realName = UserInfoUtils.getUserInfo(context, "real_name");
						// Inserts the current user at the front of the agree names so they appear
						// first.
						agreeList.add(0, new AgreeModel(uid, realName));
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("1");
						// 点赞数量
						String agree_num = list.get(posi).getAgreeNum();
						// The count is a numeric string: "5" becomes "6". An empty count is left
						// as it is, and a non-numeric one would throw NumberFormatException.
						if (!TextUtils.isEmpty(agree_num)) {
							list.get(posi).setAgreeNum(Integer.parseInt(agree_num) + 1 + "");
						}
						notifyDataSetChanged();
						break;
					// -1 is the network-error code. Any other code shows the agree_fa message.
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
						// Removes at most one entry, the first whose agree uid matches the current
						// user, then marks the post as not agreed.
						ArrayList<AgreeModel> agreeList = list.get(posi).getAgreeList();
						String uid = UserInfoUtils.getUserInfo(context, "user_id");
						int p = -1;
						// If the current user is not found in the list, nothing is removed.
						for (int i = 0; i < agreeList.size(); i++) {
							if (uid.equals(agreeList.get(i).getAgreeUid())) {
								p = i;
								break;
							}
						}
						if (p >= 0) {
							agreeList.remove(p);
						}
						list.get(posi).setAgreeList(agreeList);
						list.get(posi).setIsAgree("0");
						// 点赞数量
						String agree_num = list.get(posi).getAgreeNum();
						if (!TextUtils.isEmpty(agree_num)) {
							// Counts down the same way: "6" becomes "5".
							list.get(posi).setAgreeNum(Integer.parseInt(agree_num) - 1 + "");
						}
						notifyDataSetChanged();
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
						// Removes by index, so the row at posi must still be the deleted post. The
						// refresh then rebinds the later rows with their shifted positions.
						list.remove(posi);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				case PUBLISH_COMMENT:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.comment_su);
						// 取消popupWindow
						popupWindow.dismiss();
						// On success, msg.obj is appended to this post's comment list as a
						// CommentModel.
						CommentModel model = (CommentModel) msg.obj;
						list.get(posi).getCommentList().add(model);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.comment_fa);
						break;
					}
					break;
				case ADD_ATTENTION:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.pass_attention);
						// arg2 says which model msg.obj holds. For the post author, the model
						// object itself is changed: "2" becomes "3", "4" becomes "1", and other
						// values are left alone.
						if (msg.arg2 == 0) {
							HangYeCircleListModel model = (HangYeCircleListModel) msg.obj;
							if (model.getRelationType().equals("2")) {
								model.setRelationType("3");
							} else if (model.getRelationType().equals("4")) {
								model.setRelationType("1");
							}
						} else if (msg.arg2 == 1) {
							// The shared model was parsed from a string, so changing it would not
							// persist. Instead the raw shareSource is rewritten. This assumes it
							// stores relationType Base64-encoded with NO_PADDING. If that exact
							// text is absent, String.replace returns it unchanged.
							ShareSourceModel shareModel = (ShareSourceModel) msg.obj;
							String shareSource = list.get(posi).getShareSource();
							if (shareModel.getRelationType().equals("2")) {
								// Swaps "2" for "3" here and "4" for "1" below, the same mapping
								// as for a post author.
								String share_str = shareSource.replace("\"relationType\":\""
										+ Base64Utils.encode(shareModel.getRelationType(), Base64.NO_PADDING) + "\"",
										"\"relationType\":\"" + Base64Utils.encode("3", Base64.NO_PADDING) + "\"");
								Log.i("wu", "shareSource is ==" + share_str);
								list.get(posi).setShareSource(share_str);
							} else if (shareModel.getRelationType().equals("4")) {
								String share_str = shareSource.replace("\"relationType\":\""
										+ Base64Utils.encode(shareModel.getRelationType(), Base64.NO_PADDING) + "\"",
										"\"relationType\":\"" + Base64Utils.encode("1", Base64.NO_PADDING) + "\"");
								Log.i("wu", "shareSource is ==" + share_str);
								list.get(posi).setShareSource(share_str);
							}
						}
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					// 204 shows no_login and 210 shows no_exist. Any other failure code is ignored
					// without a toast.
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					case 210:
						TipUtils.showToast(context, R.string.no_exist);
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * posi is the post's index in this adapter. The position passed to onItemLongClick is the
	 * comment's index inside that post's comment list.
	 */
	private class MyOnItemLongClickListener implements OnItemLongClickListener {
		private int posi;
		private static final int REMOVE_COMMENT = 0;

		public MyOnItemLongClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Only the comment's own author may delete it. Everyone else gets a toast, and the
			// long press is still consumed by returning true.
			if (!UserInfoUtils.getUserInfo(context, "user_id").equals(
					list.get(posi).getCommentList().get(position).getCommentUid())) {
				TipUtils.showToast(context, R.string.del_self);
				return true;
			}
			DialogUtils.showOptionDialog(context, context.getString(R.string.del_comment),
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							// The comment count is lowered and the list refreshed as soon as the
							// user confirms, before the server replies. The comment itself leaves
							// the list only on a success code.
							int commentNum = Integer.parseInt(list.get(posi).getCommentNum());
							list.get(posi).setCommentNum(commentNum - 1 + "");
							removeComment(position);
							notifyDataSetChanged();
							paramDialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							paramDialog.dismiss();
						}
					}, true);
			return true;
		}

		/**
		 * 删除评论
		 */
		private void removeComment(final int comment_posi) {
			final String uid = UserInfoUtils.getUserInfo(context, "user_id");
			final String commentId = list.get(posi).getCommentList().get(comment_posi).getCommentId();
			final String authorUid = list.get(posi).getAuthorUid();
			final String articleId = list.get(posi).getArticleId();
			TipUtils.showProgressDialog(context, R.string.deleting);
			new Thread(new Runnable() {
				public void run() {
					String result = DataManager.removeHYQComment(uid, commentId, authorUid, articleId);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = REMOVE_COMMENT;
					msg.arg1 = code;
					msg.arg2 = comment_posi;
					handler.sendMessage(msg);
				};
			}).start();
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case REMOVE_COMMENT:
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.del_su);
						// Removes by index, so the comment list must be unchanged since the long
						// press; otherwise a different comment would be dropped.
						list.get(posi).getCommentList().remove(msg.arg2);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 204:
						TipUtils.showToast(context, R.string.no_login);
						break;
					default:
						TipUtils.showToast(context, R.string.del_fa);
						break;
					}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Attached to the shared article's image grid. Any cell opens the shared article's detail
	 * page, and the tapped position is not used.
	 */
	private class MyOnItemClickLiseter implements OnItemClickListener {
		private int posi;

		public MyOnItemClickLiseter(int posi) {
			this.posi = posi;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShareSourceModel shareModel = WJHModelUtils.getModel(ShareSourceModel.class,
					list.get(posi).getShareSource(), true);
			Intent intent = new Intent(context, YiXinDetailsActivity.class);
			intent.putExtra("author_uid", shareModel.getAuthorUid());
			intent.putExtra("article_id", shareModel.getArticleId());
			context.startActivity(intent);
		}

	}

	/**
	 * Caches the views of the own-post layout, stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;
		TextView agreeCountTextView;
		TextView commentCountTextView;
		TextView shareCounTextView;
		EditText contentTextView;
		AtMostGridView gridView;
		TextView shareNameTextView;
		TextView agreeNameTextView;
		ImageView delImageView;
		AtMostListView commentListView;
		View dividerView;
		TextView allArticleTextView;
	}

	/**
	 * Caches the views of the shared-post layout. The fields prefixed with s belong to the
	 * embedded shared article.
	 */
	private class ViewHolderShare {
		ImageView imageView;
		TextView nameJobTextView;
		TextView addressTimeTextView;
		ImageView stateImageView;

		LinearLayout shareInfoLayout;
		TextView sNameJobTextView;
		TextView sContentTextView;
		AtMostGridView sGridView;
		ImageView sStateImageView;
		TextView sShareCounTextView;
		TextView sAgreeCountTextView;
		TextView sCommentCountTextView;

		TextView shareNameListTextView;
		TextView agreeNameListTextView;

		View dividerView;

		TextView allArticleTextView;

		ImageView delImageView;
		AtMostListView commentListView;

		TextView agreeCountTextView;
		TextView commentCountTextView;
		TextView shareCounTextView;// 分享
		EditText contentTextView;// 文章内容
	}

	/**
	 * Recycles convertView through the holder stored in its tag, then binds every field each time.
	 * Views from a recycled row must not keep stale text, visibility or listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		ViewHolderShare viewHolderShare = null;
		// Inflates the layout that matches the view type and looks up all child views once,
		// storing them in a holder as the tag.
		if (convertView == null) {
			if (type == TYPE_OWN) {
				convertView = View.inflate(context, R.layout.item_hang_ye_circle, null);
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
				viewHolder.shareNameTextView = getViewByID(convertView, R.id.tv_iccl_share_name);
				viewHolder.agreeNameTextView = getViewByID(convertView, R.id.tv_iccl_agree_name);
				viewHolder.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
				viewHolder.commentListView = getViewByID(convertView, R.id.lv_icci_comment);
				viewHolder.allArticleTextView = getViewByID(convertView, R.id.tv_ihyq_all_article);
				convertView.setTag(viewHolder);
			} else if (type == TYPE_SHARE) {
				convertView = View.inflate(context, R.layout.item_hang_ye_circle_second, null);
				viewHolderShare = new ViewHolderShare();
				viewHolderShare.dividerView = getViewByID(convertView, R.id.view_iyyqs_divider);
				viewHolderShare.imageView = getViewByID(convertView, R.id.img_icai);
				viewHolderShare.nameJobTextView = getViewByID(convertView, R.id.tv_icai_name);
				viewHolderShare.addressTimeTextView = getViewByID(convertView, R.id.tv_icai_address);
				viewHolderShare.stateImageView = getViewByID(convertView, R.id.img_icai_state);
				viewHolderShare.allArticleTextView = getViewByID(convertView, R.id.tv_ihyqs_all_article);

				viewHolderShare.shareInfoLayout = getViewByID(convertView, R.id.ll_sihyc_share);
				viewHolderShare.agreeCountTextView = getViewByID(convertView, R.id.tv_ihycs_agree);
				viewHolderShare.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				viewHolderShare.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);
				viewHolderShare.shareNameListTextView = getViewByID(convertView, R.id.tv_iccl_share_name);
				viewHolderShare.agreeNameListTextView = getViewByID(convertView, R.id.tv_iccl_agree_name);
				viewHolderShare.delImageView = getViewByID(convertView, R.id.tv_ihycs_delete);
				viewHolderShare.commentListView = getViewByID(convertView, R.id.lv_icci_comment);
				viewHolderShare.contentTextView = getViewByID(convertView, R.id.tv_ihycs_content);

				viewHolderShare.shareCounTextView = getViewByID(convertView, R.id.tv_ihycs_share);
				viewHolderShare.agreeCountTextView = getViewByID(convertView, R.id.tv_ihycs_agree);
				viewHolderShare.commentCountTextView = getViewByID(convertView, R.id.tv_ihycs_comment);

				viewHolderShare.sNameJobTextView = getViewByID(convertView, R.id.tv_sihyc_name);
				viewHolderShare.sStateImageView = getViewByID(convertView, R.id.img_sihyc_state);
				viewHolderShare.sShareCounTextView = getViewByID(convertView, R.id.tv_sihyc_share);
				viewHolderShare.sAgreeCountTextView = getViewByID(convertView, R.id.tv_sihyc_agree);
				viewHolderShare.sCommentCountTextView = getViewByID(convertView, R.id.tv_sihyc_comment);
				viewHolderShare.sContentTextView = getViewByID(convertView, R.id.tv_sihyc_content);
				viewHolderShare.sGridView = getViewByID(convertView,R.id.gv_iccgv);
				convertView.setTag(viewHolderShare);
			}
		} else {
			if (type == TYPE_OWN) {
				// The framework only passes back a view of the same type, so the tag is the
				// matching holder class.
				viewHolder = (ViewHolder) convertView.getTag();
			} else if (type == TYPE_SHARE) {
				viewHolderShare = (ViewHolderShare) convertView.getTag();
			}
		}
		/**
		 * 一些不分享的数据
		 */
		if (type == TYPE_OWN) {
			// The first row hides its divider and every other row shows it. Both cases are set
			// because rows are reused.
			if (position == 0) {
				viewHolder.dividerView.setVisibility(View.GONE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			HangYeCircleListModel model = list.get(position);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
					list.get(position).getMinHeadImage(), viewHolder.imageView);
			String address_time_str = String.format(context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			viewHolder.addressTimeTextView.setText(address_time_str);
			viewHolder.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, model.getRealName(),
					model.getCompany(), model.getPost()));
			viewHolder.commentCountTextView.setText(model.getCommentNum());
			viewHolder.shareCounTextView.setText(model.getTranspondNum());
			CommonUtils.setAgreeMark(context, viewHolder.agreeCountTextView, model.getIsAgree());
			viewHolder.agreeCountTextView.setText(model.getAgreeNum());
			viewHolder.imageView.setOnClickListener(new ClickListener(position));
			viewHolder.nameJobTextView.setOnClickListener(new ClickListener(position));
			
			// Selects 8 when the list is the industry circle and 6 otherwise, and passes that
			// value on to CommonUtils.replace.
			int from = from_type==TYPE_HYQ ? 8 : 6;
			SpannableString ss =CommonUtils.replace(context, from, model.getTitle());
			// Converted text shorter than 80 characters is shown in full with the full-article
			// link hidden. A 120-character text shows its first 80 characters and reveals the
			// link.
			if(ss.length()<80){
				viewHolder.contentTextView.setText(ss);
				viewHolder.allArticleTextView.setVisibility(View.GONE);
			}else{
				viewHolder.contentTextView.setText(ss.subSequence(0, 80));
				viewHolder.allArticleTextView.setVisibility(View.VISIBLE);
			}
			viewHolder.contentTextView.setOnClickListener(new ClickListener(position));
			// Required for clickable spans in these texts to respond to taps.
			viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.agreeNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.shareNameTextView.setMovementMethod(LinkMovementMethod.getInstance());

			// "2" or "4" shows the follow button. An empty relation type leaves its visibility as
			// the reused view had it.
			if (!TextUtils.isEmpty(model.getRelationType())) {
				if (model.getRelationType().equals("2") || model.getRelationType().equals("4")) {
					viewHolder.stateImageView.setVisibility(View.VISIBLE);
					viewHolder.stateImageView.setOnClickListener(new ClickListener(position));
				} else {
					viewHolder.stateImageView.setVisibility(View.GONE);
					viewHolder.stateImageView.setOnClickListener(null);
				}
			}

			// A null or empty image list hides the grid.
			if (model.getImagesUrl() == null || model.getImagesUrl().size() == 0) {
				viewHolder.gridView.setVisibility(View.GONE);
			} else {
				// Decodes each pair of image URLs from Base64 with NO_PADDING into a new list,
				// which the grid adapter and the tap handler below share.
				final List<ImagesUrlModel> imageList = new ArrayList<ImagesUrlModel>();
				for (int i = 0; i < model.getImagesUrl().size(); i++) {
					ImagesUrlModel urlModel = new ImagesUrlModel();
					urlModel.setMaxImageUrl(Base64Utils.decode(model.getImagesUrl().get(i).getMaxImageUrl(), Base64.NO_PADDING));
					urlModel.setMinImageUrl(Base64Utils.decode(model.getImagesUrl().get(i).getMinImageUrl(), Base64.NO_PADDING));
					imageList.add(i, urlModel);
				}

				int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
				LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
				// Fixes the width and adds a 15 dp left margin. This is reset on every bind
				// because the holder is reused.
				params.setMargins(DensityUtils.dip2px(context, 15), 0, 0, 0);
				viewHolder.gridView.setLayoutParams(params);
				viewHolder.gridView.setBackgroundColor(context.getResources().getColor(R.color.common_white));

				viewHolder.gridView.setVisibility(View.VISIBLE);
				viewHolder.gridView.setAdapter(new CommonImagesUrlAdapter(context, imageList));
				viewHolder.gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Passes every decoded small and large URL plus the tapped index, so the
						// viewer opens at the tapped image.
						List<String> bigList = new ArrayList<String>();
						List<String> smallList = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							bigList.add(imageList.get(i).getMaxImageUrl());
							smallList.add(imageList.get(i).getMinImageUrl());
						}
						Intent intent = new Intent(context, ImageBrowerActivity.class);
						intent.putExtra("small", (Serializable) smallList);
						intent.putExtra("big", (Serializable) bigList);
						intent.putExtra("posi", position);
						context.startActivity(intent);
					}
				});
			}

			// The sharer names are shown only when the list is non-empty. The last argument
			// selects 8 or 6 in the same way as from above.
			if (model.getShareList() == null || model.getShareList().size() == 0) {
				viewHolder.shareNameTextView.setVisibility(View.GONE);
			} else {
				viewHolder.shareNameTextView.setVisibility(View.VISIBLE);
				if (from_type == TYPE_HYQ)
					CommonUtils.setShareListClick(context, model.getShareList(), viewHolder.shareNameTextView, 8);
				else {
					CommonUtils.setShareListClick(context, model.getShareList(), viewHolder.shareNameTextView, 6);
				} 
			}

			if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
				viewHolder.agreeNameTextView.setVisibility(View.GONE);
			} else {
				viewHolder.agreeNameTextView.setVisibility(View.VISIBLE);
				if (from_type == TYPE_HYQ)
					CommonUtils.setAgreeListClick(context, model.getAgreeList(), viewHolder.agreeNameTextView, 8);
				else
					CommonUtils.setAgreeListClick(context, model.getAgreeList(), viewHolder.agreeNameTextView, 6);
			}

			// A new comment adapter is built for every bind of a row with comments. An empty list
			// only hides the view, leaving its old adapter in place.
			if (model.getCommentList() == null || model.getCommentList().size() == 0) {
				viewHolder.commentListView.setVisibility(View.GONE);
			} else {
				viewHolder.commentListView.setVisibility(View.VISIBLE);
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position,
						model.getAuthorUid(), model.getArticleId(), model.getCommentList(), from_type, fragment);
				viewHolder.commentListView.setAdapter(adapter);
			}

			viewHolder.agreeCountTextView.setOnClickListener(new ClickListener(position));

			viewHolder.commentCountTextView.setOnClickListener(new ClickListener(position));
			// The delete control is shown and wired only on the current user's own posts, and
			// cleared otherwise, so a reused row cannot keep it.
			if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
				viewHolder.delImageView.setVisibility(View.VISIBLE);
				viewHolder.delImageView.setOnClickListener(new ClickListener(position));
			} else {
				viewHolder.delImageView.setVisibility(View.GONE);
				viewHolder.delImageView.setOnClickListener(null);
			}
			// posi for the long-press listener is this row's position, so the comment actions find
			// the right post.
			viewHolder.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));
			viewHolder.shareCounTextView.setOnClickListener(new ClickListener(position));
			// Sets a listener on the follow button again even where it is hidden or was cleared
			// above.
			viewHolder.stateImageView.setOnClickListener(new ClickListener(position));
		} else if (type == TYPE_SHARE) {
			// Binds the sharer's header and counts, then the embedded shared article from the
			// parsed shareSource.
			if (position == 0) {
				viewHolderShare.dividerView.setVisibility(View.GONE);
			} else {
				viewHolderShare.dividerView.setVisibility(View.VISIBLE);
			}
			HangYeCircleListModel model = list.get(position);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
					list.get(position).getMinHeadImage(), viewHolderShare.imageView);
			String address_time_str = String.format(context.getString(R.string.address_time_format),
					model.getPublishAddress(), model.getPublishTime());
			viewHolderShare.addressTimeTextView.setText(address_time_str);
			viewHolderShare.nameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, model.getRealName(),
					model.getCompany(), model.getPost()));
			viewHolderShare.imageView.setOnClickListener(new ClickListener(position));
			viewHolderShare.nameJobTextView.setOnClickListener(new ClickListener(position));
			// The whole shared block opens the shared article when tapped.
			viewHolderShare.shareInfoLayout.setOnClickListener(new ClickListener(position));
			if (!TextUtils.isEmpty(model.getRelationType())) {
				if (model.getRelationType().equals("2") || model.getRelationType().equals("4")) {
					viewHolderShare.stateImageView.setVisibility(View.VISIBLE);
					viewHolderShare.stateImageView.setOnClickListener(new ClickListener(position));
				} else {
					viewHolderShare.stateImageView.setVisibility(View.GONE);
					// Unlike the own-post branch, a hidden follow button still gets a listener.
					viewHolderShare.stateImageView.setOnClickListener(new ClickListener(position));
				} 
			}

			if (model == null || model.getShareList() == null || model.getShareList().size() == 0) {
				viewHolderShare.shareNameListTextView.setVisibility(View.GONE);
			} else {
				viewHolderShare.shareNameListTextView.setVisibility(View.VISIBLE);
				if (from_type == TYPE_HYQ)
					CommonUtils.setShareListClick(context, model.getShareList(), viewHolderShare.shareNameListTextView, 8);
				else{ 
					CommonUtils.setShareListClick(context, model.getShareList(), viewHolderShare.shareNameListTextView, 6);
				}
				viewHolderShare.shareNameListTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			if (model.getAgreeList() == null || model.getAgreeList().size() == 0) {
				viewHolderShare.agreeNameListTextView.setVisibility(View.GONE);
			} else {
				viewHolderShare.agreeNameListTextView.setVisibility(View.VISIBLE);
				if (from_type == TYPE_HYQ)
					CommonUtils.setAgreeListClick(context, model.getAgreeList(), viewHolderShare.agreeNameListTextView, 8);
				else{
					CommonUtils.setAgreeListClick(context, model.getAgreeList(), viewHolderShare.agreeNameListTextView, 6);
				}
				viewHolderShare.agreeNameListTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			if (model.getCommentList() == null || model.getCommentList().size() == 0) {
				viewHolderShare.commentListView.setVisibility(View.GONE);
			} else {
				viewHolderShare.commentListView.setVisibility(View.VISIBLE);
				HangYeCircleCommentAdapter adapter = new HangYeCircleCommentAdapter(context, position,
						model.getAuthorUid(), model.getArticleId(), model.getCommentList(), from_type, fragment);
				viewHolderShare.commentListView.setAdapter(adapter);
			}
			viewHolderShare.commentListView.setOnItemLongClickListener(new MyOnItemLongClickListener(position));

			// The agree, comment and share counts here are the sharing post's own. The shared
			// article's counts are bound further down.
			CommonUtils.setAgreeMark(context, viewHolderShare.agreeCountTextView, model.getIsAgree());
			viewHolderShare.agreeCountTextView.setOnClickListener(new ClickListener(position));

			viewHolderShare.commentCountTextView.setOnClickListener(new ClickListener(position));
			if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
				viewHolderShare.delImageView.setVisibility(View.VISIBLE);
				viewHolderShare.delImageView.setOnClickListener(new ClickListener(position));
			} else {
				viewHolderShare.delImageView.setVisibility(View.GONE);
				viewHolderShare.delImageView.setOnClickListener(null);
			}

			if (model.getAuthorUid().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
				viewHolderShare.delImageView.setVisibility(View.VISIBLE);
				viewHolderShare.delImageView.setOnClickListener(new ClickListener(position));
			} else {
				viewHolderShare.delImageView.setVisibility(View.GONE);
				viewHolderShare.delImageView.setOnClickListener(null);
			}
			viewHolderShare.shareCounTextView.setOnClickListener(new ClickListener(position));
			viewHolderShare.stateImageView.setOnClickListener(new ClickListener(position));
			viewHolderShare.commentCountTextView.setText(model.getCommentNum());
			viewHolderShare.shareCounTextView.setText(model.getTranspondNum());
			viewHolderShare.agreeCountTextView.setText(model.getAgreeNum());
			// The raw title is cut, not converted text. A title of 80 characters or more shows its
			// first 80 and reveals the link; null, empty or shorter titles are shown whole.
			if(!TextUtils.isEmpty(model.getTitle()) && model.getTitle().length() >= 80){
				viewHolderShare.contentTextView.setText(model.getTitle().substring(0,80));
				viewHolderShare.allArticleTextView.setVisibility(View.VISIBLE);
			}else{
				viewHolderShare.allArticleTextView.setVisibility(View.GONE);
				viewHolderShare.contentTextView.setText(model.getTitle());
			}
			viewHolderShare.contentTextView.setOnClickListener(new ClickListener(position));
			// Parses the shared article from the post's shareSource string. When parsing yields
			// null, the embedded shared views keep whatever they last showed.
			ShareSourceModel shareModel = WJHModelUtils.getModel(ShareSourceModel.class, model.getShareSource(), true);
			if (shareModel != null) {
				// The shared author's follow button follows the same "2" or "4" rule. Its tap
				// sends addAttention(1).
				if (shareModel.getRelationType().equals("2") || shareModel.getRelationType().equals("4")) {
					viewHolderShare.sStateImageView.setVisibility(View.VISIBLE);
					viewHolderShare.sStateImageView.setOnClickListener(new ClickListener(position));
				} else {
					viewHolderShare.sStateImageView.setVisibility(View.GONE);
					viewHolderShare.sStateImageView.setOnClickListener(null);
				}

				viewHolderShare.sNameJobTextView.setText(CommonUtils.setHYQNameJobCompany(context, shareModel
						.getRealName(), shareModel.getCompany(), shareModel.getPost()));
				// -1 is passed here instead of 8 or 6, and this overload is given the target view
				// directly.
				CommonUtils.replace(context, -1, shareModel.getTitle(), viewHolderShare.sContentTextView);
				viewHolderShare.sCommentCountTextView.setText(shareModel.getCommentNum());
				viewHolderShare.sShareCounTextView.setText(shareModel.getTranspondNum());
				viewHolderShare.sAgreeCountTextView.setText(shareModel.getAgreeNum());
				viewHolderShare.sGridView.setOnItemClickListener(new MyOnItemClickLiseter(position));
				viewHolderShare.sNameJobTextView.setOnClickListener(new ClickListener(position));

				// Width and background are set before visibility, so a reused grid always gets
				// both, even when it ends up hidden.
				int width = CommonUtils.calculateGridViewWidth(context, 3, 50);
				LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
				viewHolderShare.sGridView.setLayoutParams(params);
				viewHolderShare.sGridView.setBackgroundColor(context.getResources().getColor(R.color.share_bg));

				if (shareModel.getImagesUrl() == null || shareModel.getImagesUrl().size() == 0) {
					viewHolderShare.sGridView.setVisibility(View.GONE);
				} else {
					viewHolderShare.sGridView.setVisibility(View.VISIBLE);
					// Unlike the own-post grid, the shared image list is passed through without
					// Base64 decoding.
					viewHolderShare.sGridView.setAdapter(new CommonImagesUrlAdapter(context, shareModel.getImagesUrl()));
				}
			}
		}
		// Returns the recycled or new row with every field rebound for this position.
		return convertView;
	}
}
